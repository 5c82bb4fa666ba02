/*
 * Shared constants and static helpers for saving and exporting files. They cover folder names,
 * permission request codes and permission lists, timestamped file names, readable file sizes,
 * output file creation, media scanner notices and size lookups by URI. PDF_Contacts is computed
 * once when the class loads. Every other helper works only from its arguments, the clock or the
 * file system.
 */
package com.talsavel.duplicatecontacts.Utils;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.OpenableColumns;
import android.util.Log;

import java.io.File;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class Constants {
    public static final String SaveDirectory = "Save Contacts";
    public static final String FOLDER_NAME = "Save Contacts";
    public static final String MY_FOLDER_NAME = "Contact Backup";

    public static final int REQUEST_PERM_FILE = 87;

    public static final int STORAGE_PERMISIION = 147;
    public static final int STORAGE_PERMISIION2 = 199;
    public static final int STORAGE_PERMISIION34 = 1847;
    /**
     * Includes the external-storage write permission; perms_29 is the same list without it.
     */
    public static String[] perms = new String[]{
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_CONTACTS,
            Manifest.permission.READ_CONTACTS};

    public static String[] perms_29 = new String[]{
            Manifest.permission.WRITE_CONTACTS,
            Manifest.permission.READ_CONTACTS};


    public static String showTimePattern = "hh:mm a";

    public static String getFileNameCurrentDateTime() {
        Date date = new Date(Calendar.getInstance().getTimeInMillis());
        // A 12-hour clock with an AM/PM marker and underscores in place of separators, so the
        // result can be used in a file name; the marker text follows the default locale.
        @SuppressLint("SimpleDateFormat") SimpleDateFormat sdf = new SimpleDateFormat("dd_MM_yyyy_hh_mm_ss_a");
        return sdf.format(date);
    }



    public static String NewgetFileNameCurrentDateTime() {
        Date date = new Date(Calendar.getInstance().getTimeInMillis());
        // Contains slashes and a colon and has no AM/PM marker, so the result is for display and
        // not for a file name.
        @SuppressLint("SimpleDateFormat") SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy hh:mm");
        return sdf.format(date);
    }


    public static final String showDatePatternDDMMMMYYYY = "dd/MM/yyyy";


    public static String getFormattedDate(long time, DateFormat dateFormat) {
        Date sessionDate = new Date(time);
        return dateFormat.format(sessionDate);
    }

    public static String getFormattedDate(long time, String dateFormat) {
        Date sessionDate = new Date(time);
        // A new formatter is built on each call; an invalid pattern throws
        // IllegalArgumentException.
        @SuppressLint("SimpleDateFormat") SimpleDateFormat date = new SimpleDateFormat(dateFormat);
        return date.format(sessionDate);
    }

    public static String getFileSize(long size) {
        if (size <= 0) {
            return "0 byte";
        }
        String[] units = new String[]{"byte", "kb", "mb", "gb", "tb"};
        // The number of 1024 steps comes from a base-1024 logarithm: 1536 gives 1.06, truncated to
        // 1 ("kb"), while 500 gives 0 ("byte").
        int digitGroups = (int) (Math.log10(size) / Math.log10(1024));
        // The pattern keeps at most one decimal place, so 1536 becomes "1.5 kb" and 500 becomes
        // "500 byte".
        return new DecimalFormat("#,##0.#").format(size / Math.pow(1024, digitGroups)) + " " + units[digitGroups];
    }

    public static void refreshFiles(Context context, File file) {
        if (file != null) {
            try {
                // Asks the media scanner to index the file so other apps can see it.
                Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                Uri contentUri = Uri.fromFile(file);
                mediaScanIntent.setData(contentUri);
                context.sendBroadcast(mediaScanIntent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static File getConvertedFile(String folderName, String filaName) {
        File folder = new File(folderName);
        if (!folder.exists()) {
            folder.mkdirs();
        }
        File file = new File(folder.getPath() + File.separator + filaName);
        // An existing file with the same name is deleted so the caller writes a fresh one;
        // getConvertedFile_old keeps any existing file.
        if (file.exists()) {
            file.delete();
        }

        return file;
    }

    public static File getConvertedFile_old(String folderName, String filaName) {
        File folder = new File(folderName);
        if (!folder.exists()) {
            folder.mkdirs();
        }
        File file = new File(folder.getPath() + File.separator + filaName);

        return file;
    }


    /**
     * Evaluated once at class load, from the external storage root.
     */
    public static String PDF_Contacts = Environment.getExternalStorageDirectory() + "/" + SaveDirectory;


    public static String getName() {
        long time = System.currentTimeMillis();
        // Uses a millisecond timestamp, so two calls within the same millisecond return the same
        // name.
        return "Contact_" + time;
    }

    public static String getPublicRootPath() {
        // On Q and above this returns a relative path under the Downloads directory name and
        // creates nothing. Below Q it creates the folder at the external storage root and returns
        // its absolute path.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            return Environment.DIRECTORY_DOWNLOADS + File.separator + FOLDER_NAME;
        } else {
            File Root = new File(Environment.getExternalStorageDirectory(), FOLDER_NAME);
            if (!Root.exists()) Root.mkdir();
            return Root.getAbsolutePath();
        }
    }

    public static void refreshGallery(String file, Context context) {

        File myFile = new File(file);
        try {
            Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            Uri contentUri = Uri.fromFile(myFile);
            Log.i("refreshGallery", "refreshGallery: " + contentUri);
            mediaScanIntent.setData(contentUri);
            context.sendBroadcast(mediaScanIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static long getFileSize(Context context, Uri fileUri) {
        // The size is read from the OpenableColumns.SIZE column of the first row returned for the
        // URI.
        Cursor returnCursor = context.getContentResolver().query(fileUri, null, null, null, null);
        int sizeIndex = returnCursor.getColumnIndex(OpenableColumns.SIZE);
        returnCursor.moveToFirst();
        long fileSize = returnCursor.getLong(sizeIndex);
        returnCursor.close();
        return fileSize;
    }
}
