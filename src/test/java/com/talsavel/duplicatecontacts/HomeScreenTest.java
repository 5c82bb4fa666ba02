/*
 * Tests the rows of the home screen: the remover and backup permission request followed by
 * navigation, a permanent denial handed to EasyPermissions' settings dialog activity, the share
 * and policy intents, rating feedback sent by mail and remembered, and a back press that shows the
 * rating dialog first. Each test starts a fresh ChooseActivity and calls
 * onRequestPermissionsResult directly in place of the system's answer. Started screens are read
 * back in order with nextStarted.
 */
package com.talsavel.duplicatecontacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.codemybrainsout.ratingdialog.RatingDialog;
import com.talsavel.duplicatecontacts.Activity.BackUpActivity;
import com.talsavel.duplicatecontacts.Activity.ChooseActivity;
import com.talsavel.duplicatecontacts.Activity.ContactByName;
import com.talsavel.duplicatecontacts.Activity.DuplicateContactDisclosure;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class HomeScreenTest extends AppTestBase {

    /**
     * Depth-first search that returns the first EditText found in the tree, or null if there is
     * none. The rating dialog's text field is reached from the window's decor view.
     */
    private static EditText findEditText(View view) {
        if (view instanceof EditText) return (EditText) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                EditText found = findEditText(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void removerAndBackupRowsAskForPermissionsThenOpenTheirScreens() {
        ChooseActivity home = start(ChooseActivity.class, null);
        click(home.findViewById(R.id.remover));
        // The row requests permissions with this request code, and the result calls below reuse
        // it.
        assertEquals(1847, shadowOf(home).getLastRequestedPermission().requestCode);
        String[] perms = {Manifest.permission.WRITE_CONTACTS, Manifest.permission.READ_CONTACTS};
        // Permissions are granted before the result is delivered, so the screen's own check after
        // the result passes and it navigates.
        grantContacts();
        home.onRequestPermissionsResult(1847, perms, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        assertEquals(ContactByName.class.getName(), nextStarted(home).getComponent().getClassName());

        // Permissions are already granted at this point, so the backup row opens BackUpActivity
        // with no new request.
        click(home.findViewById(R.id.backup));
        assertEquals(BackUpActivity.class.getName(), nextStarted(home).getComponent().getClassName());
    }

    @Test
    public void permanentDenialOpensTheAppSettingsDialog() {
        ChooseActivity home = start(ChooseActivity.class, null);
        click(home.findViewById(R.id.backup));
        String[] perms = {Manifest.permission.WRITE_CONTACTS, Manifest.permission.READ_CONTACTS};
        // With both permissions denied and no rationale flag set, EasyPermissions treats the
        // denial as permanent and starts its settings holder activity.
        home.onRequestPermissionsResult(1847, perms, new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        idle();
        assertEquals("pub.devrel.easypermissions.AppSettingsDialogHolderActivity",
                nextStarted(home).getComponent().getClassName());
    }

    @Test
    public void shareAndPolicyRowsOpenTheirIntents() {
        ChooseActivity home = start(ChooseActivity.class, null);
        click(home.findViewById(R.id.share));
        Intent chooser = nextStarted(home);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The send intent travels inside the chooser's EXTRA_INTENT.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith(
                "https://play.google.com/store/apps/details?id=com.talsavel.duplicatecontacts"));

        click(home.findViewById(R.id.privacypolicy));
        assertEquals(Uri.parse(DuplicateContactDisclosure.strPrivacyUri), nextStarted(home).getData());
        click(home.findViewById(R.id.termsOfService));
        assertEquals(Uri.parse(DuplicateContactDisclosure.strTermsUri), nextStarted(home).getData());
    }

    @Test
    public void feedbackFromTheRatingDialogIsMailedAndRememberedSoRateSaysAlreadySubmitted() {
        ChooseActivity home = start(ChooseActivity.class, null);
        click(home.findViewById(R.id.rate));
        RatingDialog rating = (RatingDialog) latestDialog();
        assertTrue(rating.isShowing());
        // The rating is set and the looper idled before the feedback field is searched for, so the
        // dialog has reacted to the rating first.
        rating.getRatingBarView().setRating(2);
        idle();
        findEditText(rating.getWindow().getDecorView()).setText("Needs dark mode");
        click(rating.getFormSumbitTextView());

        Intent mail = nextStarted(home);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        // ACTION_SENDTO with a mailto: selector narrows the handlers to mail apps.
        assertEquals(Uri.parse("mailto:"), mail.getSelector().getData());
        assertTrue(mail.getStringExtra(Intent.EXTRA_SUBJECT).startsWith("Your Suggestion - Duplicate Contacts Remover"));
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).startsWith("Needs dark mode\n\nDevice Manufacturer : "));
        // Submitting stores "shownever" in the app's preferences, and the next rate tap reads it
        // and shows the toast instead of the dialog.
        assertTrue(home.getSharedPreferences("com.talsavel.duplicatecontacts", Context.MODE_PRIVATE).getBoolean("shownever", false));

        click(home.findViewById(R.id.rate));
        assertEquals("Already Submitted", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void firstBackShowsTheRatingDialogAndTheNextFinishes() {
        // This static flag outlives earlier tests in the JVM. Clearing it makes the first back
        // press show the dialog.
        ChooseActivity.showRateUs = false;
        ChooseActivity home = start(ChooseActivity.class, null);
        home.getOnBackPressedDispatcher().onBackPressed();
        Dialog rating = latestDialog();
        assertTrue(rating instanceof RatingDialog && rating.isShowing());
        assertFalse(home.isFinishing());
        // Once the dialog is dismissed, the second back press finishes the screen.
        rating.dismiss();
        home.getOnBackPressedDispatcher().onBackPressed();
        assertTrue(home.isFinishing());
    }
}
