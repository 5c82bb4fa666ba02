/*
 * Represents one postal address and loads all of a contact's addresses from the contacts provider.
 * loadAddresses queries data rows by contact id and structured-postal MIME type. It maps the type,
 * address and label columns through ContactActivity's POSTAL_PROJECTION and appends a
 * PostalAddress for each row.
 */
package com.talsavel.duplicatecontacts.Model;

import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;

import com.talsavel.duplicatecontacts.Activity.ContactActivity;

public class PostalAddress {
    public int type;
    public String address;
    public String label;

    /**
     * The constructor order (type, address, label) matches the projection order used in
     * loadAddresses.
     */
    public PostalAddress(int type, String address, String label) {
        this.type = type;
        this.address = address;
        this.label = label;
    }

    private static Cursor queryPostalAddresses(Context context, long contactId) {
        // Selects rows matching both the contact id and the postal item type, with no selection
        // arguments and the default sort order.
        return context.getContentResolver().query(ContactsContract.Data.CONTENT_URI,
                ContactActivity.POSTAL_PROJECTION,
                ContactsContract.CommonDataKinds.StructuredPostal.CONTACT_ID +
                        " = " + contactId +
                        " AND " +
                        ContactsContract.Data.MIMETYPE +
                        " = '" +
                        ContactsContract.CommonDataKinds.StructuredPostal.CONTENT_ITEM_TYPE +
                        "'",
                null, null);
    }

    public static void loadAddresses(Context context, Contact contact) {
        Cursor addresses = queryPostalAddresses(context, contact.getC_id());

        if (addresses.moveToFirst()) {

            // The column indices depend on the projection order: entry 0 is the type, 1 the
            // address and 2 the label.
            int typeColumn = addresses.getColumnIndexOrThrow(
                    ContactActivity.POSTAL_PROJECTION[0]);
            int addressColumn = addresses.getColumnIndexOrThrow(
                    ContactActivity.POSTAL_PROJECTION[1]);
            int labelColumn = addresses.getColumnIndexOrThrow(
                    ContactActivity.POSTAL_PROJECTION[2]);

            // Null address or label values pass through firstNonNull with an empty-string
            // fallback.
            do {
                contact.addAddress(new PostalAddress(
                        addresses.getInt(typeColumn),
                        ContactActivity.firstNonNull(addresses.getString(addressColumn), ""),
                        ContactActivity.firstNonNull(addresses.getString(labelColumn), "")));

            } while (addresses.moveToNext());
        }

        // The cursor is closed whether or not any rows were read.
        addresses.close();
    }
}
