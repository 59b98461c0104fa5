package com.google.android.gms.ads.formats;

import java.util.List;

/**
 * Stand-in for the AdMob app-install native ad
 * (com.google.android.gms.ads.formats.NativeAppInstallAd).
 */
public abstract class NativeAppInstallAd extends NativeAd {

    /** The headline. */
    public abstract CharSequence b();

    /** The images. */
    public abstract List<NativeAd.Image> c();

    /** The body text. */
    public abstract CharSequence d();

    /** The app's icon. */
    public abstract NativeAd.Image e();

    /** The call to action. */
    public abstract CharSequence f();

    public interface OnAppInstallAdLoadedListener {
        void onAppInstallAdLoaded(NativeAppInstallAd ad);
    }
}
