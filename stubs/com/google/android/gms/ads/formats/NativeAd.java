package com.google.android.gms.ads.formats;

import android.net.Uri;

/**
 * Stand-in for the AdMob native ad (com.google.android.gms.ads.formats.NativeAd), the base of the
 * app-install and content formats.
 */
public abstract class NativeAd {

    /** An image asset of a native ad. */
    public abstract static class Image {

        /** The image's URI. */
        public abstract Uri getUri();
    }
}
