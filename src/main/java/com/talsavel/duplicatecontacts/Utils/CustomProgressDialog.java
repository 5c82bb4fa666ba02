/*
 * Wraps a non-cancelable Dialog built from a layout with a message view and a progress bar.
 * showDialog shows it only while the owning activity is alive and it is not already shown.
 * dismissDialog always resets the flag, even when dismissing fails. isShowing reports this class's
 * own flag rather than the Dialog's state.
 */
package com.talsavel.duplicatecontacts.Utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.util.Log;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.talsavel.duplicatecontacts.R;

import java.lang.ref.WeakReference;

public class CustomProgressDialog {
    /**
     * Set only after a successful show and cleared by dismissDialog, which lets showDialog avoid
     * showing the dialog twice.
     */
    boolean isShowing = false;
    private Dialog progressDialog = null;
    TextView textView, txtPercent;
    ProgressBar progressBar;
    WeakReference<Activity> weakReference;
    Activity activity;

    public CustomProgressDialog(Activity activity) {
        progressDialog = new Dialog(activity);
        this.activity = activity;
        weakReference = new WeakReference<>(activity);
        progressDialog.setContentView(R.layout.bacup_restore_progress_dialog);
        textView = progressDialog.findViewById(R.id.message);
        progressBar = progressDialog.findViewById(R.id.progressBar);
        progressDialog.setCancelable(false);
    }

    public void setPercent(String data) {
    }

    public void showDialog() {
        try {
            // Showing a dialog for a finishing or destroyed activity fails, so the call is skipped
            // in those cases.
            if (activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
                if (progressDialog != null && !isShowing) {
                    progressDialog.show();
                    isShowing = true;
                }
            }
        } catch (Exception e) {
            Log.e("CustomProgressDialog", "Error showing progress dialog", e);
        }
    }

    public void dismissDialog() {
        try {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        } catch (Exception e) {
            Log.e("CustomProgressDialog", "Error dismissing progress dialog", e);
        } finally {
            // Placed in finally so the flag clears even when dismiss throws, which lets showDialog
            // run again.
            isShowing = false;
        }
    }

    public void setProgress(int value) {
        // progressBar comes from findViewById and is null if the layout has no view with that id.
        if (progressBar != null) {
            progressBar.setProgress(value);
        }
    }

    public void setMessage(String data) {
        textView.setText(data);
    }


    public boolean isShowing() {
        return isShowing;
    }

    public void setOnKeyListener(DialogInterface.OnKeyListener listener) {
        progressDialog.setOnKeyListener(listener);
    }

    public void setCancelable(boolean flatCancelable) {
        progressDialog.setCancelable(flatCancelable);
    }
}
