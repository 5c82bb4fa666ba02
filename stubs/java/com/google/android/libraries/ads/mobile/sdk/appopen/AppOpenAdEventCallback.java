/*
 * Stand-in for the Google Mobile Ads "next gen" SDK (not served here): only the members this app
 * calls. Every load succeeds on the main looper with a plain placeholder ad; no network.
 */
package com.google.android.libraries.ads.mobile.sdk.appopen;

import com.google.android.libraries.ads.mobile.sdk.common.FullScreenAd;

public interface AppOpenAdEventCallback extends FullScreenAd.Events {
}
