package android.print;

import android.content.Context;
import android.net.Uri;
import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;
import android.util.Log;

import java.io.File;
import java.io.IOException;

/**
 * Prints a PrintDocumentAdapter straight into a file without the print dialog: lays the document
 * out with the given attributes, then writes all of its pages. It lives in android.print because
 * the result callbacks' constructors are hidden from other packages.
 */
public class PdfPrint {
    private static final String TAG = "PdfPrint";
    private final PrintAttributes printAttributes;

    public PdfPrint(PrintAttributes printAttributes) {
        this.printAttributes = printAttributes;
    }

    /**
     * Writes into the file behind a content Uri, such as a MediaStore item.
     */
    public void print(PrintDocumentAdapter printAdapter, Uri uri, String fileName, Context context) {
        try {
            print(printAdapter, context.getContentResolver().openFileDescriptor(uri, "rw"));
        } catch (IOException e) {
            Log.e(TAG, "Cannot open " + fileName, e);
        }
    }

    /**
     * Writes dir/fileName, creating the folder and replacing an older file.
     */
    public void print(PrintDocumentAdapter printAdapter, File dir, String fileName) {
        try {
            dir.mkdirs();
            print(printAdapter, ParcelFileDescriptor.open(new File(dir, fileName),
                    ParcelFileDescriptor.MODE_CREATE | ParcelFileDescriptor.MODE_TRUNCATE | ParcelFileDescriptor.MODE_READ_WRITE));
        } catch (IOException e) {
            Log.e(TAG, "Cannot open " + fileName, e);
        }
    }

    private void print(PrintDocumentAdapter printAdapter, ParcelFileDescriptor descriptor) {
        printAdapter.onStart();
        printAdapter.onLayout(null, printAttributes, new CancellationSignal(), new PrintDocumentAdapter.LayoutResultCallback() {
            @Override
            public void onLayoutFinished(PrintDocumentInfo info, boolean changed) {
                printAdapter.onWrite(new PageRange[]{PageRange.ALL_PAGES}, descriptor, new CancellationSignal(),
                        new PrintDocumentAdapter.WriteResultCallback() {
                            @Override
                            public void onWriteFinished(PageRange[] pages) {
                                finish(printAdapter, descriptor);
                            }

                            @Override
                            public void onWriteFailed(CharSequence error) {
                                Log.e(TAG, "Write failed: " + error);
                                finish(printAdapter, descriptor);
                            }
                        });
            }

            @Override
            public void onLayoutFailed(CharSequence error) {
                Log.e(TAG, "Layout failed: " + error);
                finish(printAdapter, descriptor);
            }
        }, null);
    }

    private static void finish(PrintDocumentAdapter printAdapter, ParcelFileDescriptor descriptor) {
        try {
            descriptor.close();
        } catch (IOException e) {
            Log.e(TAG, "Close failed", e);
        }
        printAdapter.onFinish();
    }
}
