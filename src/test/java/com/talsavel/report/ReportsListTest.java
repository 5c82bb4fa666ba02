/*
 * Tests the saved-reports list. save inserts each file through the MediaStore Downloads collection
 * under "Download/Save Contacts" and returns its Uri in the Files collection, which is the form
 * the screen's intents carry. The tests then start ReportsListActivity, read rows after forcing
 * the RecyclerView to lay out, drive the row menu through the latest PopupMenu, and unwrap the
 * chooser intents it starts. Background work is controlled by replacing the Rx io scheduler or by
 * using BackgroundAsync directly.
 */
package com.talsavel.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.talsavel.duplicatecontacts.AppTestBase;
import com.talsavel.duplicatecontacts.R;
import com.talsavel.duplicatecontacts.Utils.BackgroundAsync;
import com.talsavel.duplicatecontacts.Utils.OnAsyncBackground;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowPopupMenu;

import java.io.File;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import hoststub.Host;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

public class ReportsListTest extends AppTestBase {

    /**
     * Saves a file the way the exports do, a Downloads item under Download/Save Contacts, a second
     * after the one before (DATE_ADDED is in seconds). Returns its Uri in the Files collection.
     */
    private static Uri save(String name, String mimeType, String content) throws Exception {
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, name);
        values.put(MediaStore.MediaColumns.MIME_TYPE, mimeType);
        values.put(MediaStore.MediaColumns.RELATIVE_PATH, "Download/Save Contacts");
        Uri uri = Host.resolver().insert(MediaStore.Downloads.getContentUri(MediaStore.VOLUME_EXTERNAL), values);
        try (OutputStream out = Host.resolver().openOutputStream(uri, "w")) {
            out.write(content.getBytes());
        }
        // Without the pause, files saved within the same second would share a DATE_ADDED value,
        // and the newest-first order checked below would not be decided.
        Thread.sleep(1000);
        // Keeps the id from the Downloads insert but rebuilds the Uri on the Files collection, so
        // tests can compare it with the data of the intents the screen starts.
        return ContentUris.withAppendedId(MediaStore.Files.getContentUri("external"), ContentUris.parseId(uri));
    }

    private static View row(ReportsListActivity screen, int position) {
        RecyclerView list = screen.findViewById(R.id.pdflist);
        // RecyclerView creates view holders only during layout, so it is measured and laid out at
        // 480 by 800 each time; otherwise findViewHolderForAdapterPosition gives null.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static void menu(ReportsListActivity screen, int position, int item) {
        click(row(screen, position).findViewById(R.id.imgOptions));
        // The popup is taken from the shadow's record of the last one shown, and its listener is
        // called with the item found by id, just as a tap on that item would.
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(item));
        // Lets work the menu action posted to the main looper finish, such as refreshing the list
        // after a delete.
        idle();
    }

    private static Intent chosen(ReportsListActivity screen) {
        Intent chooser = nextStarted(screen);
        // Each open or share goes through a chooser; the intent the app built is the one wrapped
        // in EXTRA_INTENT.
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    @Test
    public void listsSavedFilesNewestFirstWithTypeIconDateAndSize() throws Exception {
        save("a.txt", "text/plain", "hello");
        // "0123456789" is ten bytes, which the size column shows as "10 byte".
        save("b.xls", "application/vnd.ms-excel", "0123456789");
        Uri pdf = save("c.pdf", "application/pdf", "%PDF");
        ReportsListActivity screen = start(ReportsListActivity.class, null);
        assertEquals(View.GONE, screen.findViewById(R.id.default_msg).getVisibility());
        assertEquals("c.pdf", text(row(screen, 0), R.id.txtName));
        assertEquals("b.xls", text(row(screen, 1), R.id.txtName));
        assertEquals("a.txt", text(row(screen, 2), R.id.txtName));
        assertEquals("10 byte", text(row(screen, 1), R.id.txtSize));
        // Expects two digits, two digits and a four-digit year, then a 12-hour time with AM or PM.
        assertTrue(text(row(screen, 0), R.id.txtDate).matches("\\d\\d/\\d\\d/\\d{4} \\d\\d:\\d\\d [AP]M"));
        // In row order: c.pdf, b.xls and a.txt, newest first.
        int[] icons = {R.drawable.pdf_new, R.drawable.xls_new, R.drawable.txt_new};
        for (int i = 0; i < 3; i++) {
            ImageView icon = row(screen, i).findViewById(R.id.imgIcon);
            assertEquals(icons[i], shadowOf(icon.getDrawable()).getCreatedFromResId());
        }

        click(row(screen, 0));
        // Tapping the row itself opens the file with its Files Uri and the MIME type it was saved
        // with.
        Intent open = chosen(screen);
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals(pdf, open.getData());
        assertEquals("application/pdf", open.getType());
    }

    @Test
    public void filesFoundInTheBackgroundJoinTheListOnTheMainThread() throws Exception {
        save("a.txt", "text/plain", "hello");
        List<Runnable> io = new ArrayList<>();
        // The io scheduler's executor only collects tasks in the list, so background work runs
        // only when the test runs them itself.
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.from(io::add));
        ReportsListActivity screen = Robolectric.buildActivity(ReportsListActivity.class).setup().get();
        RecyclerView.Adapter<?> adapter = ((RecyclerView) screen.findViewById(R.id.pdflist)).getAdapter();
        io.forEach(Runnable::run);
        // The background work has run, but the adapter is still empty: its result reaches the list
        // only through the main looper, which the next idle runs.
        assertEquals(0, adapter.getItemCount());
        idle();
        assertEquals(1, adapter.getItemCount());
        assertEquals(View.GONE, screen.findViewById(R.id.default_msg).getVisibility());
    }

    @Test
    public void backgroundWorkThatFailsStillClosesTheDialogAndRunsThePostStep() {
        ReportsListActivity screen = start(ReportsListActivity.class, null);
        boolean[] posted = {false};
        // With true as the second argument a dialog is showing as soon as the constructor returns,
        // which the first assertion below checks.
        new BackgroundAsync(screen, true, "", new OnAsyncBackground() {
            @Override
            public void onPreExecute() {
            }

            @Override
            public void doInBackground() {
                // The failure is raised inside the background step to check that the steps after
                // it still run.
                throw new IllegalStateException("storage gone");
            }

            @Override
            public void onPostExecute() {
                posted[0] = true;
            }
        });
        assertTrue(latestDialog().isShowing());
        idle();
        // After the looper runs, the dialog is gone and onPostExecute has run despite the
        // exception.
        assertFalse(latestDialog().isShowing());
        assertTrue(posted[0]);
    }

    @Test
    public void rowMenuOpensSharesShowsInfoAndDeletes() throws Exception {
        // "BEGIN:VCARD" is eleven bytes, so the info dialog shows "11 byte".
        Uri vcf = save("cards.vcf", "text/vcard", "BEGIN:VCARD");
        ReportsListActivity screen = start(ReportsListActivity.class, null);

        menu(screen, 0, R.id.menuOpen);
        assertEquals(vcf, chosen(screen).getData());

        menu(screen, 0, R.id.menuShare);
        Intent share = chosen(screen);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(vcf, share.getParcelableExtra(Intent.EXTRA_STREAM));

        menu(screen, 0, R.id.menuInfo);
        Dialog info = latestDialog();
        assertEquals("cards.vcf", text(info.findViewById(android.R.id.content), R.id.f_name));
        // The path shown is the relative path the file was saved under followed by its name.
        assertEquals("Download/Save Contacts/cards.vcf", text(info.findViewById(android.R.id.content), R.id.f_path));
        assertEquals("11 byte", text(info.findViewById(android.R.id.content), R.id.f_size));
        click(info, R.id.btn_ok);
        assertFalse(info.isShowing());

        // The test expects the saved file on disk at this path under external storage, so the
        // delete below can be checked on the file itself.
        File file = new File(Environment.getExternalStorageDirectory(), "Download/Save Contacts/cards.vcf");
        assertTrue(file.exists());
        menu(screen, 0, R.id.menuDelete);
        assertFalse(file.exists());
        // Deleting the only file empties the adapter and brings back the empty-list message.
        assertEquals(0, ((RecyclerView) screen.findViewById(R.id.pdflist)).getAdapter().getItemCount());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.default_msg).getVisibility());
    }
}
