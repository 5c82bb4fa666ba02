/*
 * Stand-in for the Google Mobile Ads "next gen" SDK (not served here): only the members this app
 * calls. Every load succeeds on the main looper with a plain placeholder ad; no network.
 */
package com.google.android.libraries.ads.mobile.sdk.nativead;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;

import com.google.android.libraries.ads.mobile.sdk.common.AdRequest;

public class NativeAdLoader {
    public static void load(NativeAdRequest request, NativeAdLoaderCallback callback) {
        AdRequest.post(() -> callback.onNativeAdLoaded(
                new NativeAd("Placeholder ad", "Ads stand-in", "Open", "Stand-in",
                        new NativeAd.Image(new ColorDrawable(Color.GRAY)))));
    }
}
