/*
 * Stand-in for the Google Mobile Ads "next gen" SDK (not served here): only the members this app
 * calls. Every load succeeds on the main looper with a plain placeholder ad; no network.
 */
package com.google.android.libraries.ads.mobile.sdk.common;

public class LoadAdError {
    public enum ErrorCode {
        INTERNAL_ERROR(0), NO_FILL(3);
        private final int value;

        ErrorCode(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    private final ErrorCode code;
    private final String message;

    public LoadAdError(ErrorCode code, String message) {
        this.code = code;
        this.message = message;
    }

    public ErrorCode getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
