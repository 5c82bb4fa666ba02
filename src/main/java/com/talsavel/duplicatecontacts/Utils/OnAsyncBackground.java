/*
 * Callbacks that BackgroundAsync calls in order: before the work, on an io thread, and after it.
 */
package com.talsavel.duplicatecontacts.Utils;

public interface OnAsyncBackground {
    void onPreExecute();

    void doInBackground();

    void onPostExecute();
}
