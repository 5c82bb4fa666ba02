/*
 * Single-method callback, BackScreen, taking no arguments and returning nothing.
 */
package com.talsavel.duplicatecontacts.Utils;

public interface adBackScreenListener {
    void BackScreen();
}
