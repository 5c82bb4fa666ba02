/*
 * Lists the contacts produced by a duplicate scan and lets the user filter them by search text,
 * switch between the full list and duplicates only, open one in the system contacts app, or delete
 * the selected ones after a confirmation dialog. The first onResume binds the list view, its click
 * handler and the account map. Every onResume then starts a new DuplicateContactAsync. The adapter
 * exists only after showContacts runs, and refreshContactList, showDuplicatesOnly, showContactList
 * and the search listener all call into it. Results, accounts and flags sit in static fields, so
 * they are shared by every instance of this activity and by other classes.
 */
package com.talsavel.duplicatecontacts.Activity;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.AuthenticatorDescription;
import android.app.AlertDialog;
import android.app.SearchManager;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.provider.ContactsContract;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsControllerCompat;

import com.talsavel.duplicatecontacts.Ad_Global;
import com.talsavel.duplicatecontacts.Adapter.DuplicatContactAdapter;
import com.talsavel.duplicatecontacts.DeleteContact.ContactDeleter;
import com.talsavel.duplicatecontacts.DuplicateContactAsync;
import com.talsavel.duplicatecontacts.Model.AccountInfo;
import com.talsavel.duplicatecontacts.Model.Contact;
import com.talsavel.duplicatecontacts.R;
import com.talsavel.duplicatecontacts.Utils.CustomProgressDialog;
import com.facebook.shimmer.ShimmerFrameLayout;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;

public class ContactActivity extends AppCompatActivity {
    
    private static final String TAG = "ContactActivity";

    public static final String[] dataProjection = new String[]{"data2", "data3", "data1"};
    public static final String[] dataProjectionCopy = new String[]{"data2", "data3", "data1"};
    public static String lastQuery = "";

    /**
     * Columns requested per data row: contact id, display name, the three generic data columns,
     * the lookup key, and the raw contact's account name and type.
     */
    public static final String[] contactProjection = new String[]{"contact_id", "display_name", "data2", "data3", "data1", "lookup", "account_name", "account_type"};
    /**
     * StructuredPostal TYPE, FORMATTED_ADDRESS and LABEL, in the order PostalAddress reads them.
     */
    public static final String[] POSTAL_PROJECTION = new String[]{"data2", "data1", "data3"};
    /**
     * Set by DuplicateContactAsync when a scan hits an error; shown in place of the count.
     */
    public static String errorMessage = "";
    /**
     * Filled only by loadAccountMap and keyed by AccountInfo.keyOf; being static, it outlives the
     * activity, which is why loadAccountMap clears it first.
     */
    public static HashMap<String, AccountInfo> accountMap = new HashMap<>();
    /**
     * Replaced wholesale by showContacts; getContact and the item click handler index it by
     * original (unfiltered) position.
     */
    public static ArrayList<Contact> listMain = new ArrayList<>();

    /**
     * Null until showContacts runs, so every method that delegates to it needs showContacts to
     * have run first.
     */
    private DuplicatContactAdapter adapter = null;
    /**
     * Null until the first onResume; that null check is what limits the list and account setup to
     * a single run.
     */
    private ListView listView = null;

    /**
     * Remembers which view refreshContactList restores: set true by showContactList and false by
     * showDuplicatesOnly.
     */
    private boolean showAll = true;

    /**
     * Needs listView, so it can only run after the first onResume. The new adapter is not switched
     * to the remembered mode here; refreshContactList does that.
     */
    public void showContacts(ArrayList<Contact> list) {
        listMain = list;
        adapter = new DuplicatContactAdapter(this, listMain);
        listView.setAdapter(adapter);
    }

    /**
     * Shows the list set by showContacts in the current mode.
     */
    public void refreshContactList() {
        if (showAll) {
            showContactList();
        } else {
            showDuplicatesOnly();
        }
    }

    /**
     * Unlike showContactList, this leaves the toolbar text as it was.
     */
    public void showDuplicatesOnly() {
        showAll = false;
        adapter.showDuplicatesOnly();
    }

    /**
     * Read from the "contact" and "name" intent extras; they choose the toolbar text in onCreate
     * and onPause, and if both are true "Duplicate Name" wins because it is set last.
     */
    public static boolean intent_from_contact;
    public static boolean intent_from_name;
    TextView toolbarTxt;
    Toolbar toolbar;
    FrameLayout frmMainBannerView;
    ShimmerFrameLayout frmShimmer;
    FrameLayout bannerView;
    /**
     * Pads backup indexes to four digits, e.g. 7 becomes "0007".
     */
    public static DecimalFormat indexFormat = new DecimalFormat("0000");
    /**
     * Reset to false on every onCreate.
     */
    public static boolean ischeck = false;

    /**
     * Returns s1 unless it is null, so an empty s1 is still returned; firstNonNull(null, "x")
     * gives "x", and two nulls give null.
     */
    public static String firstNonNull(String s1, String s2) {
        if (s1 != null) {
            return s1;
        }
        return s2;
    }

    public static boolean isActive = true;


    /**
     * Builds a path under Downloads on API 30 and above, or under the external storage root below
     * that. It picks the first index from 0000 to 0999 whose file does not exist yet: if
     * 0000_backup.vcf and 0001_backup.vcf exist, the result ends in 0002_backup.vcf. If all 1000
     * exist, the loop ends and the 0999 path is returned even though that file exists.
     */
    public static String buildBackupFilePath(boolean isDeleteFile) {
        String filePath = "";
        String filePath1 = "";
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
            filePath1 = "" + Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);

        } else {
            filePath1 = "" + Environment.getExternalStorageDirectory().getPath();
        }
        // The loop appends bare file names, so the directory needs the separator here.
        filePath1 = filePath1 + "/";

        // first numbered file name that does not exist yet
        for (int i = 0; i < 1000; i++) {
            StringBuilder buffer = new StringBuilder();
            buffer.append(filePath1);
            buffer.append(indexFormat.format(i));
            if (isDeleteFile) {
                buffer.append("_deleted");
            } else {
                buffer.append("_backup");
            }
            buffer.append(".vcf");

            filePath = buffer.toString();
            File chkFile = new File(filePath);
            // Breaking keeps filePath at the first free name; without it the last index tried
            // would be returned.
            if (!chkFile.exists()) {
                break;
            }
        }
        return filePath;
    }

    public void DuplicatFoundDialog(String title, String msg) {
        // Callers may be on a worker thread; the call is reposted to the UI thread and returns, so
        // all the checks below run on the main thread.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    DuplicatFoundDialog(title, msg);
                }
            });
            return;
        }

        if (isFinishing() || isDestroyed()) {
            Log.e(TAG, "Cannot show DuplicatFoundDialog: Activity is finishing or destroyed.");
            return;
        }

        // A null window token means the window is not attached, and showing a dialog then would
        // throw BadTokenException.
        if (getWindow() == null || getWindow().getDecorView() == null || getWindow().getDecorView().getWindowToken() == null) {
            Log.e(TAG, "Cannot show DuplicatFoundDialog: Activity window or window token is invalid.");
            return;
        }

        // Stops a second copy stacking on top when the method is called again while the dialog is
        // showing.
        if (alertDialog != null && alertDialog.isShowing()) {
            Log.w(TAG, "DuplicatFoundDialog is already showing, skipping duplicate display.");
            return;
        }

        try {
            alert = new AlertDialog.Builder(ContactActivity.this);
            LayoutInflater inflater = getLayoutInflater();
            final View dialogView = inflater.inflate(R.layout.duplicate_dialog_layout, null);
            alert.setView(dialogView);

            alertDialog = alert.create();
            // Not cancelable, so only the OK button closes it, which makes sure the
            // duplicate-count check below runs.
            alertDialog.setCancelable(false);
            alertDialog.setCanceledOnTouchOutside(false);
            if (alertDialog.getWindow() != null) {
                // A transparent window background lets the inflated layout draw its own shape.
                alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            }

            TextView alertTitle = dialogView.findViewById(R.id.alert_title);
            TextView alertMsg = dialogView.findViewById(R.id.alert_msg);
            TextView btnOK = dialogView.findViewById(R.id.ok);

            alertTitle.setText(title);
            alertMsg.setText(msg);

            btnOK.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        if (alertDialog != null && alertDialog.isShowing()) {
                            alertDialog.dismiss();
                        }
                    } catch (Exception e) {
                        Log.e(TAG, "Error dismissing alertDialog", e);
                    }
                    // When DuplicateContactAsync counted no duplicates there is nothing to show,
                    // so OK also leaves the screen.
                    if (DuplicateContactAsync.duplicateCount == 0) {
                        goBack();
                    }
                }
            });

            // The activity can start finishing between the first check and here, so the check is
            // repeated right before show().
            if (!isFinishing() && !isDestroyed()) {
                alertDialog.show();
            } else {
                Log.e(TAG, "Cannot show DuplicatFoundDialog: Activity became invalid before show().");
            }
        } catch (WindowManager.BadTokenException e) {
            Log.e(TAG, "BadTokenException while showing DuplicatFoundDialog", e);
        } catch (Exception e) {
            Log.e(TAG, "Exception while showing DuplicatFoundDialog", e);
        }
    }

    AlertDialog alertDialog_delete;
    AlertDialog.Builder alert_delete;
    AlertDialog alertDialog;
    AlertDialog.Builder alert;
    /**
     * Assigned in onCreateOptionsMenu; onPause hides it and confirming a delete shows it again.
     */
    MenuItem searchMenuItem;
    /**
     * Set when the user confirms a delete; nothing in this class reads it.
     */
    boolean isDeleteCalled = false;

    /**
     * Uses the same lifecycle, window-token and already-showing guards as DuplicatFoundDialog, but
     * does not repost to the UI thread, so it must be called on the main thread.
     */
    public void DeleteDialog() {
        if (isFinishing() || isDestroyed()) {
            Log.e(TAG, "Cannot show DeleteDialog: Activity is finishing or destroyed.");
            return;
        }

        if (getWindow() == null || getWindow().getDecorView() == null || getWindow().getDecorView().getWindowToken() == null) {
            Log.e(TAG, "Cannot show DeleteDialog: Activity window or window token is invalid.");
            return;
        }

        if (alertDialog_delete != null && alertDialog_delete.isShowing()) {
            Log.w(TAG, "DeleteDialog is already showing, skipping duplicate display.");
            return;
        }

        try {
            alert_delete = new AlertDialog.Builder(ContactActivity.this);
            LayoutInflater inflater = getLayoutInflater();
            final View dialogView = inflater.inflate(R.layout.delete_dialog_layout, null);
            alert_delete.setView(dialogView);

            alertDialog_delete = alert_delete.create();
            alertDialog_delete.setCancelable(false);
            alertDialog_delete.setCanceledOnTouchOutside(false);
            if (alertDialog_delete.getWindow() != null) {
                alertDialog_delete.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            }

            TextView alertTitle = dialogView.findViewById(R.id.alert_title);
            TextView alertMsg = dialogView.findViewById(R.id.alert_msg);
            TextView btnOK = dialogView.findViewById(R.id.yes);
            TextView btnNo = dialogView.findViewById(R.id.no);

            alertTitle.setText(getString(R.string.confirm_delete));
            alertMsg.setText(getString(R.string.are_you_sure_to_proceed));

            btnOK.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ChooseActivity.showRateUs = true;
                    try {
                        if (alertDialog_delete != null && alertDialog_delete.isShowing()) {
                            alertDialog_delete.dismiss();
                        }
                    } catch (Exception e) {
                        Log.e(TAG, "Error dismissing alertDialog_delete", e);
                    }
                    isDeleteCalled = true;

                    try {
                        // Restores the search item that onPause hides.
                        if (searchMenuItem != null) {
                            searchMenuItem.setVisible(true);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        
                    }
                    // Deletion starts only after the dialog is dismissed and the flags above are
                    // set.
                    deleteSelectedContacts();
                }
            });

            // Declining only closes the dialog; nothing is deleted.
            btnNo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        if (alertDialog_delete != null && alertDialog_delete.isShowing()) {
                            alertDialog_delete.dismiss();
                        }
                    } catch (Exception e) {
                        Log.e(TAG, "Error dismissing alertDialog_delete", e);
                    }
                }
            });

            if (!isFinishing() && !isDestroyed()) {
                alertDialog_delete.show();
            } else {
                Log.e(TAG, "Cannot show DeleteDialog: Activity became invalid before show().");
            }
        } catch (WindowManager.BadTokenException e) {
            Log.e(TAG, "BadTokenException while showing DeleteDialog", e);
        } catch (Exception e) {
            Log.e(TAG, "Exception while showing DeleteDialog", e);
        }
    }

    /**
     * Returns the dialog it has already shown, so the caller must dismiss it when its work ends;
     * it is not cancelable, so the user cannot close it with back.
     */
    public CustomProgressDialog showProgressDialog(String title, String msg) {
        CustomProgressDialog progressDialog = new CustomProgressDialog(this);
        progressDialog.setCancelable(false);
        progressDialog.setMessage(msg);
        progressDialog.showDialog();
        return progressDialog;
    }

    /**
     * Takes a position in listMain, not a position in the filtered view; an out-of-range index
     * throws IndexOutOfBoundsException.
     */
    public Contact getContact(int position) {
        return listMain.get(position);
    }

    public DuplicatContactAdapter getAdapter() {
        return adapter;
    }


    /**
     * Deletion is run by constructing a ContactDeleter with this activity; any exception from it
     * is printed and the screen stays as it is.
     */
    public void deleteSelectedContacts() {
        try {
            new ContactDeleter(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Besides switching the mode, this replaces the "Duplicate Contact" or "Duplicate Name"
     * heading with "Contact List".
     */
    public void showContactList() {
        showAll = true;
        adapter.showContactList();

        toolbar.setTitle("");
        toolbarTxt.setText("Contact List");

    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.delete_menu, menu);

        SearchManager searchmanager = (SearchManager) this.getSystemService(Context.SEARCH_SERVICE);
        searchMenuItem = menu.findItem(R.id.search);
        SearchView searchView = (SearchView) searchMenuItem.getActionView();
        searchView.setSearchableInfo(searchmanager.getSearchableInfo(this.getComponentName()));
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextChange(String txt) {
                // Refilters on every keystroke, which requires the adapter to exist; returning
                // false leaves the SearchView's default handling in place.
                adapter.getFilter(txt);
                return false;
            }

            @Override
            public boolean onQueryTextSubmit(String query) {
                return false;
            }
        });

        // Looks up framework view ids by name. getIdentifier returns 0 when a name is not found,
        // findViewById then returns null, and the null checks skip the white text color.
        int searchPlateId = searchView.getContext().getResources().getIdentifier("android:id/search_plate", null, null);
        View searchPlate = searchView.findViewById(searchPlateId);

        if (searchPlate != null) {

            TextView searchText = searchPlate.findViewById(searchPlate.getContext().getResources().getIdentifier("android:id/search_src_text", null, null));
            if (searchText != null) {
                searchText.setTextColor(Color.WHITE);
            }
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Only the delete item is handled here; every item, this one included, is still passed to
        // super.
        if (id == R.id.delete) {
            DeleteDialog();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before content is set, so this comes before
        // super.onCreate and setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.contact_layout);

        // Asks for dark navigation-bar icons suited to a light background.
        WindowInsetsControllerCompat windowInsetsController = WindowCompat.getInsetsController(getWindow(), getWindow().getDecorView());
        if (windowInsetsController != null) {
            windowInsetsController.setAppearanceLightNavigationBars(true);
        }

        toolbar = findViewById(R.id.toolbar);
        toolbarTxt = findViewById(R.id.toolbarTxt);
        frmMainBannerView = findViewById(R.id.frmMainBannerView);
        frmShimmer = findViewById(R.id.frmShimmer);
        bannerView = findViewById(R.id.bannerView);
        ischeck = false;

        // The toolbar becomes the action bar so the options menu appears in it; its own title
        // stays empty because toolbarTxt carries the heading.
        setSupportActionBar(toolbar);
        toolbar.setTitle("");

        try {
            // A missing extra gives false, so with neither extra set the heading keeps its layout
            // text.
            intent_from_contact = getIntent().getBooleanExtra("contact", false);
            intent_from_name = getIntent().getBooleanExtra("name", false);
        } catch (Exception e) {
            e.printStackTrace();
        }

        toolbar.setNavigationIcon(R.drawable.back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack();
            }
        });

        if (intent_from_contact) {
            toolbarTxt.setText("Duplicate Contact");
        }
        if (intent_from_name) {
            toolbarTxt.setText("Duplicate Name");
        }

        try {
            // Errors while loading the banner are printed and the screen carries on without it.
            Ad_Global.loadBanner(this, frmMainBannerView, frmShimmer, bannerView);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The system back action and the toolbar arrow both go through goBack, so they behave the
        // same.
        getOnBackPressedDispatcher().addCallback(new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                goBack();
            }
        });

    }

    public void goBack() {
        finish();
    }

    @Override
    protected void onPause() {
        // Dialogs are dismissed here so none is still attached when the activity leaves the
        // foreground.
        super.onPause();
        try {
            if (alertDialog != null) {
                if (alertDialog.isShowing()) {
                    alertDialog.dismiss();
                }
            }
            if (alertDialog_delete != null) {
                if (alertDialog_delete.isShowing()) {
                    alertDialog_delete.dismiss();
                }
            }
            // searchMenuItem is null until the options menu is created; in that case the catch
            // below ends the method before the heading lines run.
            if (searchMenuItem.isVisible()) {

                searchMenuItem.setVisible(false);
            }
            // Puts back the heading that showContactList may have replaced with "Contact List".
            if (intent_from_contact) {
                toolbarTxt.setText("Duplicate Contact");
            }
            if (intent_from_name) {
                toolbarTxt.setText("Duplicate Name");
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the contact's system view page; the extra asks the contacts app to finish once an edit
     * is saved, so the user comes back here.
     */
    private void ViewContact(long contactId) {
        Uri contactUri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI,
                contactId);
        Intent intent = new Intent(Intent.ACTION_VIEW, contactUri);
        intent.putExtra("finishActivityOnSaveCompleted", true);
        startActivity(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The one-time setup runs only on the first resume, while every resume starts a fresh scan
        // below.
        if (listView == null) {
            listView = this.findViewById(R.id.myListView);
            // Multiple choice lets the list keep several checked rows at once for deletion.
            listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);

            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int showIdx, long id) {

                    try {
                        // showIdx counts rows in the filtered view; the adapter maps it back to
                        // the index in listMain.
                        int origIdx = adapter.getOriginalPosition(showIdx);
                        Contact theContact = listMain.get(origIdx);
                        long theId = theContact.getC_id();
                        ViewContact(theId);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            loadAccountMap();
        }
        startDuplicateSearch();
    }

    /**
     * Rebuilds the static map with one entry for on-device contacts plus one entry per account
     * from AccountManager.
     */
    private void loadAccountMap() {
        accountMap.clear();

        // entry for contacts stored on the phone itself
        AccountInfo accountInfo = new AccountInfo(this, "PHONE", null);
        accountMap.put(AccountInfo.keyOf(accountInfo), accountInfo);

        AccountManager accountManager = AccountManager.get(this);
        Account[] accounts = accountManager.getAccounts();
        AuthenticatorDescription[] aDescr = AccountManager.get(this).getAuthenticatorTypes();
        for (int i = 0; i < accounts.length; i++) {
            // Accounts of this type are skipped because the "PHONE" entry above already stands for
            // contacts stored on the device.
            if ("com.android.localphone".equals(accounts[i].type)) continue;
            // The description comes from the authenticator whose type matches the account's type.
            accountInfo = new AccountInfo(this, accounts[i].name, AccountInfo.findDescription(accounts[i].type, aDescr));
            accountMap.put(AccountInfo.keyOf(accountInfo), accountInfo);
        }
    }

    /**
     * Each call constructs a new DuplicateContactAsync with this activity, so each resume starts
     * its own scan.
     */
    public void startDuplicateSearch() {
        new DuplicateContactAsync(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            // Dismissing here keeps a dialog from staying attached to a destroyed window; errors
            // are only logged.
            if (alertDialog != null && alertDialog.isShowing()) {
                alertDialog.dismiss();
            }
            if (alertDialog_delete != null && alertDialog_delete.isShowing()) {
                alertDialog_delete.dismiss();
            }
        } catch (Exception e) {
            Log.e(TAG, "Error dismissing dialogs on onDestroy", e);
        }
    }

}
