/*
 * Stand-in for Google UMP (not served here): only the members this app calls. The consent update
 * succeeds, a form is available, consent is NOT_REQUIRED and a shown form reports its dismissal.
 */
package com.google.android.ump;

public class FormError {
}
