/*
 * Callback pair that a caller implements to hear which of two buttons was chosen, with a boolean
 * passed on OK.
 */
package com.talsavel.duplicatecontacts;

public interface TwoButtonDialogListener {
    public void onOk(boolean check);

    public void onCancel();
}
