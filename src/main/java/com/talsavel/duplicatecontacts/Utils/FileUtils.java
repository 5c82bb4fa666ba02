package com.talsavel.duplicatecontacts.Utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;

public class FileUtils {
    /**
     * Readable location of a saved file: RELATIVE_PATH and DISPLAY_NAME of a content Uri, or the
     * path of a file Uri. Returns null when the content row is gone.
     */
    public static String getPath(Context context, Uri uri) {
        if (ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
            String[] projection = {MediaStore.MediaColumns.RELATIVE_PATH, MediaStore.MediaColumns.DISPLAY_NAME};
            try (Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null)) {
                if (cursor != null && cursor.moveToFirst()) {
                    return new File(cursor.getString(0), cursor.getString(1)).getPath();
                }
            }
            return null;
        }
        return uri.getPath();
    }
}
