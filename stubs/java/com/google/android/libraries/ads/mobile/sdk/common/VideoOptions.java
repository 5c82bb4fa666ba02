/*
 * Stand-in for the Google Mobile Ads "next gen" SDK (not served here): only the members this app
 * calls. Every load succeeds on the main looper with a plain placeholder ad; no network.
 */
package com.google.android.libraries.ads.mobile.sdk.common;

public class VideoOptions {
    public final boolean startMuted;

    private VideoOptions(boolean startMuted) {
        this.startMuted = startMuted;
    }

    public static class Builder {
        private boolean startMuted;

        public Builder setStartMuted(boolean startMuted) {
            this.startMuted = startMuted;
            return this;
        }

        public VideoOptions build() {
            return new VideoOptions(startMuted);
        }
    }
}
