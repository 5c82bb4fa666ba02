/*
 * Tests the duplicate scan end to end. Contacts are written through Host, ContactActivity is
 * started in "contact" (by number) or "name" mode, and results are read from the static
 * ContactActivity.listMain and the notice dialog. It also covers the permission flow in
 * ContactByName, which contact of a group is kept, how the settings change the counts, the list
 * screen's checks, search and taps, and deletion with a vCard backup followed by a rescan.
 */
package com.talsavel.duplicatecontacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Dialog;
import android.content.ContentUris;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Environment;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CheckedTextView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SearchView;

import androidx.appcompat.widget.Toolbar;

import com.talsavel.duplicatecontacts.Activity.ChooseActivity;
import com.talsavel.duplicatecontacts.Activity.ContactActivity;
import com.talsavel.duplicatecontacts.Activity.ContactByName;
import com.talsavel.duplicatecontacts.Activity.SettingsActivity;
import com.talsavel.duplicatecontacts.Model.Contact;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import hoststub.Host;

public class DuplicateFinderTest extends AppTestBase {

    /**
     * mode is the name of a boolean extra, "contact" or "name". Permissions are granted first so
     * the scan runs instead of asking for them.
     */
    private static ContactActivity scan(String mode) {
        grantContacts();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ContactActivity.class).putExtra(mode, true);
        return start(ContactActivity.class, intent);
    }

    private static Set<String> selectedNames() {
        Set<String> names = new HashSet<>();
        // Name and id are joined so that same-named entries stay distinct in the set.
        for (Contact c : ContactActivity.listMain) if (c.isSelected()) names.add(c.getName() + c.getC_id());
        return names;
    }

    private static Contact byId(long id) {
        // Returns the first entry with the id. When both modes run, each id has two entries and
        // this yields the earlier one in list order.
        for (Contact c : ContactActivity.listMain) if (c.getC_id() == id) return c;
        throw new AssertionError("no contact " + id);
    }

    private static Set<Long> contactIds() {
        Set<Long> ids = new HashSet<>();
        // Queries Data rows, which can be several per contact; the set collapses them to one id
        // per remaining contact.
        try (Cursor c = Host.resolver().query(ContactsContract.Data.CONTENT_URI, new String[]{"contact_id"}, null, null, null)) {
            while (c.moveToNext()) ids.add(c.getLong(0));
        }
        return ids;
    }

    @Test
    public void contactButtonsOpenTheScanInTheirModeOnceGranted() {
        grantContacts();
        ContactByName screen = start(ContactByName.class, null);
        click(screen.findViewById(R.id.contact));
        Intent byNumber = nextStarted(screen);
        assertEquals(ContactActivity.class.getName(), byNumber.getComponent().getClassName());
        assertTrue(byNumber.getBooleanExtra("contact", false));
        click(screen.findViewById(R.id.name));
        assertTrue(nextStarted(screen).getBooleanExtra("name", false));
    }

    @Test
    public void deniedPermissionsAskAgainWhileARationaleMayShowThenLeadToSettings() {
        ContactByName screen = start(ContactByName.class, null);
        click(screen.findViewById(R.id.contact));
        String[] asked = shadowOf(screen).getLastRequestedPermission().requestedPermissions;
        assertEquals(3, asked.length);
        int[] denied = {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED};

        // While a rationale may still show, a denial triggers a fresh request rather than a
        // dialog. assertNotSame proves a new request was recorded.
        shadowOf(screen.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.READ_CONTACTS, true);
        Object first = shadowOf(screen).getLastRequestedPermission();
        screen.onRequestPermissionsResult(1, new String[]{Manifest.permission.READ_CONTACTS}, new int[]{PackageManager.PERMISSION_DENIED});
        assertNotSame(first, shadowOf(screen).getLastRequestedPermission());
        assertNull(latestDialog());

        shadowOf(screen.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.READ_CONTACTS, false);
        // With no rationale and all three denied, the screen offers app settings. Its positive
        // button opens the app details page for this package.
        screen.onRequestPermissionsResult(1, asked, denied);
        idle();
        Dialog settings = latestDialog();
        assertTrue(settings.isShowing());
        ((androidx.appcompat.app.AlertDialog) settings).getButton(Dialog.BUTTON_POSITIVE).performClick();
        idle();
        Intent next = nextStarted(screen);
        assertEquals(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, next.getAction());
        assertEquals("package:" + screen.getPackageName(), next.getDataString());
    }

    @Test
    public void byNumberGroupsContactsHoldingAllNumbersAndKeepsTheFullestLowestId() throws Exception {
        // The number lists match once formatting is stripped: a has two numbers, b has those two
        // plus a third, c has one. b, with the most numbers, is kept; a and c are selected. d
        // matches nobody. The three equal-length lists of e1, e2 and e3 form a second group.
        long a = Host.addContact("Ann", "555-0100", "555-0101");
        long b = Host.addContact("Ann B", "(555) 0100", "555 0101", "555-0102");
        long c = Host.addContact("Ann C", "5550100");
        long d = Host.addContact("Dan", "555-0900");
        long e1 = Host.addContact("Eve", "555-0500");
        long e2 = Host.addContact("Eve 2", "555-0500");
        long e3 = Host.addContact("Eve 3", "555-0500");
        scan("contact");

        Dialog notice = latestDialog();
        assertEquals("Notice", text(notice, R.id.alert_title));
        // The total of 4 is a and c from the first group plus e2 and e3 from the second.
        assertEquals("Total 4 duplicate contacts found.", text(notice, R.id.alert_msg));
        // a's numbers are a subset of b's; c's are a subset of both: b (most numbers) is kept.
        assertTrue(byId(a).isSelected());
        assertFalse(byId(b).isSelected());
        assertTrue(byId(c).isSelected());
        assertTrue(byId(b).isMerged() && byId(c).isMerged());
        assertFalse(byId(d).isSelected() || byId(d).isMerged());
        // Equal counts: the lowest id stays.
        assertFalse(byId(e1).isSelected());
        assertTrue(byId(e2).isSelected() && byId(e3).isSelected());
    }

    @Test
    public void byNameGroupsSameNamesAndNoDuplicatesOkLeavesTheScreen() throws Exception {
        // All three share a name. two has the most numbers and is kept, so one and three make 2.
        // The last contact shares one's number but not its name, so name mode ignores it.
        long one = Host.addContact("Ann Lee", "555-0100");
        long two = Host.addContact("Ann Lee", "555-0200", "555-0201");
        long three = Host.addContact("Ann Lee", "555-0300");
        Host.addContact("Bob", "555-0100");
        ContactActivity screen = scan("name");
        assertEquals("Total 2 duplicate contacts found.", text(latestDialog(), R.id.alert_msg));
        assertTrue(byId(one).isSelected() && byId(three).isSelected());
        assertFalse(byId(two).isSelected());
        click(latestDialog(), R.id.ok);
        // With duplicates found, OK leaves the screen open; with 0 found, OK finishes it.
        assertFalse(screen.isFinishing());

        Host.resolver().delete(ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, one), null, null);
        Host.resolver().delete(ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, three), null, null);
        ContactActivity clean = scan("name");
        assertEquals("Total 0 duplicate contacts found.", text(latestDialog(), R.id.alert_msg));
        click(latestDialog(), R.id.ok);
        assertTrue(clean.isFinishing());
    }

    @Test
    public void bothModesMarkOnlyEachModesOwnEntryOfAContact() throws Exception {
        long ann = Host.addContact("Ann", "555-0100");
        long bea = Host.addContact("Bea", "555-0100");
        grantContacts();
        // Passing both extras runs both modes, so listMain holds two entries per contact: 4 for 2
        // contacts.
        start(ContactActivity.class, new Intent().putExtra("contact", true).putExtra("name", true));
        assertEquals("Total 1 duplicate contacts found.", text(latestDialog(), R.id.alert_msg));
        assertEquals(4, ContactActivity.listMain.size());
        // Each contact has a by-number and a by-name entry; only the by-number ones are duplicates.
        List<Long> selected = new ArrayList<>(), merged = new ArrayList<>();
        for (Contact c : ContactActivity.listMain) {
            if (c.isSelected()) selected.add(c.getC_id());
            if (c.isMerged()) merged.add(c.getC_id());
        }
        // Only the by-number entries match. With equal number counts the lower id, ann, is kept
        // and bea alone is selected, while both by-number entries are marked merged.
        assertEquals(List.of(bea), selected);
        assertEquals(Set.of(ann, bea), new HashSet<>(merged));
        assertEquals(2, merged.size());
    }

    @Test
    public void settingsNormalizeNumbersAndPickAnAccount() throws Exception {
        AccountManager accounts = AccountManager.get(RuntimeEnvironment.getApplication());
        shadowOf(accounts).addAuthenticator("com.example.work");
        shadowOf(accounts).addAccount(new Account("me@work.example", "com.example.work"));
        // These two numbers differ until normalized. The first total of 2 comes from the three
        // contacts sharing the last number; turning normalization on adds this pair, giving 3.
        Host.addContact("Pat", "+1 555.0100");
        Host.addContact("Pat", "001-555-0100");
        Host.addAccountContact("me@work.example", "com.example.work", "Lee", null, null, "555-0700");
        Host.addAccountContact("me@work.example", "com.example.work", "Lee W", null, null, "555-0700");
        Host.addContact("Lee P", "555-0700");
        scan("contact");
        assertEquals("Total 2 duplicate contacts found.", text(latestDialog(), R.id.alert_msg));

        grantContacts();
        ChooseActivity home = start(ChooseActivity.class, null);
        click(home.findViewById(R.id.relSetting));
        Intent open = nextStarted(home);
        assertEquals(SettingsActivity.class.getName(), open.getComponent().getClassName());
        SettingsActivity settings = start(SettingsActivity.class, open);
        click(settings.findViewById(R.id.setting));
        assertTrue(((CheckBox) settings.findViewById(R.id.setting)).isChecked());
        scan("contact");
        assertEquals("Total 3 duplicate contacts found.", text(latestDialog(), R.id.alert_msg));

        RadioGroup choices = settings.findViewById(R.id.radioGroup);
        RadioButton work = null;
        for (int i = 0; i < choices.getChildCount(); i++) {
            RadioButton b = (RadioButton) choices.getChildAt(i);
            if (b.getText().toString().startsWith("me@work.example")) work = b;
        }
        click(work);
        // The key is the account name, a plus sign, then the account type.
        assertEquals("me@work.example+com.example.work", SettingsActivity.selectedAccountKey);
        scan("contact");
        // Limited to the chosen account, only its two contacts are scanned, so listMain has 2
        // entries and 1 is a duplicate.
        assertEquals("Total 1 duplicate contacts found.", text(latestDialog(), R.id.alert_msg));
        assertEquals(2, ContactActivity.listMain.size());

        // The first radio button clears the choice, so the key goes back to null.
        click(choices.getChildAt(0));
        assertNull(SettingsActivity.selectedAccountKey);
    }

    @Test
    public void reviewShowsChecksTogglesFiltersAndOpensTheTappedContact() throws Exception {
        Host.addContact("Ann", "555-0100");
        long ann2 = Host.addContact("Ann", "555-0100");
        long bob = Host.addContact("Bob", "555-0999");
        ContactActivity screen = scan("name");
        click(latestDialog(), R.id.ok);
        ListView list = screen.findViewById(R.id.myListView);
        assertEquals(3, list.getAdapter().getCount());

        // The row is found by id because the test does not rely on the adapter's order.
        int row = -1;
        for (int i = 0; i < 3; i++) if (((Contact) list.getAdapter().getItem(i)).getC_id() == ann2) row = i;
        View view = list.getAdapter().getView(row, null, list);
        CheckedTextView check = view.findViewById(R.id.checkTextView1);
        // By name, a contact's numbers are shown as they were stored.
        assertEquals("Ann 555-0100", check.getText().toString());
        assertTrue(check.isChecked());
        assertTrue(view.findViewById(R.id.imageAccount) != null);
        // One tap unchecks the view and also clears isSelected on the Contact, so the row's state
        // and the model stay in step.
        click(check);
        assertFalse(check.isChecked());
        assertFalse(byId(ann2).isSelected());

        Toolbar toolbar = screen.findViewById(R.id.toolbar);
        SearchView search = (SearchView) toolbar.getMenu().findItem(R.id.search).getActionView();
        // The query filters the adapter: "0999" matches only bob's number, and "ann" matches both
        // entries named "Ann" despite the case difference.
        search.setQuery("0999", false);
        assertEquals(1, list.getAdapter().getCount());
        // Tapping row 0 of the filtered list opens ACTION_VIEW on the contact URI built from bob's
        // id.
        list.performItemClick(null, 0, 0);
        Intent view0 = nextStarted(screen);
        assertEquals(Intent.ACTION_VIEW, view0.getAction());
        assertEquals(ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, bob), view0.getData());
        search.setQuery("ann", false);
        assertEquals(2, list.getAdapter().getCount());
    }

    @Test
    public void deleteBacksUpThenRemovesOnlyTheSelectedContactsAndRescans() throws Exception {
        // Both share the first number, but keep has two numbers against dup's one, so dup alone is
        // selected.
        long keep = Host.addAccountContact(Host.PHONE_ACCOUNT, Host.PHONE_ACCOUNT_TYPE, "Ann", "ann@mail.example", "1 Main St, Town", "555-0100", "555-0101");
        long dup = Host.addAccountContact(Host.PHONE_ACCOUNT, Host.PHONE_ACCOUNT_TYPE, "Ann", "ann2@mail.example", "2 High St", "555-0100");
        long other = Host.addContact("Bob", "555-0200");
        ContactActivity screen = scan("contact");
        click(latestDialog(), R.id.ok);

        shadowOf(screen).clickMenuItem(R.id.delete);
        Dialog confirm = latestDialog();
        assertEquals("Confirm", text(confirm, R.id.alert_title));
        // Answering no deletes nothing, so all 3 contacts remain.
        click(confirm, R.id.no);
        assertEquals(3, contactIds().size());

        shadowOf(screen).clickMenuItem(R.id.delete);
        click(latestDialog(), R.id.yes);
        assertEquals(Set.of(keep, other), contactIds());
        File backup = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "0000_deleted.vcf");
        String vcf = Files.readString(backup.toPath());
        // Splitting with limit -1 keeps trailing pieces, so the piece count minus one is the
        // number of cards: exactly one.
        assertEquals(1, vcf.split("BEGIN:VCARD", -1).length - 1);
        assertTrue(vcf.contains("FN:Ann\r\n"));
        // The number is written as digits only, and every line ends in CRLF.
        assertTrue(vcf.contains("TEL;TYPE=CELL:5550100\r\n"));
        assertTrue(vcf.contains("EMAIL;TYPE=INTERNET:ann2@mail.example\r\n"));
        assertTrue(vcf.contains("ADR;TYPE=HOME:;;2 High St;;;;\r\n"));
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("1 contacts deleted and saved in " + backup.getPath()));
        // The delete triggers a rescan on its own, which finds 0 duplicates and leaves 2 entries.
        assertEquals("Total 0 duplicate contacts found.", text(latestDialog(), R.id.alert_msg));
        assertEquals(2, ContactActivity.listMain.size());
        // The first backup took 0000; the next path asked for ends in 0001, so the counter
        // advanced.
        assertTrue(ContactActivity.buildBackupFilePath(true).endsWith("0001_deleted.vcf"));
    }
}
