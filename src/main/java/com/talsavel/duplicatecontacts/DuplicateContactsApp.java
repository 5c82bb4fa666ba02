package com.talsavel.duplicatecontacts;

import android.app.Application;

import com.talsavel.duplicatecontacts.Utils.AppOpenManager;

/**
 * Gives AppPref its context and starts the app-open ad manager, which nothing else creates.
 */
public class DuplicateContactsApp extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        AppPref.init(this);
        new AppOpenManager(this);
    }
}
