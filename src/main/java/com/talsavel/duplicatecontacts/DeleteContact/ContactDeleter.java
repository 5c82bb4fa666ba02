/*
 * All work starts in the constructor. The progress dialog and the selection snapshot are made on
 * the calling thread, the backup and the provider deletes run on an io thread, and the toast and
 * rescan come back on the main thread. Both outcomes dismiss the dialog and call
 * startDuplicateSearch, so the list is rebuilt even after a failure.
 */
package com.talsavel.duplicatecontacts.DeleteContact;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.net.Uri;
import android.provider.ContactsContract;
import android.util.Log;
import android.widget.Toast;

import com.talsavel.duplicatecontacts.Activity.ContactActivity;
import com.talsavel.duplicatecontacts.Model.Contact;
import com.talsavel.duplicatecontacts.R;
import com.talsavel.duplicatecontacts.Utils.CustomProgressDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * Deletes every selected contact of ContactActivity.listMain on an io thread: first saves them to
 * the next numbered "_deleted" vCard, then removes them from the provider, then reports the result
 * and rescans.
 */
public class ContactDeleter {
    private static final String TAG = "ContactDeleter";

    public ContactDeleter(ContactActivity contactActivity) {
        CustomProgressDialog dialog = contactActivity.showProgressDialog(
                contactActivity.getString(R.string.action_delete), contactActivity.getString(R.string.deleting));
        // true picks the "_deleted" naming; the path is fixed before the job starts so the toast
        // can show it.
        String filePath = ContactActivity.buildBackupFilePath(true);
        // Copied before going off-thread, so selection changes made while the job runs do not
        // change what is deleted.
        ArrayList<Contact> selected = new ArrayList<>();
        for (Contact contact : ContactActivity.listMain) {
            if (contact.isSelected()) selected.add(contact);
        }
        Observable.fromCallable(() -> {
                    new File(filePath).getParentFile().mkdirs();
                    // The backup is written and closed before any delete, so a write failure ends
                    // the job with nothing removed.
                    try (FileOutputStream out = new FileOutputStream(filePath)) {
                        for (Contact contact : selected) {
                            createVCF.writeContact(contactActivity, out, contact, true);
                        }
                    }
                    ContentResolver resolver = contactActivity.getContentResolver();
                    int deleted = 0;
                    for (Contact contact : selected) {
                        // Sums the rows the provider reports as removed, e.g. three selected
                        // contacts removed once each give 3.
                        deleted += resolver.delete(contactUri(contact), null, null);
                    }
                    return deleted;
                }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(deleted -> {
                    dialog.dismissDialog();
                    Toast.makeText(contactActivity, deleted + " " + contactActivity.getString(R.string.deleted) + " "
                            + contactActivity.getString(R.string.and_saved_in) + " " + filePath, Toast.LENGTH_LONG).show();
                    contactActivity.startDuplicateSearch();
                }, error -> {
                    Log.e(TAG, "Deleting contacts failed", error);
                    dialog.dismissDialog();
                    Toast.makeText(contactActivity, contactActivity.getString(R.string.error_deleting) + " " + error.getMessage(),
                            Toast.LENGTH_LONG).show();
                    contactActivity.startDuplicateSearch();
                });
    }

    /**
     * The lookup key follows a contact across syncs; the id is the fallback when there is none.
     */
    private static Uri contactUri(Contact contact) {
        // Because of trim, a key made only of spaces also falls back to the id.
        if (contact.getLookupKey() != null && contact.getLookupKey().trim().length() > 0) {
            return Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_LOOKUP_URI, contact.getLookupKey());
        }
        return ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, contact.getC_id());
    }
}
