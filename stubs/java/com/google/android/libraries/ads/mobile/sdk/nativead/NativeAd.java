/*
 * Stand-in for the Google Mobile Ads "next gen" SDK (not served here): only the members this app
 * calls. Every load succeeds on the main looper with a plain placeholder ad; no network.
 */
package com.google.android.libraries.ads.mobile.sdk.nativead;

import android.graphics.drawable.Drawable;

public class NativeAd {
    public enum NativeAdType {NATIVE}

    /** An image asset, such as the icon. */
    public static class Image {
        private final Drawable drawable;

        public Image(Drawable drawable) {
            this.drawable = drawable;
        }

        public Drawable getDrawable() {
            return drawable;
        }
    }

    private final String headline, body, callToAction, advertiser;
    private final Image icon;

    public NativeAd(String headline, String body, String callToAction, String advertiser, Image icon) {
        this.headline = headline;
        this.body = body;
        this.callToAction = callToAction;
        this.advertiser = advertiser;
        this.icon = icon;
    }

    public String getHeadline() {
        return headline;
    }

    public String getBody() {
        return body;
    }

    public String getCallToAction() {
        return callToAction;
    }

    public String getAdvertiser() {
        return advertiser;
    }

    public Image getIcon() {
        return icon;
    }

    public void destroy() {
    }
}
