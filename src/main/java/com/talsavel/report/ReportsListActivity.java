/*
 * Lists the app's generated report files, newest first, in a RecyclerView backed by
 * ReportPdfAdapter. onCreate sets up the banner, the list and the toolbar, then starts loading. On
 * API 30 and up loading begins at once, and on older versions it waits until read and write
 * storage permissions are held or granted through EasyPermissions. On API 29 and up loading reads
 * MediaStore rows under Download/Save Contacts, and below that it reads the Save Contacts folder
 * at the storage root. The adapter shares reportsList and calls onClick after deletes, which
 * refreshes the empty-list message.
 */
package com.talsavel.report;

import android.Manifest;
import android.app.Activity;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsControllerCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talsavel.duplicatecontacts.Ad_Global;
import com.talsavel.duplicatecontacts.Model.FileModel;
import com.talsavel.duplicatecontacts.R;
import com.talsavel.duplicatecontacts.Utils.BackgroundAsync;
import com.talsavel.duplicatecontacts.Utils.Constants;
import com.talsavel.duplicatecontacts.Utils.OnAsyncBackground;
import com.talsavel.duplicatecontacts.Utils.OnRecyclerItemClick;
import com.facebook.shimmer.ShimmerFrameLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

public class ReportsListActivity extends AppCompatActivity implements EasyPermissions.PermissionCallbacks, EasyPermissions.RationaleCallbacks, OnRecyclerItemClick {
    RecyclerView recyclerView;
    ReportPdfAdapter adapter;
    /**
     * The same list object the adapter displays and deletes from, so changes made on either side
     * are seen by both.
     */
    private ArrayList<FileModel> reportsList;
    Context context;
    TextView default_msg;
    Toolbar toolbar;

    /**
     * Written once for each row during loading, so afterwards it holds the last row's URI.
     */
    Uri uri;
    String path = "";


    FrameLayout bannerView , frmMainBannerView;
    ShimmerFrameLayout frmShimmer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pdf_file_list);

        // Sets dark navigation bar icons for a light background, and is skipped when no controller
        // is returned.
        final WindowInsetsControllerCompat windowInsetsController = WindowCompat.getInsetsController(getWindow(), getWindow().getDecorView());
        if (windowInsetsController != null) {
            windowInsetsController.setAppearanceLightNavigationBars(true);
        }

        reportsList = new ArrayList<>();
        context = this;

        frmMainBannerView = findViewById(R.id.frmMainBannerView);
        frmShimmer = findViewById(R.id.frmShimmer);
        bannerView = findViewById(R.id.bannerView);
        Ad_Global.loadBanner(ReportsListActivity.this, frmMainBannerView, frmShimmer, bannerView);
        // InIt runs here, after context is set, because it creates the adapter and finds
        // default_msg, which notifyAdapter needs, and then starts loading.
        InIt();
        ToolbarSet();

        getOnBackPressedDispatcher().addCallback(new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                finish();
            }
        });
    }

    private void ToolbarSet() {
        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("Generated File");
        setSupportActionBar(toolbar);
        // The up arrow is turned off, and the custom navigation icon set below finishes the
        // activity just like the back handler.
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        toolbar.setNavigationIcon(context.getDrawable(R.drawable.back));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }


    private void InIt() {
        recyclerView = findViewById(R.id.pdflist);
        default_msg = findViewById(R.id.default_msg);
        adapter = new ReportPdfAdapter(this, reportsList, this);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);
        notifyAdapter();
        checkPermAndFill();
    }


    private void checkPermAndFill() {
        // The test is strictly above 29, so API 29 still goes through the permission check even
        // though fillList reads MediaStore there.
        if (Build.VERSION.SDK_INT > 29) {
            fillList();
        } else {
            if (isHasPermissions(this, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                fillList();
            } else {
                // Request code REQUEST_PERM_FILE must match the case in onPermissionsGranted, or
                // granting the permission will not load the list.
                requestPermissions(this, getString(R.string.rationale_save), Constants.REQUEST_PERM_FILE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
        }
    }

    private void fillList() {
        // Rows are gathered off the main thread and join the adapter's list in onPostExecute.
        ArrayList<FileModel> loaded = new ArrayList<>();
        new BackgroundAsync(this, true, "", new OnAsyncBackground() {
            @Override
            public void onPreExecute() {
            }

            @Override
            public void doInBackground() {
                try {
                    if (Build.VERSION.SDK_INT >= 29) {
                        path = Environment.DIRECTORY_DOWNLOADS + File.separator + "Save Contacts";
                        // LIKE with % on both sides matches any row whose folder contains
                        // Download/Save Contacts, including subfolders.
                        String selection = MediaStore.Files.FileColumns.RELATIVE_PATH + " like ? ";
                        String[] selectionArgs = new String[]{"%" + path + "%"};
                        String[] projection = new String[]{MediaStore.Files.FileColumns.DISPLAY_NAME, MediaStore.Files.FileColumns.SIZE, MediaStore.Files.FileColumns.DATE_ADDED, MediaStore.Files.FileColumns.DATE_TAKEN, MediaStore.Files.FileColumns.RELATIVE_PATH, MediaStore.Files.FileColumns._ID};
                        // This order is replaced once sortList sorts by getLastModifiedDate.
                        String sortOrder = MediaStore.Files.FileColumns.DATE_TAKEN + " DESC";
                        Cursor cursor = getApplicationContext().getContentResolver().query(MediaStore.Files.getContentUri("external"), projection, selection, selectionArgs, sortOrder);
                        if (cursor != null) {
                            if (cursor.getCount() > 0) {
                                if (cursor.moveToFirst()) {
                                    do {
                                        long id = cursor.getLong(cursor.getColumnIndex(MediaStore.Files.FileColumns._ID));
                                        uri = ContentUris.withAppendedId(MediaStore.Files.getContentUri("external"), id);
                                        // DATE_ADDED is in seconds, so it is multiplied by 1000 to
                                        // match the milliseconds that File.lastModified gives on
                                        // older versions; a value of 12 becomes 12000. The second
                                        // argument here is the relative folder, not a full path.
                                        loaded.add(new FileModel(uri, cursor.getString(cursor.getColumnIndex(MediaStore.Files.FileColumns.RELATIVE_PATH)), cursor.getString(cursor.getColumnIndex(MediaStore.Files.FileColumns.DISPLAY_NAME)), resolveSize(uri, cursor.getLong(cursor.getColumnIndex(MediaStore.Files.FileColumns.SIZE))), cursor.getLong(cursor.getColumnIndex(MediaStore.Files.FileColumns.DATE_ADDED)) * 1000));
                                    } while (cursor.moveToNext());
                                }
                            }
                            cursor.close();
                        }
                    } else {
                        String parentDirPath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "Save Contacts";
                        File parentDir = new File(parentDirPath);
                        // listFiles gives null when the folder does not exist. Reading
                        // dirFiles.length then throws, the catch below handles it, and nothing is
                        // loaded.
                        File[] dirFiles = parentDir.listFiles();
                        for (int i = 0; i < dirFiles.length; i++) {
                            // Rows from the file system have no URI and carry the absolute path,
                            // which the adapter wraps with FileProvider.
                            loaded.add(new FileModel(null, dirFiles[i].getAbsolutePath(), dirFiles[i].getName(), dirFiles[i].length(), dirFiles[i].lastModified()));
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onPostExecute() {
                // Rows are appended rather than replacing earlier ones. sortList then orders them
                // and updates the empty-list message.
                reportsList.addAll(loaded);
                adapter.notifyDataSetChanged();
                sortList();
            }
        });
    }

    /**
     * Uses the MediaStore size when it is positive. Otherwise it opens the URI read-only and takes
     * its stat size, clamped at zero because getStatSize returns -1 when the size is unknown. For
     * example, a column value of 0 with a stat size of 2048 gives 2048, and a stat size of -1
     * gives 0. Any failure to open returns the column value.
     */
    private long resolveSize(Uri uri, long fallbackSize) {
        if (fallbackSize > 0) return fallbackSize;
        try (ParcelFileDescriptor pfd = getContentResolver().openFileDescriptor(uri, "r")) {
            return pfd != null ? Math.max(pfd.getStatSize(), 0) : fallbackSize;
        } catch (Exception e) {
            e.printStackTrace();
            return fallbackSize;
        }
    }

    /**
     * Sorts in place, newest first. Comparing o2 to o1 reverses the order, so with dates 1000 and
     * 2000 the 2000 row comes first. Always returns null, and callers here ignore the value.
     */
    public ArrayList<File> sortList() {
        Collections.sort(reportsList, new Comparator<FileModel>() {
            public int compare(FileModel o1, FileModel o2) {
                return Long.compare(o2.getLastModifiedDate(), o1.getLastModifiedDate());
            }
        });
        notifyAdapter();
        return null;
    }

    /**
     * Refreshes every row and shows default_msg only while the adapter has no rows.
     */
    private void notifyAdapter() {
        adapter.notifyDataSetChanged();
        if (adapter.getItemCount() == 0) {
            default_msg.setVisibility(View.VISIBLE);
        } else {
            default_msg.setVisibility(View.GONE);
        }
    }


    /**
     * Both rationale callbacks do nothing, and the result arrives through onPermissionsGranted or
     * onPermissionsDenied.
     */
    @Override
    public void onRationaleAccepted(int requestCode) {

    }

    @Override
    public void onRationaleDenied(int requestCode) {

    }

    private boolean isHasPermissions(Context context, String... perms) {
        return EasyPermissions.hasPermissions(context, perms);
    }

    private void requestPermissions(Context context, String rationale, int requestCode, String... perms) {
        // The cast needs an Activity, and every caller here passes this.
        EasyPermissions.requestPermissions((Activity) context, rationale, requestCode, perms);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Hands the result to EasyPermissions, which calls onPermissionsGranted or
        // onPermissionsDenied on this activity.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> list) {
        // Only REQUEST_PERM_FILE starts loading, and other codes are ignored.
        switch (requestCode) {
            case Constants.REQUEST_PERM_FILE:
                fillList();
                break;
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> list) {
        // When any permission is permanently denied, a dialog sends the user to app settings.
        // Otherwise nothing happens and the list stays empty.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, list))
            new AppSettingsDialog.Builder(this).build().show();
    }

    /**
     * Called by the adapter after each delete attempt. The position and itemId are not used, and
     * the method only refreshes the rows and the empty-list message.
     */
    @Override
    public void onClick(int position, int itemId) {
        notifyAdapter();
    }
}
