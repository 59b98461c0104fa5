/*
 * Adds icon and call-to-action getters over the parent's asset map.
 */
package com.google.android.gms.ads.formats;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * Stand-in for the AdMob app-install ad container
 * (com.google.android.gms.ads.formats.NativeAppInstallAdView).
 */
public class NativeAppInstallAdView extends NativeAdView {

    public NativeAppInstallAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public View getCallToActionView() {
        return getAssetView("callToAction");
    }

    public void setIconView(View view) {
        setAssetView("icon", view);
    }

    public View getIconView() {
        return getAssetView("icon");
    }
}
