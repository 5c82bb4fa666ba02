/*
 * Stand-in for Android's Contacts provider (authority com.android.contacts), which Robolectric
 * lacks: a small working ContentProvider over SQLite with only what this app and a contacts app
 * putting contacts in use. Each raw contact is its own contact (contact_id = raw contact id, with a
 * random lookup key); its display name and sort key come from its StructuredName row. Data queries
 * run the caller's projection, selection and sort order on a view of data joined to raw_contacts.
 * The start command (start/) and the tests register it; the app never does.
 */
package hoststub;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.ContactsContract;

import java.util.UUID;

public class ContactsProviderStub extends ContentProvider {
    private static final int RAW_CONTACTS = 1, DATA = 2, PHONES = 3, CONTACT_ID = 4, CONTACT_LOOKUP = 5;
    private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        MATCHER.addURI(ContactsContract.AUTHORITY, "raw_contacts", RAW_CONTACTS);
        MATCHER.addURI(ContactsContract.AUTHORITY, "data", DATA);
        MATCHER.addURI(ContactsContract.AUTHORITY, "data/phones", PHONES);
        MATCHER.addURI(ContactsContract.AUTHORITY, "contacts/#", CONTACT_ID);
        MATCHER.addURI(ContactsContract.AUTHORITY, "contacts/lookup/*", CONTACT_LOOKUP);
    }

    private static final String NAME_OF = "(SELECT n.data1 FROM data n WHERE n.raw_contact_id = r._id AND n.mimetype = '"
            + ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE + "')";

    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE raw_contacts (_id INTEGER PRIMARY KEY AUTOINCREMENT, lookup TEXT,"
                + " account_name TEXT, account_type TEXT)");
        db.execSQL("CREATE TABLE data (_id INTEGER PRIMARY KEY AUTOINCREMENT, raw_contact_id INTEGER,"
                + " mimetype TEXT, data1 TEXT, data2 TEXT, data3 TEXT)");
        db.execSQL("CREATE VIEW view_data AS SELECT d._id AS _id, d.raw_contact_id AS raw_contact_id,"
                + " r._id AS contact_id, d.mimetype AS mimetype, d.data1 AS data1, d.data2 AS data2,"
                + " d.data3 AS data3, r.lookup AS lookup, r.account_name AS account_name,"
                + " r.account_type AS account_type, " + NAME_OF + " AS display_name, "
                + NAME_OF + " AS sort_key FROM data d JOIN raw_contacts r ON d.raw_contact_id = r._id");
        return true;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        switch (MATCHER.match(uri)) {
            case RAW_CONTACTS:
                ContentValues raw = new ContentValues(values);
                raw.put("lookup", UUID.randomUUID().toString().replace("-", ""));
                return ContentUris.withAppendedId(ContactsContract.RawContacts.CONTENT_URI, db.insertOrThrow("raw_contacts", null, raw));
            case DATA:
                return ContentUris.withAppendedId(ContactsContract.Data.CONTENT_URI, db.insertOrThrow("data", null, values));
            default:
                throw new IllegalArgumentException("Unsupported insert: " + uri);
        }
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        switch (MATCHER.match(uri)) {
            case DATA:
                return db.query("view_data", projection, selection, selectionArgs, null, null, sortOrder);
            case PHONES:
                String phones = "mimetype = ?";
                String[] args = {ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE};
                if (selection != null) {
                    phones += " AND (" + selection + ")";
                    if (selectionArgs != null) {
                        args = new String[selectionArgs.length + 1];
                        args[0] = ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE;
                        System.arraycopy(selectionArgs, 0, args, 1, selectionArgs.length);
                    }
                }
                return db.query("view_data", projection, phones, args, null, null, sortOrder);
            default:
                throw new IllegalArgumentException("Unsupported query: " + uri);
        }
    }

    /**
     * Deletes a whole contact, by id or by lookup key, with its data rows.
     */
    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        String where;
        switch (MATCHER.match(uri)) {
            case CONTACT_ID:
                where = "_id = ?";
                break;
            case CONTACT_LOOKUP:
                where = "lookup = ?";
                break;
            default:
                throw new IllegalArgumentException("Unsupported delete: " + uri);
        }
        String[] args = {uri.getLastPathSegment()};
        db.delete("data", "raw_contact_id IN (SELECT _id FROM raw_contacts WHERE " + where + ")", args);
        return db.delete("raw_contacts", where, args);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("update");
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
