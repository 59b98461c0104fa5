package com.google.android.gms.ads.formats;

/**
 * Stand-in for the AdMob native-ad options (com.google.android.gms.ads.formats.NativeAdOptions).
 * No ad loads here, so the options change nothing.
 */
public final class NativeAdOptions {

    private NativeAdOptions() {
    }

    public static final class Builder {

        /** Whether image assets come as URLs only, not downloaded. */
        public Builder setReturnUrlsForImageAssets(boolean returnUrlsForImageAssets) {
            return this;
        }

        /** Builds the options. */
        public NativeAdOptions build() {
            return new NativeAdOptions();
        }
    }
}
