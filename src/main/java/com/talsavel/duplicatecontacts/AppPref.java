package com.talsavel.duplicatecontacts;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Flags kept in SharedPreferences. getIsAdfree has no Context, so it reads through the application
 * context that DuplicateContactsApp hands in at start.
 */
public class AppPref {
    private static final String PREF_NAME = "AppPref";
    private static final String IS_ADFREE = "IsAdfree";
    private static final String TERMS_ACCEPT = "TermsAccept";
    private static final String FIRST_RATE_US = "FirstRateUs";
    private static final String SHOW_RATE_US = "ShowRateUs";

    private static Context appContext;

    public static void init(Context context) {
        appContext = context.getApplicationContext();
    }

    private static SharedPreferences getPref(Context context) {
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Ad-free is a purchase state. This app has no billing, so nothing here sets it and it stays
     * false unless the stored flag says otherwise.
     */
    public static boolean getIsAdfree() {
        return appContext != null && getPref(appContext).getBoolean(IS_ADFREE, false);
    }

    public static boolean IsTermsAccept(Context context) {
        return getPref(context).getBoolean(TERMS_ACCEPT, false);
    }

    public static void setTermsAccept(Context context, boolean value) {
        getPref(context).edit().putBoolean(TERMS_ACCEPT, value).apply();
    }

    public static boolean getFirstRateUs(Context context) {
        return getPref(context).getBoolean(FIRST_RATE_US, false);
    }

    public static void setFirstRateUs(Context context, boolean value) {
        getPref(context).edit().putBoolean(FIRST_RATE_US, value).apply();
    }

    public static boolean getShowRateUs(Context context) {
        return getPref(context).getBoolean(SHOW_RATE_US, false);
    }

    public static void setShowRateUs(Context context, boolean value) {
        getPref(context).edit().putBoolean(SHOW_RATE_US, value).apply();
    }
}
