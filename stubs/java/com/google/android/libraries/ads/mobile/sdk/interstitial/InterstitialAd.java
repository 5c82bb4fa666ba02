/*
 * Stand-in for the Google Mobile Ads "next gen" SDK (not served here): only the members this app
 * calls. Every load succeeds on the main looper with a plain placeholder ad; no network.
 */
package com.google.android.libraries.ads.mobile.sdk.interstitial;

import com.google.android.libraries.ads.mobile.sdk.common.AdLoadCallback;
import com.google.android.libraries.ads.mobile.sdk.common.AdRequest;
import com.google.android.libraries.ads.mobile.sdk.common.FullScreenAd;

public class InterstitialAd extends FullScreenAd {
    public static void load(AdRequest request, AdLoadCallback<InterstitialAd> callback) {
        AdRequest.post(() -> callback.onAdLoaded(new InterstitialAd()));
    }

    public void setAdEventCallback(InterstitialAdEventCallback callback) {
        setEvents(callback);
    }
}
