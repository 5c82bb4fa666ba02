/*
 * Loads an anchored adaptive banner into containers the caller passes in, showing a shimmer
 * placeholder while it loads, and fills a native ad layout from a loaded NativeAd. Ad unit and
 * publisher IDs come from native methods in a loaded native library and are read once, when the
 * class initializes, into static fields. loadBanner starts attempt 1 of loadBannerAdInternal. That
 * method runs on the UI thread, does nothing but hide the views for ad-free users, stops if the
 * activity is finishing, and uses the static isBannerLoading flag so only one banner request is in
 * flight at a time across the app. A failed load is retried after a delay, up to MAX_RETRY
 * attempts, after which the containers are hidden; a successful load swaps the new AdView into
 * frm_banner and records it in the static adView.
 */
package com.talsavel.duplicatecontacts;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.android.libraries.ads.mobile.sdk.banner.AdSize;
import com.google.android.libraries.ads.mobile.sdk.banner.AdView;
import com.google.android.libraries.ads.mobile.sdk.banner.BannerAd;
import com.google.android.libraries.ads.mobile.sdk.banner.BannerAdRequest;
import com.google.android.libraries.ads.mobile.sdk.common.AdLoadCallback;
import com.google.android.libraries.ads.mobile.sdk.common.LoadAdError;
import com.google.android.libraries.ads.mobile.sdk.nativead.MediaView;
import com.google.android.libraries.ads.mobile.sdk.nativead.NativeAd;
import com.google.android.libraries.ads.mobile.sdk.nativead.NativeAdView;

public class Ad_Global {
    /**
     * Set only in onAdLoaded, to the banner just attached; no other shown code reassigns it.
     */
    public static AdView adView;
    public static String AD_Banner;
    public static String AD_Full;

    static {
        // The library must load before any native method runs. Static blocks and field
        // initializers execute in source order, so this block also runs before the AD_Native and
        // publisherIds initializers below.
        System.loadLibrary("native-lib"); // Initialize native library
        AD_Banner = strADBANNER();
        AD_Full = strADFULL();
    }

    public static native String strADBANNER();

    public static native String strADFULL();

    public static native String strADNative(); // Retrieves the native ad unit ID

    public static native String strPUBLISHERID();

    public static final String AD_Native = strADNative();  // Call native method to get ad unit ID
    public static String[] publisherIds = new String[]{strPUBLISHERID()};  // Wrap the publisher ID in a String array
    public static int adCount = 0;
    public static int adLimit = 6;
    public static int adShown = 0;
    public static boolean npaflag = false;
    /**
     * Set true only once a banner is attached in onAdLoaded; cleared when ad-free is on, when a
     * load fails, and when setup throws.
     */
    public static boolean isAdViewLoaded = false;

    /**
     * Counts every attempt, the first included: failures on attempts 1 and 2 schedule a retry, and
     * a failure on attempt 3 hides the containers.
     */
    private static final int MAX_RETRY = 3;
    /**
     * Milliseconds to wait on the main looper before each retry, so three failed attempts include
     * at least 6000 ms of waiting.
     */
    private static final long RETRY_DELAY = 3000;
    /**
     * Shared by every caller across all activities, so a second loadBanner made while a request is
     * in flight is dropped, not queued. Every read and write happens inside a runOnUiThread
     * lambda, which keeps access on the UI thread.
     */
    private static boolean isBannerLoading = false;


    public static void loadBanner(
            Activity activity,
            FrameLayout frm_container,
            ShimmerFrameLayout frm_sh,
            FrameLayout frm_banner) {
        // Always starts at attempt 1, which clears any previous banner from frm_banner before the
        // new request is made.
        loadBannerAdInternal(activity, frm_container, frm_sh, frm_banner, 1);
    }

    private static void loadBannerAdInternal(
            Activity activity,
            FrameLayout frm_container,
            View frm_sh,
            FrameLayout frm_banner,
            int attempt) {

        // Everything below touches views and the shared static flags, so it runs on the UI thread;
        // when the caller is already on the UI thread, runOnUiThread runs the lambda at once.
        activity.runOnUiThread(() -> {

            if (activity.isFinishing() || activity.isDestroyed()) {
                isBannerLoading = false;
                return;
            }

            // Ad-free takes priority even over a request in progress: both flags are reset, and
            // all three views are hidden, with the shimmer stopped first.
            if (AppPref.getIsAdfree()) {
                isBannerLoading = false;
                isAdViewLoaded = false;

                if (frm_container != null) frm_container.setVisibility(View.GONE);
                if (frm_banner != null) frm_banner.setVisibility(View.GONE);
                if (frm_sh != null) {
                    if (frm_sh instanceof ShimmerFrameLayout) {
                        ((ShimmerFrameLayout) frm_sh).stopShimmer();
                    }
                    frm_sh.setVisibility(View.GONE);
                }
                return;
            }

            // This check comes after the ad-free branch, so ad-free users still get the views
            // hidden while a request is pending.
            if (isBannerLoading) {
                Log.d("Ad_Global", "Banner request already in progress");
                return;
            }

            try {
                isBannerLoading = true;

                if (frm_container != null) frm_container.setVisibility(View.VISIBLE);
                if (frm_sh != null) {
                    frm_sh.setVisibility(View.VISIBLE);
                    if (frm_sh instanceof ShimmerFrameLayout) {
                        ((ShimmerFrameLayout) frm_sh).startShimmer();
                    }
                }

                // Retries skip this step, because attempt 1 already emptied frm_banner, each
                // failure hides it, and onAdLoaded clears it again before adding the new view.
                if (attempt == 1) {
                    destroyExistingBanner(frm_banner);
                }

                AdView newAdView = new AdView(activity);

                AdSize adSize = getAdSize(activity);

                // The request pairs the banner unit ID read at class load with the adaptive size.
                // Each callback posts its work back through runOnUiThread before it touches views
                // or flags.
                newAdView.loadAd(
                        new BannerAdRequest.Builder(AD_Banner, adSize).build(),
                        new AdLoadCallback<BannerAd>() {

                            @Override
                            public void onAdLoaded(BannerAd ad) {

                                activity.runOnUiThread(() -> {

                                    isBannerLoading = false;

                                    // A banner that arrives after its activity has finished is
                                    // released, not kept.
                                    if (activity.isFinishing() || activity.isDestroyed()) {
                                        newAdView.destroy();
                                        return;
                                    }

                                    if (frm_banner != null) {
                                        // Destroys and removes any banner already in the container
                                        // so only newAdView remains; without this, a banner from
                                        // an earlier request would sit beside the new one.
                                        destroyExistingBanner(frm_banner);
                                        frm_banner.addView(newAdView);
                                        frm_banner.setVisibility(View.VISIBLE);
                                    }

                                    adView = newAdView;
                                    isAdViewLoaded = true;

                                    if (frm_sh != null) {
                                        if (frm_sh instanceof ShimmerFrameLayout) {
                                            ((ShimmerFrameLayout) frm_sh).stopShimmer();
                                        }
                                        frm_sh.setVisibility(View.GONE);
                                    }

                                    if (frm_container != null) {
                                        frm_container.setVisibility(View.VISIBLE);
                                    }

                                    Log.d("banner", "Ad loaded successfully");
                                });
                            }

                            @Override
                            public void onAdFailedToLoad(LoadAdError loadAdError) {

                                // The error code is read here, before the hop to the UI thread,
                                // and is used only in the log line.
                                int errorCode = loadAdError.getCode().getValue();

                                activity.runOnUiThread(() -> {

                                    isBannerLoading = false;
                                    isAdViewLoaded = false;
                                    // The failed view is never shown; a retry makes a new one.
                                    newAdView.destroy();

                                    if (activity.isFinishing() || activity.isDestroyed()) {
                                        return;
                                    }

                                    Log.d("banner", "Ad failed to load: " + errorCode);

                                    // With MAX_RETRY at 3, attempt 1 fails, attempt 2 runs after
                                    // 3000 ms, and attempt 3 runs after another 3000 ms; a failure
                                    // on attempt 3 takes the else branch.
                                    if (attempt < MAX_RETRY) {

                                        if (frm_sh != null) {
                                            frm_sh.setVisibility(View.VISIBLE);
                                            if (frm_sh instanceof ShimmerFrameLayout) {
                                                ((ShimmerFrameLayout) frm_sh).startShimmer();
                                            }
                                        }

                                        if (frm_banner != null) {
                                            frm_banner.setVisibility(View.GONE);
                                        }

                                        int nextAttempt = attempt + 1;

                                        // The delayed retry checks the activity again, because it
                                        // may finish during the wait. isBannerLoading was cleared
                                        // above, so the retry passes the in-progress check.
                                        new Handler(Looper.getMainLooper()).postDelayed(() -> {

                                            if (!activity.isFinishing()
                                                    && !activity.isDestroyed()) {

                                                loadBannerAdInternal(
                                                        activity,
                                                        frm_container,
                                                        frm_sh,
                                                        frm_banner,
                                                        nextAttempt
                                                );
                                            }

                                        }, RETRY_DELAY);

                                    } else {

                                        if (frm_sh != null) {
                                            if (frm_sh instanceof ShimmerFrameLayout) {
                                                ((ShimmerFrameLayout) frm_sh).stopShimmer();
                                            }
                                            frm_sh.setVisibility(View.GONE);
                                        }

                                        if (frm_banner != null) {
                                            frm_banner.setVisibility(View.GONE);
                                        }

                                        if (frm_container != null) {
                                            frm_container.setVisibility(View.GONE);
                                        }

                                        Log.d("banner", "Max retry limit reached. Stopping attempts.");
                                    }
                                });
                            }
                        }
                );

            } catch (Exception e) {
                // Clears the flags so a later loadBanner is not blocked by a request that never
                // got started.
                isBannerLoading = false;
                isAdViewLoaded = false;
                e.printStackTrace();
            }
        });
    }

    /**
     * Walks the children from last to first and destroys every AdView before removeAllViews
     * detaches them; other child views are removed without being destroyed. Any exception is
     * logged and swallowed, so a failed teardown still lets the caller add the new banner.
     */
    private static void destroyExistingBanner(FrameLayout frm_banner) {
        if (frm_banner == null) return;

        try {
            for (int i = frm_banner.getChildCount() - 1; i >= 0; i--) {
                View child = frm_banner.getChildAt(i);
                if (child instanceof AdView) {
                    ((AdView) child).destroy();
                }
            }

            frm_banner.removeAllViews();

        } catch (Exception e) {
            Log.e("Ad_Global", "Error destroying old banner", e);
        }
    }

    /**
     * Converts the full display width from pixels to dp for the adaptive size. For example, 1080
     * px at density 2.75 gives 392.7, which the int cast truncates to 392 dp. The width used is
     * the display's, not the container's.
     */
    public static AdSize getAdSize(Activity act) {
        Display display = act.getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        float density = outMetrics.density;
        float adWidthPixels = outMetrics.widthPixels;
        int adWidth = (int) (adWidthPixels / density);
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(act, adWidth);
    }


    /**
     * Each asset view must be set on the NativeAdView before registerNativeAd at the end. The
     * headline, body, call-to-action and advertiser IDs must be TextViews, and the logo an
     * ImageView, because of the casts below.
     */
    public static void populateMedium(NativeAd nativeAd,
                                      NativeAdView adView) { // Initialize Views
        // Each lookup searches only within adView's own layout and returns null when the ID is
        // absent; the null checks below then skip that asset.
        adView.setHeadlineView(adView.findViewById(R.id.contentad_headline));
        adView.setBodyView(adView.findViewById(R.id.contentad_body));
        adView.setCallToActionView(adView.findViewById(R.id.contentad_call_to_action));
        adView.setIconView(adView.findViewById(R.id.contentad_logo));
        adView.setAdvertiserView(adView.findViewById(R.id.contentad_advertiser));

        // Set Headline
        if (nativeAd.getHeadline() != null && adView.getHeadlineView() != null) {
            ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());
        }

        // Set Body
        if (adView.getBodyView() != null) {
            // Visibility is set in both branches, so a view hidden for one ad is shown again for a
            // later ad that has the asset.
            if (nativeAd.getBody() != null) {
                adView.getBodyView().setVisibility(View.VISIBLE);
                ((TextView) adView.getBodyView()).setText(nativeAd.getBody());
            } else {
                adView.getBodyView().setVisibility(View.GONE);
            }
        }

        // Set Call to Action
        if (adView.getCallToActionView() != null) {
            if (nativeAd.getCallToAction() != null) {
                adView.getCallToActionView().setVisibility(View.VISIBLE);
                ((TextView) adView.getCallToActionView()).setText(nativeAd.getCallToAction());
            } else {
                adView.getCallToActionView().setVisibility(View.GONE);
            }
        }

        // Set Icon
        if (adView.getIconView() != null) {
            // The logo shows the drawable of the ad's icon; an ad without an icon hides the logo
            // view.
            if (nativeAd.getIcon() != null) {
                adView.getIconView().setVisibility(View.VISIBLE);
                ((ImageView) adView.getIconView()).setImageDrawable(nativeAd.getIcon().getDrawable());
            } else {
                adView.getIconView().setVisibility(View.GONE);
            }
        }

// Set Advertiser
        if (adView.getAdvertiserView() != null) {
            if (nativeAd.getAdvertiser() != null) {
                adView.getAdvertiserView().setVisibility(View.VISIBLE);
                ((TextView) adView.getAdvertiserView()).setText(nativeAd.getAdvertiser());
            } else {
                adView.getAdvertiserView().setVisibility(View.GONE);
            }
        }



// Register AdView
        MediaView mediaView = adView.findViewById(R.id.contentad_image);
        // The image view is looked up and passed straight to registerNativeAd rather than set with
        // a setter like the other assets.
        adView.registerNativeAd(nativeAd, mediaView);
    }
}
