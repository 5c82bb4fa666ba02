/*
 * Stand-in for Android's MediaStore (authority media), which Robolectric lacks: a small working
 * ContentProvider with only what this app uses. Items inserted into the external Downloads or Files
 * collection (DISPLAY_NAME, MIME_TYPE, RELATIVE_PATH) are rows in SQLite, and their files live under
 * the external storage root by RELATIVE_PATH. Queries of the Files collection see every item; SIZE
 * is read from the file and DATE_ADDED is in seconds, as on a device. The start command (start/)
 * and the tests register it; the app never does.
 */
package hoststub;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileNotFoundException;

public class MediaStoreProviderStub extends ContentProvider {
    private static final int COLLECTION = 1, ITEM = 2;
    private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        for (String collection : new String[]{"downloads", "file"}) {
            MATCHER.addURI(MediaStore.AUTHORITY, "external/" + collection, COLLECTION);
            MATCHER.addURI(MediaStore.AUTHORITY, "external/" + collection + "/#", ITEM);
        }
    }

    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE files (_id INTEGER PRIMARY KEY AUTOINCREMENT, _display_name TEXT,"
                + " mime_type TEXT, relative_path TEXT, _size INTEGER, date_added INTEGER, datetaken INTEGER)");
        return true;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        if (MATCHER.match(uri) != COLLECTION) throw new IllegalArgumentException("Unsupported insert: " + uri);
        ContentValues row = new ContentValues(values);
        String relativePath = row.getAsString(MediaStore.MediaColumns.RELATIVE_PATH);
        if (relativePath != null && !relativePath.endsWith("/")) {
            row.put(MediaStore.MediaColumns.RELATIVE_PATH, relativePath + "/");
        }
        row.put(MediaStore.MediaColumns.DATE_ADDED, System.currentTimeMillis() / 1000);
        return ContentUris.withAppendedId(uri, db.insertOrThrow("files", null, row));
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        try (Cursor rows = db.query("files", new String[]{"_id"}, null, null, null, null, null)) {
            while (rows.moveToNext()) {
                ContentValues size = new ContentValues();
                size.put(MediaStore.MediaColumns.SIZE, fileOf(rows.getLong(0)).length());
                db.update("files", size, "_id = ?", new String[]{rows.getString(0)});
            }
        }
        if (MATCHER.match(uri) == ITEM) {
            return db.query("files", projection, "_id = ?", new String[]{uri.getLastPathSegment()}, null, null, sortOrder);
        }
        return db.query("files", projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        if (MATCHER.match(uri) != ITEM) throw new FileNotFoundException(uri.toString());
        File file = fileOf(ContentUris.parseId(uri));
        file.getParentFile().mkdirs();
        return ParcelFileDescriptor.open(file, ParcelFileDescriptor.parseMode(mode));
    }

    /**
     * Deletes the item's row, when it also matches the selection, and its file.
     */
    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        if (MATCHER.match(uri) != ITEM) throw new IllegalArgumentException("Unsupported delete: " + uri);
        long id = ContentUris.parseId(uri);
        File file = fileOf(id);
        String where = "_id = ?" + (selection != null ? " AND (" + selection + ")" : "");
        String[] args = new String[1 + (selectionArgs != null ? selectionArgs.length : 0)];
        args[0] = String.valueOf(id);
        if (selectionArgs != null) System.arraycopy(selectionArgs, 0, args, 1, selectionArgs.length);
        int count = db.delete("files", where, args);
        if (count > 0) file.delete();
        return count;
    }

    private File fileOf(long id) {
        try (Cursor c = db.query("files", new String[]{"relative_path", "_display_name"}, "_id = ?",
                new String[]{String.valueOf(id)}, null, null, null)) {
            if (!c.moveToFirst()) return new File(Environment.getExternalStorageDirectory(), "missing-" + id);
            return new File(new File(Environment.getExternalStorageDirectory(), c.getString(0)), c.getString(1));
        }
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
