/*
 * Lists generated report files in a RecyclerView backed by ReportPdfAdapter. On create it builds
 * the list and toolbar, checks storage permission where needed, and loads files off the main
 * thread: from MediaStore on Android Q and later, or from a folder on external storage below Q.
 * The activity and adapter share one reportsList. Loading appends to it and sorts it newest first,
 * and deletes in the adapter remove from it. After each change, notifyAdapter refreshes the view
 * and toggles the empty-list message. Permission results return through EasyPermissions callbacks,
 * and a grant with the file request code starts loading.
 */
package com.example.report;

import android.Manifest;
import android.app.Activity;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.BaseColumns;
import android.provider.MediaStore;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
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

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

public class ReportsListActivity extends AppCompatActivity implements EasyPermissions.PermissionCallbacks, EasyPermissions.RationaleCallbacks, OnRecyclerItemClick {

    ReportPdfAdapter adapter;
    RecyclerView recyclerView;
    TextView default_msg;
    /**
     * Handed to the adapter by reference, so it must exist before InIt builds the adapter; both
     * sides then change the same list.
     */
    private ArrayList<FileModel> reportsList;
    FrameLayout frmMainBannerView, frmShimmer, bannerView;
    Toolbar toolbar;

    /**
     * Rewritten for each row during the MediaStore load; each FileModel keeps the Uri it was given
     * at that step.
     */
    Uri uri;
    /**
     * Set during the Q-and-later load to the relative Downloads folder that the query matches.
     */
    String path = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pdf_file_list);
        reportsList = new ArrayList<>();
        frmMainBannerView = findViewById(R.id.frmMainBannerView);
        frmShimmer = findViewById(R.id.frmShimmer);
        bannerView = findViewById(R.id.bannerView);
        Ad_Global.loadBanner(this, frmMainBannerView, (com.facebook.shimmer.ShimmerFrameLayout) frmShimmer, bannerView);
        // InIt runs after reportsList is created above, because the adapter is built on that list.
        InIt();
        ToolbarSet();
    }

    private void ToolbarSet() {
        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("Generated File");
        setSupportActionBar(toolbar);
        // The home-as-up arrow is turned off; instead, a custom back icon is set on the toolbar
        // and wired to onBackPressed.
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.back));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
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
        // Called while the list is still empty, so the empty message stays visible until loading
        // finishes.
        notifyAdapter();
        checkPermAndFill();
    }

    private void checkPermAndFill() {
        // Above Q (API 30 and later) no storage permission is asked for; Q itself still asks,
        // though fillList then loads through MediaStore.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
            fillList();
        } else {
            if (isHasPermissions(this, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                fillList();
            } else {
                // Request code REQUEST_PERM_FILE must match the check in onPermissionsGranted, or
                // the list is not filled after a grant.
                requestPermissions(this, getString(R.string.rationale_save), Constants.REQUEST_PERM_FILE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
        }
    }

    private void fillList() {
        // Rows are gathered off the main thread and join reportsList, the list the adapter holds,
        // in onPostExecute.
        ArrayList<FileModel> loaded = new ArrayList<>();
        new BackgroundAsync(this, true, "", new OnAsyncBackground() {
            @Override
            public void onPreExecute() {
            }

            @Override
            public void doInBackground() {
                try {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        path = Environment.DIRECTORY_DOWNLOADS + File.separator + "Save Contacts";
                        // With % on both sides, LIKE matches any relative path that contains the
                        // folder, including its subfolders.
                        final String selection = MediaStore.Downloads.RELATIVE_PATH + " like ? ";
                        final String[] selectionArgs = new String[]{
                                "%" + path + "%"};
                        final String[] projection = new String[]{
                                MediaStore.Files.FileColumns.DISPLAY_NAME,
                                MediaStore.Files.FileColumns.SIZE,
                                MediaStore.Files.FileColumns.DATE_ADDED,
                                MediaStore.Files.FileColumns.DATE_TAKEN,
                                MediaStore.Files.FileColumns.RELATIVE_PATH,
                                BaseColumns._ID};

                        // This order is replaced by sortList once loading ends.
                        final String sortOrder = MediaStore.Files.FileColumns.DATE_TAKEN + " DESC";
                        Cursor cursor = getApplicationContext().getContentResolver().query(
                                MediaStore.Files.getContentUri("external"),
                                projection,
                                selection,
                                selectionArgs,
                                sortOrder
                        );

                        // A null cursor or zero rows leaves loaded empty; a non-null cursor is
                        // still closed below.
                        if (cursor != null && cursor.getCount() > 0) {

                            if (cursor.moveToFirst()) {
                                do {
                                    uri = ContentUris.withAppendedId(
                                            MediaStore.Files.getContentUri("external"),
                                            cursor.getLong(cursor.getColumnIndex(BaseColumns._ID)));
                                    // On Q and later the filePath slot gets the relative path, not
                                    // an absolute one, which is fine because the adapter uses the
                                    // URI there. DATE_ADDED is in seconds and is multiplied by
                                    // 1000 to match the milliseconds from File.lastModified below
                                    // Q, so 5 becomes 5000 and sortList compares like units.
                                    FileModel fileModel = new FileModel(uri, cursor.getString(cursor.getColumnIndex(MediaStore.Files.FileColumns.RELATIVE_PATH)),
                                            cursor.getString(cursor.getColumnIndex(MediaStore.Files.FileColumns.DISPLAY_NAME)),
                                            cursor.getLong(cursor.getColumnIndex(MediaStore.Files.FileColumns.SIZE)),
                                            1000 * cursor.getLong(cursor.getColumnIndex(MediaStore.Files.FileColumns.DATE_ADDED)));
                                    loaded.add(fileModel);
                                } while (cursor.moveToNext());
                            }
                        }
                        if (cursor != null) cursor.close();

                    } else {
                        String folderPath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "Save Contacts";
                        File filename = new File(folderPath);

                        // listFiles returns null if the folder is missing or is not a directory;
                        // the loop then throws, the catch prints it, and loaded stays empty.
                        File[] arrayFiles = filename.listFiles();

                        for (int i = 0; i < arrayFiles.length; i++) {
                            // Below Q, rows carry a null URI and an absolute path, which the
                            // adapter opens as a File.
                            FileModel fileModel = new FileModel(null, arrayFiles[i].getAbsolutePath(), arrayFiles[i].getName(),
                                    arrayFiles[i].length(), arrayFiles[i].lastModified());
                            loaded.add(fileModel);
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onPostExecute() {
                reportsList.addAll(loaded);
                adapter.notifyDataSetChanged();
                // Sorting happens after the first notify, and sortList notifies again and updates
                // the empty message.
                sortList();
            }
        });
    }

    /**
     * Sorts the shared list newest first by last-modified time, using Long.compare so no
     * subtraction can overflow. For rows dated 5000 and 9000, comparing the 5000 row with the 9000
     * row gives Long.compare(9000, 5000), which is positive, so the 9000 row comes first. The
     * method always returns null.
     */
    public ArrayList<File> sortList() {
        Collections.sort(reportsList, new Comparator<FileModel>() {
            @Override
            public int compare(FileModel object1, FileModel object2) {
                return Long.compare(object2.getLastModifiedDate(), object1.getLastModifiedDate());
            }
        });
        notifyAdapter();
        return null;
    }

    /**
     * Performs a full refresh, then shows default_msg only when the adapter reports zero rows.
     */
    private void notifyAdapter() {
        adapter.notifyDataSetChanged();
        if (adapter.getItemCount() == 0) {
            default_msg.setVisibility(View.VISIBLE);
        } else {
            default_msg.setVisibility(View.GONE);
        }
    }

    private boolean isHasPermissions(Context context, String... perms) {
        return EasyPermissions.hasPermissions(context, perms);
    }

    private void requestPermissions(Context context, String rationale, int code, String... perms) {
        EasyPermissions.requestPermissions((Activity) context, rationale, code, perms);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards the result to EasyPermissions, which then calls onPermissionsGranted or
        // onPermissionsDenied on this activity.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
        if (requestCode == Constants.REQUEST_PERM_FILE) {
            fillList();
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
        // The app settings dialog is offered only when a permission was permanently denied; a
        // plain denial leaves the list empty, with no retry from here.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            new AppSettingsDialog.Builder(this).build().show();
        }
    }

    @Override
    public void onClick(int data, int type) {
        // Called by the adapter after a delete attempt. A successful delete has already removed
        // the row, so this only refreshes the view and the empty message; both arguments are
        // ignored.
        notifyAdapter();
    }

    @Override
    public void onRationaleAccepted(int requestCode) {

    }

    @Override
    public void onRationaleDenied(int requestCode) {

    }
}
