/*
 * Represents one email entry and loads all of a contact's emails from the contacts provider.
 * loadEmails queries the data rows for the contact's id with the email MIME type. It reads each
 * row's type, label and address through the projection shared with ContactActivity and appends a
 * ContactEmail to the contact.
 */
package com.talsavel.duplicatecontacts.Model;

import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;

import com.talsavel.duplicatecontacts.Activity.ContactActivity;

public class ContactEmail {
    public int type;
    public String label;
    public String address;

    public ContactEmail(int type, String label, String address) {
        this.type = type;
        this.label = label;
        this.address = address;
    }

    private static Cursor queryEmails(Context context, long contactId) {
        // Selects rows matching both the contact id and the email item type, with no selection
        // arguments and the default sort order.
        return context.getContentResolver().query(ContactsContract.Data.CONTENT_URI,
                ContactActivity.dataProjection,
                ContactsContract.CommonDataKinds.Email.CONTACT_ID +
                        " = " + contactId +
                        " AND " +
                        ContactsContract.Data.MIMETYPE +
                        " = '" +
                        ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE +
                        "'",
                null, null);
    }

    public static void loadEmails(Context context, Contact contact) {
        Cursor emails = queryEmails(context, contact.getC_id());

        if (emails.moveToFirst()) {

            // Columns are found through the first three projection entries, in type, label,
            // address order; getColumnIndexOrThrow throws IllegalArgumentException if a column is
            // missing.
            int typeColumn = emails.getColumnIndexOrThrow(
                    ContactActivity.dataProjection[0]);

            int labelColumn = emails.getColumnIndexOrThrow(
                    ContactActivity.dataProjection[1]);

            int addressColumn = emails.getColumnIndexOrThrow(
                    ContactActivity.dataProjection[2]);

            // Label and address pass through firstNonNull with an empty-string fallback before
            // they are stored.
            do {
                contact.addEmail(new ContactEmail(
                        emails.getInt(typeColumn),
                        ContactActivity.firstNonNull(emails.getString(labelColumn), ""),
                        ContactActivity.firstNonNull(emails.getString(addressColumn), "")));

            } while (emails.moveToNext());
        }

        // The cursor is closed on both paths, whether or not any rows were found.
        emails.close();
    }


}
