/*
 * Stand-in for the Google Mobile Ads "next gen" SDK (not served here): only the members this app
 * calls. Every load succeeds on the main looper with a plain placeholder ad; no network.
 */
package com.google.android.libraries.ads.mobile.sdk.common;

import android.app.Activity;

/** What interstitial and app-open placeholders share: show() reports shown, then dismissed. */
public abstract class FullScreenAd {
    public interface Events {
        default void onAdShowedFullScreenContent() {
        }

        default void onAdDismissedFullScreenContent() {
        }

        default void onAdFailedToShowFullScreenContent(FullScreenContentError error) {
        }

        default void onAdImpression() {
        }
    }

    private Events events;

    protected void setEvents(Events events) {
        this.events = events;
    }

    public void show(Activity activity) {
        Events e = events;
        AdRequest.post(() -> {
            if (e == null) return;
            e.onAdShowedFullScreenContent();
            e.onAdImpression();
            e.onAdDismissedFullScreenContent();
        });
    }
}
