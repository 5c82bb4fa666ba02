package org.chromium.net.cronet_api;

public final class R {
    private R() { /* deliberate pass. */ }
    public static final class raw {
        private raw() { /* deliberate pass. */ }
        public static final int keep_cronet_api = 2131755008;}
}
