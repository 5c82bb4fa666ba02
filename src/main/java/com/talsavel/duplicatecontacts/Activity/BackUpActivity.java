/*
 * Exports the device's phone contacts to a PDF, plain-text, vCard or Excel file, and shows a
 * native ad on the same screen. On start, after storage permission is granted, LoadContactsAsync
 * reads every phone row into tempContactHandler, which holds one name with a list of numbers, and
 * into the static listMain, which holds Contact objects. A click stores a format code in position
 * and checks permission, then a name dialog sets inputFileName and dir and starts one exporter.
 * Exporters do their work on an io thread through the shared CompositeDisposable and end on the
 * main thread by opening the report list. The PDF exporter renders an HTML template in a WebView
 * and prints it to a file.
 */
package com.talsavel.duplicatecontacts.Activity;

import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.print.PdfPrint;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.OnBackPressedCallback;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsControllerCompat;

import com.talsavel.duplicatecontacts.Ad_Global;
import com.talsavel.duplicatecontacts.AppPref;
import com.talsavel.duplicatecontacts.DeleteContact.createVCF;
import com.talsavel.duplicatecontacts.Model.TempContacts;
import com.talsavel.duplicatecontacts.Model.AccountInfo;
import com.talsavel.duplicatecontacts.Model.Contact;
import com.talsavel.duplicatecontacts.R;
import com.talsavel.duplicatecontacts.Utils.Constants;
import com.talsavel.duplicatecontacts.Utils.CustomProgressDialog;
import com.talsavel.duplicatecontacts.Utils.TempContactHandler;
import com.talsavel.duplicatecontacts.Utils.adBackScreenListener;
import com.talsavel.report.ReportsListActivity;
import com.google.android.libraries.ads.mobile.sdk.common.AdRequest;
import com.google.android.libraries.ads.mobile.sdk.common.LoadAdError;
import com.google.android.libraries.ads.mobile.sdk.common.VideoOptions;
import com.google.android.libraries.ads.mobile.sdk.nativead.NativeAd;
import com.google.android.libraries.ads.mobile.sdk.nativead.NativeAdLoader;
import com.google.android.libraries.ads.mobile.sdk.nativead.NativeAdLoaderCallback;
import com.google.android.libraries.ads.mobile.sdk.nativead.NativeAdRequest;
import com.google.android.libraries.ads.mobile.sdk.nativead.NativeAdView;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import jxl.Cell;
import jxl.CellView;
import jxl.Workbook;
import jxl.WorkbookSettings;
import jxl.format.Border;
import jxl.format.BorderLineStyle;
import jxl.format.Colour;
import jxl.format.UnderlineStyle;
import jxl.write.Label;
import jxl.write.WritableCellFormat;
import jxl.write.WritableFont;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;
import jxl.write.WriteException;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

public class BackUpActivity extends AppCompatActivity implements View.OnClickListener, EasyPermissions.PermissionCallbacks {
    RelativeLayout pdf;
    RelativeLayout my_files;
    RelativeLayout txt;
    RelativeLayout exel;
    public String dir;
    public Context context;
    RelativeLayout vcf;
    ProgressBar progressLoader;

    LinearLayout llAdLayout;

    /**
     * Static, so it outlives this activity and is shared by every instance; it is cleared just
     * before each load so entries from an earlier visit are not duplicated. Entries line up index
     * by index with tempContactHandler.tempContacts.
     */
    public static ArrayList<Contact> listMain=new ArrayList<>();

    RelativeLayout mainRelLayout;
    /**
     * Set by the name dialog before any exporter starts, then read off the main thread by the
     * exporters and again when building paths for the media scan.
     */
    public String inputFileName = "";

    /**
     * Format code chosen on click: 1 is PDF, 2 is text, 3 is vCard and 4 is Excel. It is read when
     * the name dialog opens, so it must be set before methodRequiresStoragePermission runs.
     */
    public int position = 0;

    /**
     * Back handling goes through ChooseActivity.BackPressedAd with a listener; the activity
     * finishes only when that listener's BackScreen is called.
     */
    public void goBack() {
        ChooseActivity.BackPressedAd(BackUpActivity.this, new adBackScreenListener() {
            @Override
            public void BackScreen() {
                BackUpActivity.this.finish();
            }
        });
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_back_up);

        WindowInsetsControllerCompat windowInsetsController = WindowCompat.getInsetsController(getWindow(), getWindow().getDecorView());

        // Makes navigation bar icons dark
        if (windowInsetsController != null) {
            windowInsetsController.setAppearanceLightNavigationBars(true);
        }

        llAdLayout = findViewById(R.id.llAdLayout);
        flPlaceHolder = findViewById(R.id.flPlaceHolder);
        shimmerView = findViewById(R.id.shimmerLayout);

        // The weak reference lets LoadContactsAsync check whether the activity is finishing before
        // it shows its dialog.
        context = this;
        backUpActivity = this;
        weakReference = new WeakReference<>(backUpActivity);
        // Back presses go through goBack, so the back-screen ad runs before the activity
        // finishes.
        getOnBackPressedDispatcher().addCallback(new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                goBack();
            }
        });
        // InIt must run before the contact load, because it creates the tempContactHandler that
        // methodRequiresStoragePermission_second clears and fills.
        InIt();
        try {
            refreshAd();
        } catch (Exception e) {
            e.printStackTrace();
        }
        methodRequiresStoragePermission_second();
    }

    @AfterPermissionGranted(Constants.STORAGE_PERMISIION2)
    private void methodRequiresStoragePermission_second() {
        // Builds above API 29 ask for the perms_29 set and older ones ask for perms;
        // methodRequiresStoragePermission picks its set the same way.
        String[] perms = Build.VERSION.SDK_INT > 29 ? Constants.perms_29 : Constants.perms;

        // With permission already held, both contact stores are emptied and reloaded together,
        // which keeps their indexes aligned. Without it, a request is made, and the annotation
        // makes EasyPermissions call this method again once the permission is granted.
        if (EasyPermissions.hasPermissions(this, perms)) {
            tempContactHandler.tempContacts.clear();
            listMain.clear();
                new LoadContactsAsync();
        } else {
            // Do not have permissions, request them now

            EasyPermissions.requestPermissions(
                    this,
                    getString(R.string.storage_permission),
                    Constants.STORAGE_PERMISIION2,
                    perms);
        }
    }

    /**
     * Binds the four export buttons and the report-list button to onClick, and creates the contact
     * handler that every exporter reads.
     */
    private void InIt() {
        pdf = findViewById(R.id.pdf);
        progressLoader = findViewById(R.id.progressLoader);

        txt = findViewById(R.id.txt);
        exel = findViewById(R.id.exel);
        vcf = findViewById(R.id.vcf);
        my_files = findViewById(R.id.my_files);
        pdf.setOnClickListener(this);
        txt.setOnClickListener(this);
        exel.setOnClickListener(this);
        vcf.setOnClickListener(this);
        my_files.setOnClickListener(this);

        mainRelLayout = findViewById(R.id.mainRelLayout);
        tempContactHandler = new TempContactHandler();
    }

    /**
     * Holds every Rx subscription of this screen; onDestroy disposes it, and the PDF print step
     * clears it.
     */
    public CompositeDisposable disposable = new CompositeDisposable();


    @Override
    public void onClick(View view) {
        // The four export buttons only record the format and ask for permission; the export starts
        // later, from the name dialog. The report-list button opens ReportsListActivity directly.
        switch (view.getId()) {
            case R.id.pdf:
                position = 1;
                methodRequiresStoragePermission();
                break;
            case R.id.txt:
                position = 2;
                methodRequiresStoragePermission();
                break;
            case R.id.vcf:
                position = 3;
               methodRequiresStoragePermission();
                break;
            case R.id.exel:
                position = 4;
                methodRequiresStoragePermission();
                break;
            case R.id.my_files:
                openReportList();
                break;
        }
    }

    /**
     * Shows a name dialog with a transparent window background and starts the export for the given
     * format code when OK is pressed with a non-empty name.
     */
    private void CustumNameDailog(int position) {
        ViewGroup viewGroup = findViewById(android.R.id.content);
        View dialogView = LayoutInflater.from(this).inflate(R.layout.custum_name_dialog, viewGroup, false);
        TextView cancle = dialogView.findViewById(R.id.cancle);
        TextView ok = dialogView.findViewById(R.id.ok);

        EditText title = dialogView.findViewById(R.id.title);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(dialogView);
        final androidx.appcompat.app.AlertDialog alertDialog = builder.create();
        alertDialog.getWindow().setBackgroundDrawable(new
                ColorDrawable(Color.TRANSPARENT));
        alertDialog.show();
        // The field is pre-filled with the value of Constants.getName(), so the user can accept it
        // unchanged.
        title.setText(Constants.getName());


        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only an empty string is rejected here; a name made of spaces passes and becomes
                // the file name.
                if (title.getText().toString().length() > 0) {
                    inputFileName = title.getText().toString();
                    alertDialog.dismiss();
                    // dir is used as a file system folder below API 29 and as the MediaStore
                    // RELATIVE_PATH from API 29 on.
                    dir = Constants.getPublicRootPath();
                    // For PDF, text and Excel, a handler with no contacts starts a fresh contact
                    // load and shows an error toast instead of exporting, so pressing again after
                    // loading can succeed.
                    if (position == 1) {
                        if (tempContactHandler.getTotalContacts() > 0) {
                            ChooseActivity.showRateUs = true;
                            new CreatePDFAsync(BackUpActivity.this);
                        } else {
                            methodRequiresStoragePermission_second();
                            Toast.makeText(context, "Error..!! Try it Again", Toast.LENGTH_SHORT).show();
                        }

                    } else if (position == 2) {
                        if (tempContactHandler.getTotalContacts() > 0) {
                            ChooseActivity.showRateUs = true;
                            new CreateTextAsync(BackUpActivity.this);
                        } else {
                            methodRequiresStoragePermission_second();
                            Toast.makeText(context, "Error..!! Try it Again", Toast.LENGTH_SHORT).show();

                        }

                    } else if (position == 3) {
                        // The vCard branch starts its exporter without checking the contact count
                        // first.
                        ChooseActivity.showRateUs = true;

                        new CreateVCFAsync(BackUpActivity.this);
                    } else if (position == 4) {
                        if (tempContactHandler.getTotalContacts() > 0) {
                            ChooseActivity.showRateUs = true;
                            new CreateExcelAsync(BackUpActivity.this);
                        } else {
                            methodRequiresStoragePermission_second();
                            Toast.makeText(context, "Error..!! Try it Again", Toast.LENGTH_SHORT).show();
                        }
                    }

                } else {
                    Toast.makeText(BackUpActivity.this, "Please Enter Valid File Name.", Toast.LENGTH_SHORT).show();
                }
            }
        });
        cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();

            }
        });


    }

    /**
     * mkdir creates only the last folder of Constants.PDF_Contacts, so its parent must already
     * exist; the vCard exporter uses mkdirs instead.
     */
    private void CheckFile() {
        File file = new File(Constants.PDF_Contacts);
        if (!file.exists()) {
            file.mkdir();
        }
    }

    /**
     * Shows a progress dialog and runs ExportPDF on an io thread. ExportPDF only schedules more
     * work and returns at once, so the dialog closes before the PDF is written; createWebPrintJob
     * finishes the job later.
     */
    public class CreatePDFAsync {
        private CustomProgressDialog dialog;

        public CreatePDFAsync(BackUpActivity activity) {
            dialog = new CustomProgressDialog(activity);
            dialog.setMessage("Please wait...");
            dialog.showDialog();
            disposable.add(Observable.fromCallable(() -> {
                ExportPDF();
                return false;
            }).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(success -> {
                        if (dialog.isShowing()) {
                            dialog.dismissDialog();
                        }
                    }));
        }
    }

    /**
     * Writes every contact into one .vcf file on an io thread, then asks the media scanner to
     * index the file and opens the report list.
     */
    public class CreateVCFAsync {

        private CustomProgressDialog dialog;

        public CreateVCFAsync(BackUpActivity activity) {
            dialog = new CustomProgressDialog(activity);
            vCard = new ArrayList<>();
            dialog.setMessage("Please wait...");
            dialog.showDialog();
            File file = new File(Constants.PDF_Contacts);
            if (!file.exists()) {
                file.mkdirs();
            }
            // Everything inside the callable runs on an io thread. Any exception is printed and
            // false is still returned, so the success handler also runs after a failed write.
            disposable.add(Observable.fromCallable(() -> {
                FileOutputStream fileOutputStream;
                try {
                    // From Android Q on, the file is an entry in MediaStore Downloads opened
                    // through a file descriptor; on older builds it is a plain file under dir, and
                    // append false overwrites a file with the same name.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        Uri uri = createDownloadEntry(context, inputFileName + ".vcf", dir, "text/vcard");
                        ParcelFileDescriptor pfd = getContentResolver().openFileDescriptor(uri, "rw");
                        fileOutputStream = new FileOutputStream(pfd.getFileDescriptor());
                    } else {
                        String fileName = inputFileName + ".vcf";
                        fileOutputStream = new FileOutputStream(dir + "/" + fileName, false);
                    }
                    // The loop bound comes from tempContactHandler but the items come from
                    // listMain; the two have the same size only because LoadContactsAsync fills
                    // them together.
                    for (int a = 0; a < tempContactHandler.getTotalContacts(); a++) {
                        createVCF.writeContact(BackUpActivity.this, fileOutputStream, getMainItem(a), false);
                    }
                    fileOutputStream.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return false;
            }).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(success -> {
                        if (dialog.isShowing()) {
                            dialog.dismissDialog();
                        }
                        notifySystemForFileUpdate(new File(Constants.PDF_Contacts + "/" + inputFileName + ".vcf"));
                        openReportList();


                    }));


        }

    }

    /**
     * Writes a two-column text report on an io thread. Its header has the total count, the
     * creation time, a blank line and the column titles, followed by one line for each contact.
     */
    private class CreateTextAsync {
        private CustomProgressDialog dialog;

        public CreateTextAsync(BackUpActivity activity) {
            dialog = new CustomProgressDialog(activity);
            dialog.setMessage("Please wait...");
            dialog.showDialog();
            vCard = new ArrayList<>();

            disposable.add(Observable.fromCallable(() -> {
                FileOutputStream fileOutputStream = null;

                try {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        Uri uri = createDownloadEntry(context, inputFileName + ".txt", dir, "text/plain");
                        ParcelFileDescriptor pfd = getContentResolver().openFileDescriptor(uri, "rw");
                        fileOutputStream = new FileOutputStream(pfd.getFileDescriptor());
                    } else {
                        String fileName = inputFileName + ".txt";
                        fileOutputStream = new FileOutputStream(dir + "/" + fileName, false);
                    }
                    // Every column is left-aligned and padded to 25 characters, and every line
                    // ends in CRLF; for example "Total Contacts" is followed by 11 spaces before
                    // the count.
                    fileOutputStream.write(String.format("%-25s %-25s \r\n", "Total Contacts", tempContactHandler.getTotalContacts()).getBytes());
                    fileOutputStream.write(String.format("%-25s %-25s \r\n", "Created", Constants.NewgetFileNameCurrentDateTime()).getBytes());
                    fileOutputStream.write(String.format("%-25s %-25s \r\n", "", "").getBytes());
                    fileOutputStream.write(String.format("%-25s %-25s \r\n", "Name", "Contact").getBytes());
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // A failure to open the file leaves fileOutputStream null; each write then throws,
                // the outer catch ends the loop, and the null check below skips the close.
                try {
                    for (int a = 0; a < tempContactHandler.getTotalContacts(); a++) {
                        try {
                            StringBuilder stringBuilderChild = new StringBuilder();
                            // Numbers are joined with ", " and the last two characters are
                            // removed: for ["111", "222"] the builder holds "111, 222, ", which
                            // becomes "111, 222".
                            for (String phn : tempContactHandler.tempContacts.get(a).phno) {
                                stringBuilderChild.append(phn + ", ");
                            }
                            stringBuilderChild.deleteCharAt(stringBuilderChild.length() - 1);
                            stringBuilderChild.deleteCharAt(stringBuilderChild.length() - 1);
                            fileOutputStream.write(String.format("%-25s " + "%-25s " + "\r\n", tempContactHandler.tempContacts.get(a).name, stringBuilderChild.toString()).getBytes());

                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Flush and close happen on the io thread before the main-thread handler runs, so
                // the media scan sees the finished file.
                if (fileOutputStream != null) {
                    try {
                        fileOutputStream.flush();
                        fileOutputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                return false;
            }).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(success -> {
                        if (dialog.isShowing()) {
                            dialog.dismissDialog();
                        }
                        // The scan path is built from Constants.PDF_Contacts, not from dir.
                        notifySystemForFileUpdate(new File(Constants.PDF_Contacts + "/" + inputFileName + ".txt"));
                        openReportList();

                    }));

        }

    }


    /**
     * Request code STORAGE_PERMISIION makes EasyPermissions rerun this after a grant. The export
     * folder is created before the name dialog opens.
     */
    @AfterPermissionGranted(Constants.STORAGE_PERMISIION)
    private void methodRequiresStoragePermission() {
        // Uses the same SDK split as the load path, so a grant from either request also covers the
        // other.
        String[] perms = Build.VERSION.SDK_INT > 29 ? Constants.perms_29 : Constants.perms;

        if (EasyPermissions.hasPermissions(this, perms)) {
            // Have permissions, do the thing!
            CheckFile();
            CustumNameDailog(position);
        } else {
            // Do not have permissions, request them now

            EasyPermissions.requestPermissions(
                    this,
                    getString(R.string.storage_permission),
                    Constants.STORAGE_PERMISIION,
                    perms);
        }
    }

    /**
     * Denials that can still be asked again are ignored here, and the user can retry by tapping
     * the button.
     */
    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {

        // (Optional) Check whether the user denied any permissions and checked "NEVER ASK AGAIN."
        // This will display a dialog directing them to enable the permission in app settings.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            new AppSettingsDialog.Builder(this).build().show();
        }

    }

    /**
     * Opens the report list only when contacts were loaded. CLEAR_TOP removes any activities above
     * an existing ReportsListActivity instance instead of stacking a new one.
     */
    private void openReportList() {
        if (tempContactHandler.getTotalContacts() > 0) {
            Constants.refreshGallery(Constants.getPublicRootPath() + "/" + inputFileName, context);
            startActivity(new Intent(BackUpActivity.this, ReportsListActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));

        }
    }

    public ArrayList<String> vCard;

    /**
     * Passes only the path to the media scanner, so the MIME type is inferred from the extension
     * and no completion callback is used.
     */
    private void notifySystemForFileUpdate(File fileName) {
        MediaScannerConnection.scanFile(this,
                new String[]{fileName.getPath()},
                null,
                null);
    }


    /*EXCEL CREATION*/
    public WritableWorkbook workbook;
    /**
     * The one sheet of the workbook, set in initExcel and filled in fillExcelData.
     */
    public WritableSheet excelSheet;
    public WritableCellFormat writableCellFormatHeader;
    public WritableCellFormat writableCellFormatHeaderBlue;
    public WritableCellFormat writableCellFormatHeaderGreen;
    public WritableCellFormat writableCellFormatHeaderRed;
    public WritableCellFormat writableCellFormatRow;
    public WritableCellFormat writableCellFormatRowGreen;
    public WritableCellFormat writableCellFormatRowRed;
    TempContactHandler tempContactHandler;
    private String repoType = "Todo";
    private String repoTitle = "List";

    /**
     * Opens the workbook and builds the cell formats. It runs on the main thread before
     * fillExcelData, which expects workbook, excelSheet and every format to be set. From Android Q
     * on, the workbook writes into a MediaStore Downloads stream kept in outputStream; on older
     * builds it writes straight to dir/name.xls.
     */
    private void initExcel() {
        File file1 = new File(dir, inputFileName + ".xls");
        WorkbookSettings wbSettings = new WorkbookSettings();
        wbSettings.setLocale(Locale.US);
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                Uri uri = createDownloadEntry(context, inputFileName + ".xls", dir, "application/vnd.ms-excel");
                outputStream = getContentResolver().openOutputStream(uri, "rw");
                workbook = Workbook.createWorkbook(outputStream, wbSettings);
            } else {
                workbook = Workbook.createWorkbook(file1, wbSettings);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        // createSheet is given index 0, so getSheet(0) returns the sheet that was just created.
        workbook.createSheet(repoType + " " + repoTitle, 0);
        excelSheet = workbook.getSheet(0);

        //data
        WritableFont rowFont = new WritableFont(WritableFont.TIMES, 10);
        // All seven formats use 10-point Times with wrapping on; they differ only in bold weight
        // and colour, with plain, red and green body formats and black, red, green and blue header
        // formats.
        writableCellFormatRow = new WritableCellFormat(rowFont);
        try {
            writableCellFormatRow.setWrap(true);
        } catch (WriteException e) {
            e.printStackTrace();
        }
        //data
        WritableFont rowFontRed = new WritableFont(WritableFont.TIMES, 10, WritableFont.NO_BOLD, false, UnderlineStyle.NO_UNDERLINE, Colour.RED);
        writableCellFormatRowRed = new WritableCellFormat(rowFontRed);
        try {
            writableCellFormatRowRed.setWrap(true);
        } catch (WriteException e) {
            e.printStackTrace();
        }
        //data
        WritableFont rowFontGreen = new WritableFont(WritableFont.TIMES, 10, WritableFont.NO_BOLD, false, UnderlineStyle.NO_UNDERLINE, Colour.GREEN);
        writableCellFormatRowGreen = new WritableCellFormat(rowFontGreen);
        try {
            writableCellFormatRowGreen.setWrap(true);
        } catch (WriteException e) {
            e.printStackTrace();
        }
        //head
        WritableFont headerFont = new WritableFont(WritableFont.TIMES, 10, WritableFont.BOLD, false, UnderlineStyle.NO_UNDERLINE, Colour.BLACK);
        writableCellFormatHeader = new WritableCellFormat(headerFont);
        try {
            writableCellFormatHeader.setWrap(true);
        } catch (WriteException e) {
            e.printStackTrace();
        }

        //head
        WritableFont headerFontRed = new WritableFont(WritableFont.TIMES, 10, WritableFont.BOLD, false, UnderlineStyle.NO_UNDERLINE, Colour.RED);
        writableCellFormatHeaderRed = new WritableCellFormat(headerFontRed);
        try {
            writableCellFormatHeaderRed.setWrap(true);
        } catch (WriteException e) {
            e.printStackTrace();
        }
        //head
        WritableFont headerFontGreen = new WritableFont(WritableFont.TIMES, 10, WritableFont.BOLD, false, UnderlineStyle.NO_UNDERLINE, Colour.GREEN);
        writableCellFormatHeaderGreen = new WritableCellFormat(headerFontGreen);
        try {
            writableCellFormatHeaderGreen.setWrap(true);
        } catch (WriteException e) {
            e.printStackTrace();
        }
        //head
        WritableFont headerFontBlue = new WritableFont(WritableFont.TIMES, 10, WritableFont.BOLD, false, UnderlineStyle.NO_UNDERLINE, Colour.BLUE);
        writableCellFormatHeaderBlue = new WritableCellFormat(headerFontBlue);
        try {
            writableCellFormatHeaderBlue.setWrap(true);
        } catch (WriteException e) {
            e.printStackTrace();
        }
        CellView cv = new CellView();
        cv.setFormat(writableCellFormatHeader);
        cv.setFormat(writableCellFormatHeaderRed);
        cv.setFormat(writableCellFormatHeaderGreen);
        cv.setFormat(writableCellFormatHeaderBlue);
        cv.setFormat(writableCellFormatRow);
        cv.setFormat(writableCellFormatRowRed);
        cv.setFormat(writableCellFormatRowGreen);
        cv.setAutosize(true);
    }


    /**
     * Fills the sheet in a fixed layout: row 0 holds the total, row 1 the creation time with a
     * thick bottom border, rows 2 and 3 stay empty, row 4 holds the column titles, and contacts
     * start at row 5.
     */
    private void fillExcelData() {

        addLabel(excelSheet, 0, 0, "Total", writableCellFormatHeaderGreen);
        addLabel(excelSheet, 1, 0, String.valueOf(tempContactHandler.getTotalContacts()), writableCellFormatHeader);

        addLabel(excelSheet, 0, 1, "Created Date", writableCellFormatHeaderRed);
        addLabel(excelSheet, 1, 1, Constants.NewgetFileNameCurrentDateTime(), writableCellFormatHeader, Border.BOTTOM, BorderLineStyle.THICK);

        addLabel(excelSheet, 0, 4, "Sr No.", writableCellFormatHeader);
        addLabel(excelSheet, 1, 4, "Name", writableCellFormatHeader);
        addLabel(excelSheet, 2, 4, "Contact", writableCellFormatHeader);
        int cellRowsIndex = 5;

        for (int a = 0; a < tempContactHandler.getTotalContacts(); a++) {
            // The serial number is the row index minus 4, so the first contact at row 5 gets 1.
            addLabel(excelSheet, 0, cellRowsIndex, String.valueOf(cellRowsIndex - 4), writableCellFormatRow);
            addLabel(excelSheet, 1, cellRowsIndex, tempContactHandler.tempContacts.get(a).name, writableCellFormatRow);
            for (int go = 0; go < tempContactHandler.tempContacts.get(a).phno.size(); go++) {
                // Each number gets its own cell, from the Contact column on.
                addLabel(excelSheet, 2 + go, cellRowsIndex, tempContactHandler.tempContacts.get(a).phno.get(go), writableCellFormatRow);
            }
            cellRowsIndex++;
        }

        sheetAutoFitColumns(excelSheet);
    }


    private void addNumber(WritableSheet sheet, int column, int row, double clabel, WritableCellFormat style) {
        jxl.write.Number number;
        number = new jxl.write.Number(column, row, clabel, style);
        try {
            sheet.addCell(number);
        } catch (WriteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Adds a text cell at the given column and row; a WriteException is printed and the cell is
     * skipped.
     */
    private void addLabel(WritableSheet sheet, int column, int row, String clabel, WritableCellFormat style) {
        Label label;
        label = new Label(column, row, clabel, style);
        try {
            sheet.addCell(label);
        } catch (WriteException e) {
            e.printStackTrace();
        }
    }

    /**
     * The border is set on the style object before the label is made; if setting it fails, the
     * exception is printed and the label is still added.
     */
    private void addLabel(WritableSheet sheet, int column, int row, String clabel, WritableCellFormat style, Border all, BorderLineStyle style1) {
        Label label;
        try {
            style.setBorder(all, style1);
        } catch (WriteException e) {
            e.printStackTrace();
        }
        label = new Label(column, row, clabel, style);
        try {
            sheet.addCell(label);
        } catch (WriteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sizes each column from its longest trimmed text, capped at 255 characters. Columns with no
     * cells, or with only empty cells, keep their current width.
     */
    private void sheetAutoFitColumns(WritableSheet sheet) {
        for (int i = 0; i < sheet.getColumns(); i++) {
            Cell[] cells = sheet.getColumn(i);
            if (cells.length == 0)
                continue;

            int maxLength = -1;

            for (int j = 0; j < cells.length; j++) {

                // The untrimmed length is compared but the trimmed length is stored, so the result
                // is the trimmed length of the cell that won the comparison.
                if (cells[j].getContents().length() > maxLength) {
                    String contents = cells[j].getContents();

                    if (contents == null || contents.isEmpty())
                        continue;

                    maxLength = contents.trim().length();
                }
            }
            if (maxLength == -1)
                continue;

            maxLength = maxLength > 255 ? 255 : maxLength;

            CellView cv = sheet.getColumnView(i);
            // jxl widths are in 1/256 of a character, so 10 characters give 10 * 256 + 100 = 2660,
            // and the 255 cap gives at most 65380.
            cv.setSize(maxLength * 256 + 100);
            sheet.setColumnView(i, cv);
        }
    }

    /**
     * Set only on the Android Q and later path of initExcel; it stays null on older builds, which
     * is why closeExcel checks it.
     */
    OutputStream outputStream;

    /**
     * write must come before close, because close does not add data. The MediaStore stream is
     * closed after the workbook so the workbook's last bytes reach it.
     */
    private void closeExcel() {
        try {
            workbook.write();
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            workbook.close();
            if (outputStream != null) {
                outputStream.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (WriteException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Forward results to EasyPermissions
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {

    }

    /**
     * Splits the Excel export across threads: initExcel runs on the main thread, fillExcelData on
     * an io thread, and closeExcel, the media scan and the report list on the main thread.
     */
    private class CreateExcelAsync {
        private CustomProgressDialog dialog;

        public CreateExcelAsync(BackUpActivity activity) {
            dialog = new CustomProgressDialog(activity);
            dialog.setMessage("Please wait...");
            dialog.showDialog();

            // initExcel runs here, in the constructor, so the sheet and formats exist before the
            // io thread starts filling cells.
            initExcel();
            disposable.add(Observable.fromCallable(() -> {
                fillExcelData();
                return false;
            }).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(success -> {
                        // The workbook is written and closed before the scan, so the scanner sees
                        // the finished .xls file.
                        closeExcel();
                        notifySystemForFileUpdate(new File(Constants.PDF_Contacts + "/" + inputFileName + ".xls"));
                        if (dialog.isShowing()) {
                            dialog.dismissDialog();
                        }
                        openReportList();

                    }));


        }

    }

    /**
     * Reads all phone rows on an io thread and fills tempContactHandler and listMain side by side;
     * the dialog closes when reading ends.
     */
    private class LoadContactsAsync {

        private CustomProgressDialog dialog;

        public LoadContactsAsync() {

            dialog = new CustomProgressDialog(BackUpActivity.this);
            dialog.setMessage("Please wait...");
            // The dialog is shown only if the activity is still alive, because a window cannot be
            // shown for a finishing activity.
            if (weakReference.get() != null && !weakReference.get().isFinishing()) {
                dialog.showDialog();
            }

            disposable.add(Observable.fromCallable(() -> {
                ContentResolver cr = getContentResolver();
                // Only the sort key and the number are read, sorted ascending by sort key, so rows
                // that belong to the same name come next to each other.
                Cursor cur = cr.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, new String[]{ContactsContract.CommonDataKinds.Phone.SORT_KEY_PRIMARY, ContactsContract.CommonDataKinds.Phone.NUMBER}, null, null, ContactsContract.CommonDataKinds.Phone.SORT_KEY_PRIMARY + " ASC");
                while (cur.moveToNext()) {
                    // The handler copy has dashes, spaces and brackets removed, so "(555)
                    // 123-4567" becomes "5551234567"; listMain keeps the number as the cursor
                    // returned it.
                    tempContactHandler.addContact(cur.getString(0), cur.getString(1).replaceAll("([- )(]|)", ""));
                    Contact contact = new Contact(0L, cur.getString(0), 1, "Number", cur.getString(1), " ", new AccountInfo(context,"PHONE",null));
                    // One entry per name, as in tempContactHandler, so getMainItem(a) is that name's
                    // contact with all of its numbers.
                    if (listMain.size() < tempContactHandler.getTotalContacts()) {
                        // A new Contact is added only when the handler's count has grown past
                        // listMain's size, meaning the row started a new entry in the handler.
                        listMain.add(contact);
                    } else {
                        // When the count did not grow, the number belongs to the last entry, which
                        // is right only while rows for the same name come next to each other.
                        listMain.get(listMain.size() - 1).addPhoneNumber(1, "Number", cur.getString(1));
                    }
                }
                cur.close();
                return false;
            }).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(success -> {
                        // The subscription has no error handler, so only a successful read reaches
                        // this dismiss.
                        if (dialog.isShowing()) {
                            dialog.dismissDialog();
                        }

                    }));
        }


    }

    /**
     * Returns the Contact whose index matches tempContactHandler.tempContacts, from the static
     * listMain.
     */
    public Contact getMainItem(int pos) {
        return this.listMain.get(pos);
    }


    /**
     * Limits native ad loading to three tries in total, counted in adLoadAttempts across retries.
     */
    private static final int MAX_AD_LOAD_ATTEMPTS = 3;
    private int adLoadAttempts = 0;

    private NativeAd nativeAd;
    FrameLayout flPlaceHolder;
    View shimmerView;
    AdRequest native_ad_request;
    BackUpActivity backUpActivity;
    WeakReference<BackUpActivity> weakReference;

    /**
     * Loads one medium native ad into flPlaceHolder and hides the shimmer view when it arrives.
     * Ad-free users never request an ad, and the ad area stays hidden for them.
     */
    private void refreshAd() {

        if (AppPref.getIsAdfree()) {
            llAdLayout.setVisibility(View.GONE);
            return;
        }

        try {
            VideoOptions videoOptions = new VideoOptions.Builder()
                    .setStartMuted(true)
                    .build();

            NativeAdRequest request = new NativeAdRequest.Builder(
                    Ad_Global.AD_Native,
                    Collections.singletonList(NativeAd.NativeAdType.NATIVE)
            ).setVideoOptions(videoOptions).build();

            // Both callbacks move to the UI thread before they touch views or the nativeAd field.
            NativeAdLoader.load(request, new NativeAdLoaderCallback() {
                @Override
                public void onNativeAdLoaded(@NonNull NativeAd ad) {
                    runOnUiThread(() -> {
                        // An ad that arrives after the activity started finishing is destroyed at
                        // once and never shown.
                        if (isFinishing() || isDestroyed()) {
                            ad.destroy();
                            return;
                        }

                        // The earlier ad is destroyed before it is replaced, so a retry or a
                        // second load keeps only one live ad.
                        if (nativeAd != null) {
                            nativeAd.destroy();
                        }
                        nativeAd = ad;

                        if (nativeAd != null) {
                            try {
                                NativeAdView adView = (NativeAdView) getLayoutInflater()
                                        .inflate(R.layout.ad_admob_native_medium, null);

                                Ad_Global.populateMedium(nativeAd, adView);

                                if (shimmerView != null) shimmerView.setVisibility(View.GONE);
                                if (flPlaceHolder != null) {
                                    flPlaceHolder.removeAllViews();
                                    flPlaceHolder.addView(adView);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }

                @Override
                public void onAdFailedToLoad(@NonNull LoadAdError error) {
                    runOnUiThread(() -> {
                        if (isFinishing() || isDestroyed()) return;

                        // The first and second failures schedule a new load after 2000 ms; the
                        // third failure brings the count to 3 and hides the ad area.
                        adLoadAttempts++;
                        if (adLoadAttempts < MAX_AD_LOAD_ATTEMPTS) {
                            new Handler(Looper.getMainLooper())
                                    .postDelayed(() -> refreshAd(), 2000);
                        } else if (llAdLayout != null) {
                            llAdLayout.setVisibility(View.GONE);
                        }
                    });
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Releases the ad and disposes every pending Rx subscription, so no export or load callback
     * runs after the activity is gone.
     */
    @Override
    protected void onDestroy() {
        try {
            if (nativeAd != null) {
                nativeAd.destroy();
                nativeAd = null;
            }
            if (disposable != null) {
                disposable.dispose();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    // Creates an empty entry in MediaStore Downloads and returns its uri
    private static Uri createDownloadEntry(Context context, String fileName, String dirNamePath, String mimeType) throws IOException {
        // Makes a MediaStore Downloads entry at the given relative path and type, opens it once to
        // check that it can be written, and returns its uri. On failure the entry is deleted and
        // the IOException is rethrown to the caller.
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, fileName);
        values.put(MediaStore.MediaColumns.MIME_TYPE, mimeType);
        values.put(MediaStore.MediaColumns.RELATIVE_PATH, dirNamePath);

        ContentResolver resolver = context.getContentResolver();
        Uri itemUri = null;
        try {
            itemUri = resolver.insert(MediaStore.Downloads.getContentUri(MediaStore.VOLUME_EXTERNAL), values);
            if (itemUri != null) {
                // The stream is opened only as a write check and is closed at once by
                // try-with-resources; callers open the uri again to write.
                try (OutputStream stream = resolver.openOutputStream(itemUri)) {
                    if (stream == null) {
                        throw new IOException("Failed to get output stream.");
                    }
                }
            } else {
                throw new IOException("Failed to create new MediaStore record.");
            }
        } catch (IOException e) {
            if (itemUri != null) {
                resolver.delete(itemUri, null, null);
            }
            throw e;
        }
        return itemUri;
    }


    /**
     * Runs on the io thread of CreatePDFAsync and schedules a second chain: the HTML is built on
     * another io thread, then loaded into a WebView on the main thread. If building fails, html[0]
     * stays "" and that empty page is still loaded.
     */
    public void ExportPDF() {
        // A one-element array lets the lambdas store the result, because a local captured by a
        // lambda must be effectively final.
        final String[] html = {""};

        disposable.add(Observable.fromCallable(() -> {
            try {
                html[0] = createHtml(convertToHtmlString());
            } catch (Exception e) {
                try {
                    e.printStackTrace();
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
            }

            return false;
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(success -> {
                    loadUrl(html[0]);

                }));

    }

    /**
     * Fills the template: #table becomes the rows when there are any, and #totalCount always
     * becomes the contact count. With no rows, the #table marker stays in the page.
     */
    private String createHtml(String htmlTemplate) {
        String contactRows = getTableText();

        if (contactRows != null && contactRows.length() != 0) {
            htmlTemplate = htmlTemplate.replace("#table", contactRows);
        }
        return htmlTemplate.replace("#totalCount", tempContactHandler.tempContacts.size() + "");

    }

    private String getTableText() {
        StringBuilder finalHtml = new StringBuilder();
        String rowTemplate = getTableRow();
        addContactsToTable(tempContactHandler.tempContacts, rowTemplate, finalHtml);
        return finalHtml.toString();
    }

    private String getTableRow() {
        return "<tr style=\"border-bottom: 1px dotted #ccc; padding: 5px;\">\n" +
                "    <td><b>#srNo</b></td>\n" +
                "    <td>#contactName</td>\n" +
                "    <td>#contactPhone</td>\n" +
                "</tr>\n";
    }

    /**
     * Makes one table row per contact, numbered from 1. The name and the joined numbers are
     * HTML-encoded, so characters such as < and & in a name do not break the table.
     */
    private void addContactsToTable(ArrayList<TempContacts> contactList, String rowTemplate, StringBuilder finalHtml) {
        for (int i = 0; i < contactList.size(); i++) {
            TempContacts contact = contactList.get(i);
            String row = rowTemplate.replace("#srNo", (i + 1) + "");
            row = row.replace("#contactName", TextUtils.htmlEncode(contact.name));
            StringBuilder stringBuilderChild = new StringBuilder();

            for (String phn : contactList.get(i).phno) {
                stringBuilderChild.append(phn + ", ");
            }
            // Removes the trailing ", " in the same way as the text export: "111, 222, " becomes
            // "111, 222".
            stringBuilderChild.deleteCharAt(stringBuilderChild.length() - 1);
            stringBuilderChild.deleteCharAt(stringBuilderChild.length() - 1);
            finalHtml.append(row.replace("#contactPhone", TextUtils.htmlEncode(stringBuilderChild.toString())));
        }
    }

    WebView webView;
    /**
     * In the WebView, the back key moves back through its history while it can; otherwise the
     * event is left for the activity to handle.
     */
    class backInWB implements View.OnKeyListener {
        @Override
        public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
            if (keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
                WebView webView = (WebView) view;
                if (keyCode != KeyEvent.KEYCODE_BACK || !webView.canGoBack()) {
                    return false;
                }
                webView.goBack();
                return true;
            }
            return false;
        }
    }

    /**
     * The WebView is never attached to a layout; it exists only to render the HTML so that
     * onPageFinished can start the PDF print.
     */
    public void loadUrl(final String urlString) {
        try {
            webView = new WebView(context);

            WebSettings webSettings = webView.getSettings();
            webSettings.setJavaScriptEnabled(true);
            webSettings.setLoadWithOverviewMode(true);
            webSettings.setUseWideViewPort(true);
            webSettings.setBuiltInZoomControls(true);
            webSettings.setDisplayZoomControls(false);
            webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
            webView.setOnKeyListener(new backInWB());

            webView.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                    // Printing starts only after the page has finished loading, so the PDF holds
                    // the full table.
                    createWebPrintJob(view);
                }

                @Override
                public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                }

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                    String url = request.getUrl().toString();
                    Log.d("TAG", "WebView: Loading URL: " + url);

                    // Open Google Play Store links in the Play Store app
                    if (url.startsWith("https://play.google.com")) {
                        try {
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                            intent.setPackage("com.android.vending"); // Force open Play Store app
                            startActivity(intent);
                            return true; // Prevent WebView from handling this
                        } catch (ActivityNotFoundException e) {
                            Log.e("TAG", "Play Store app not installed: " + e.getMessage());
                            Toast.makeText(context, "Google Play Store not installed", Toast.LENGTH_SHORT).show();
                            view.loadUrl(url); // Load in WebView if Play Store isn't installed
                            return true;
                        }
                    }

                    // Allow HTTP/HTTPS links to open in WebView
                    if (url.startsWith("https://") || url.startsWith("http://")) {
                        view.loadUrl(url);
                        return true;
                    }

                    return false;
                }
            });

            // The HTML is loaded as a string with a file base URL, so relative references in the
            // template resolve against that folder.
            webView.loadDataWithBaseURL("file:////data/user/0/com.talsavel.duplicatecontacts/", urlString, "text/html", "UTF-8", null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Reads the contacts.html asset into one string. Lines are joined without line breaks, which
     * is harmless for HTML but merges any line-based comments or text.
     */
    public String convertToHtmlString() {
        InputStream inputStream = null;
        try {
            inputStream = context.getAssets().open("contacts.html");
        } catch (IOException e) {
            e.printStackTrace();
        }
        StringBuilder sb = new StringBuilder();
        BufferedReader br = null;
        try {
            br = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        String line;
        try {
            while ((line = br.readLine()) != null) {
                sb.append(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            br.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return sb.toString();
    }

    /**
     * Prints the rendered page to an A4 PDF at 600 dpi with no margins, named inputFileName.pdf
     * under dir. One second later it clears the pending subscriptions and opens the report list.
     */
    public void createWebPrintJob(WebView webView) {
        try {
            String jobName = context.getString(R.string.app_name) + " Document";
            // The 600 by 600 resolution sets the print density; the media size sets the page
            // shape.
            PrintAttributes attributes = new PrintAttributes.Builder()
                    .setMediaSize(PrintAttributes.MediaSize.ISO_A4)
                    .setResolution(
                            new PrintAttributes.Resolution("pdf", "pdf", 600, 600))
                    .setMinMargins(PrintAttributes.Margins.NO_MARGINS).build();
            PdfPrint pdfPrint = new PdfPrint(attributes);


            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {

                String fileName = inputFileName + ".pdf";
                ContentValues values = new ContentValues();
                values.put(MediaStore.MediaColumns.DISPLAY_NAME, fileName);
                values.put(MediaStore.MediaColumns.MIME_TYPE, "application/pdf");
                values.put(MediaStore.MediaColumns.RELATIVE_PATH, dir);

                // Insert the content values into the MediaStore files collection; the returned
                // uri is where the PDF gets written.
                Uri fileUri = context.getContentResolver().insert(MediaStore.Files.getContentUri(MediaStore.VOLUME_EXTERNAL), values);

                // On Android Q and later, PdfPrint receives the MediaStore uri; on older builds it
                // receives the folder and the file name.
                PrintDocumentAdapter printAdapter = webView.createPrintDocumentAdapter(jobName);
                pdfPrint.print(printAdapter, fileUri, fileName, context);
                // clear disposes every subscription held by the container but leaves it usable for
                // later exports, while dispose in onDestroy also blocks any further additions.
                disposable.clear();
                // The delayed step runs on this thread's looper, which is the main one because
                // onPageFinished calls this method. The fixed 1000 ms delay comes before the
                // report list opens.
                new Handler(Looper.myLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            disposable.clear();

                            openReportList();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, 1000);
            } else {

                String fileName = inputFileName + ".pdf";
                PrintDocumentAdapter printAdapter = webView.createPrintDocumentAdapter(jobName);
                // Below Android Q the file goes straight into the dir folder, with no MediaStore
                // entry.
                pdfPrint.print(printAdapter, new File(dir), fileName);

                new Handler(Looper.myLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            disposable.clear();

                            openReportList();

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, 1000);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean saveToPdf() {
        return false;
    }

}
