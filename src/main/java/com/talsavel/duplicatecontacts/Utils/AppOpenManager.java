/*
 * Loads and shows app-open full-screen ads when the app comes to the foreground. The constructor
 * registers for both process lifecycle and activity callbacks. The activity callbacks keep
 * currentActivity pointing at the most recently started or resumed activity, and the process
 * onStart calls showAdIfAvailable. With no cached ad, that call only starts a load, so the first
 * foreground event shows nothing and a later one shows the loaded ad. After every dismissal, show
 * failure or exception, a new ad is fetched.
 */
package com.talsavel.duplicatecontacts.Utils;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.util.Log;

import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.google.android.libraries.ads.mobile.sdk.appopen.AppOpenAd;
import com.google.android.libraries.ads.mobile.sdk.appopen.AppOpenAdEventCallback;
import com.google.android.libraries.ads.mobile.sdk.common.AdLoadCallback;
import com.google.android.libraries.ads.mobile.sdk.common.AdRequest;
import com.google.android.libraries.ads.mobile.sdk.common.FullScreenContentError;
import com.google.android.libraries.ads.mobile.sdk.common.LoadAdError;

public class AppOpenManager implements
        LifecycleObserver, DefaultLifecycleObserver, Application.ActivityLifecycleCallbacks {

    private static final String LOG_TAG = "AppOpenManager";
    /**
     * Holds at most one loaded ad; it is cleared when handed off for showing or when a load fails.
     */
    private AppOpenAd appOpenAd = null;

    /**
     * Ad unit id, read once from the native library when the class is initialised and passed to
     * every AdRequest.
     */
    public static String AD_OPEN;

    static {
        // The library must be loaded before StrADOpen is called, so this order inside the static
        // block is required.
        System.loadLibrary("native-lib");
        AD_OPEN = StrADOpen();
    }

    public static native String StrADOpen();

    /**
     * Static, so it is shared across instances; it stops a second ad from starting while one is on
     * screen.
     */
    private static boolean isShowingAds = false;
    private Application myApplication;
    private Activity currentActivity;

    public AppOpenManager(Application application) {
        this.myApplication = application;
        myApplication.registerActivityLifecycleCallbacks(this);
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
    }

    @Override
    public void onStart(LifecycleOwner owner) {
        showAdIfAvailable();
    }

    public void fetchAd() {

        // Loading is skipped while an ad is already cached.
        if (isAdAvailable()) {
            return;
        }

        AdLoadCallback<AppOpenAd> loadCallback =
                new AdLoadCallback<AppOpenAd>() {

                    @Override
                    public void onAdLoaded(AppOpenAd ad) {
                        // A successful load fills the cache that the next showAdIfAvailable call
                        // uses.
                        appOpenAd = ad;
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        Log.d("POENAD", "onAdFailedToLoad: " + loadAdError.getMessage());
                        appOpenAd = null;
                    }
                };

        AppOpenAd.load(getAdRequest(), loadCallback);
    }

    public void showAdIfAvailable() {
        if (isShowingAds) {
            Log.d(LOG_TAG, "An App Open Ad is already showing.");
            return;
        }

        if (!isAdAvailable()) {
            Log.d(LOG_TAG, "App Open Ad is not ready. Loading a new ad.");
            fetchAd();
            return;
        }

        // Without a live activity that is not finishing there is nothing to show on, so the cached
        // ad is kept for a later attempt.
        if (currentActivity == null || currentActivity.isFinishing()) {
            Log.d(LOG_TAG, "Current Activity is null or finishing.");
            return;
        }

        AppOpenAd adToShow = appOpenAd;
        appOpenAd = null; // Prevent the same ad from being shown again

        try {
            adToShow.setAdEventCallback(new AppOpenAdEventCallback() {
                @Override
                public void onAdShowedFullScreenContent() {
                    // The flag is set only once the ad is actually on screen, and it is cleared on
                    // dismissal or on a show failure.
                    isShowingAds = true;
                    Log.d(LOG_TAG, "App Open Ad showed successfully");
                }
                @Override
                public void onAdFailedToShowFullScreenContent(FullScreenContentError fullScreenContentError) {
                    isShowingAds = false;
                    Log.e(LOG_TAG, "App Open Ad failed to show: " + fullScreenContentError.getMessage());
                    fetchAd();
                }
                @Override
                public void onAdDismissedFullScreenContent() {
                    isShowingAds = false;
                    Log.d(LOG_TAG, "App Open Ad dismissed");
                    // Reloading after dismissal means an ad is ready for the next time the app
                    // comes to the foreground.
                    fetchAd();
                }
                @Override
                public void onAdImpression() {
                    Log.d(LOG_TAG, "App Open Ad impression recorded");
                }
            });

            adToShow.show(currentActivity);

        } catch (Exception e) {
            // Any exception from setting the callback or calling show is handled like a show
            // failure: the flag is reset and a new ad is requested.
            isShowingAds = false;
            Log.e(LOG_TAG, "Error while showing App Open Ad", e);
            fetchAd(); // Try to reload after an error
        }
    }

    private AdRequest getAdRequest() {
        return new AdRequest.Builder(AD_OPEN).build();
    }

    public boolean isAdAvailable() {
        return appOpenAd != null;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

    }

    @Override
    public void onActivityStarted(Activity activity) {
        // Tracks the activity most recently started or resumed, so the ad appears over whatever is
        // in front.
        currentActivity = activity;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        currentActivity = activity;
    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Destroying any activity clears the reference, even one that is not current; the next
        // start or resume sets it again.
        currentActivity = null;
    }
}
