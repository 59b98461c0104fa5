package com.google.android.gms.ads.formats;

import java.util.List;

/**
 * Stand-in for the AdMob content native ad (com.google.android.gms.ads.formats.NativeContentAd).
 */
public abstract class NativeContentAd extends NativeAd {

    /** The headline. */
    public abstract CharSequence b();

    /** The images. */
    public abstract List<NativeAd.Image> c();

    /** The body text. */
    public abstract CharSequence d();

    /** The advertiser's logo, or null. */
    public abstract NativeAd.Image e();

    public interface OnContentAdLoadedListener {
        void onContentAdLoaded(NativeContentAd ad);
    }
}
