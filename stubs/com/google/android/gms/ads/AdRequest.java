package com.google.android.gms.ads;

/**
 * Stand-in for the AdMob ad request (com.google.android.gms.ads.AdRequest).
 */
public final class AdRequest {

    /** The ad server had no ad for the request. */
    public static final int ERROR_CODE_NO_FILL = 3;

    private AdRequest() {
    }

    public static final class Builder {

        /** Adds a test device; there is no ad server here to tell it to. */
        public Builder addTestDevice(String deviceId) {
            return this;
        }

        /** Builds the request. */
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
