/*
 * Stand-in for the Google Mobile Ads "next gen" SDK (not served here): only the members this app
 * calls. Every load succeeds on the main looper with a plain placeholder ad; no network.
 */
package com.google.android.libraries.ads.mobile.sdk.nativead;

public class NativeAd {
    public enum NativeAdType {NATIVE}

    private final String headline, body, callToAction, advertiser;

    public NativeAd(String headline, String body, String callToAction, String advertiser) {
        this.headline = headline;
        this.body = body;
        this.callToAction = callToAction;
        this.advertiser = advertiser;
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

    public void destroy() {
    }
}
