/*
 * Runs a task off the main thread, optionally behind a blocking progress dialog, in the style of
 * AsyncTask. Everything starts in the constructor. It shows the dialog if requested, then calls
 * onPreExecute on the caller's thread. It then runs doInBackground on an RxJava io thread and,
 * back on the main thread, dismisses the dialog and calls onPostExecute.
 */
package com.talsavel.duplicatecontacts.Utils;

import android.app.Activity;
import android.content.Context;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

public class BackgroundAsync {
    /**
     * Holds the subscription created in the constructor.
     */
    CompositeDisposable disposable = new CompositeDisposable();
    private OnAsyncBackground onAsyncBackground;
    private Context context;
    private CustomProgressDialog dialog;
    private boolean isProgress;
    private String defaultDialogMessage = "Please wait ...";
    private String dialogMessage;

    public BackgroundAsync(Context context, boolean isProgress,
                           String dialogMessage,
                           OnAsyncBackground onAsyncBackground) {
        this.context = context;
        this.isProgress = isProgress;
        this.onAsyncBackground = onAsyncBackground;
        this.dialogMessage = dialogMessage;
        // The context must be an Activity, or this cast throws ClassCastException; the dialog is
        // created even when isProgress is false.
        dialog = new CustomProgressDialog((Activity) context);
        if (this.isProgress) {
            try {
                // A null or empty message falls back to "Please wait ...".
                dialog.setMessage(dialogMessage == null || dialogMessage.length() <= 0 ? defaultDialogMessage : dialogMessage);
                dialog.setCancelable(false);
                try {
                    dialog.showDialog();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        onAsyncBackground.onPreExecute();
        disposable.add(Observable.fromCallable(() -> {
            onAsyncBackground.doInBackground();
            // The Boolean exists only because fromCallable must emit a non-null item; the
            // subscriber ignores it.
            return false;
        }).doOnError(Throwable::printStackTrace)
                // A failed doInBackground ends like a finished one, so the dialog still closes
                // and onPostExecute still runs.
                .onErrorReturnItem(false).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(p -> {
                    try {

                        // Checked first because the dialog was shown only when isProgress was
                        // true.
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismissDialog();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Runs after the dismissal attempt, whether or not a dialog was ever shown.
                    onAsyncBackground.onPostExecute();
                }));
    }

}
