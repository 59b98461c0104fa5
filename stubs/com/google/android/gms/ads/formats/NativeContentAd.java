package com.google.android.gms.ads.formats;

import java.util.List;

/**
 * Stand-in for the AdMob content native ad (com.google.android.gms.ads.formats.NativeContentAd).
 */
public abstract class NativeContentAd extends NativeAd {

    /** The headline. */
    public abstract CharSequence getHeadline();

    /** The images. */
    public abstract List<NativeAd.Image> getImages();

    /** The body text. */
    public abstract CharSequence getBody();

    /** The advertiser's logo, or null. */
    public abstract NativeAd.Image getLogo();

    public interface OnContentAdLoadedListener {
        void onContentAdLoaded(NativeContentAd ad);
    }
}
