package com.google.android.gms.ads.formats;

import java.util.List;

/**
 * Stand-in for the AdMob app-install native ad
 * (com.google.android.gms.ads.formats.NativeAppInstallAd).
 */
public abstract class NativeAppInstallAd extends NativeAd {

    /** The headline. */
    public abstract CharSequence getHeadline();

    /** The images. */
    public abstract List<NativeAd.Image> getImages();

    /** The body text. */
    public abstract CharSequence getBody();

    /** The app's icon. */
    public abstract NativeAd.Image getIcon();

    /** The call to action. */
    public abstract CharSequence getCallToAction();

    public interface OnAppInstallAdLoadedListener {
        void onAppInstallAdLoaded(NativeAppInstallAd ad);
    }
}
