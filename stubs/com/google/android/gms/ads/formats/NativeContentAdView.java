package com.google.android.gms.ads.formats;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * Stand-in for the AdMob content ad container
 * (com.google.android.gms.ads.formats.NativeContentAdView).
 */
public class NativeContentAdView extends NativeAdView {

    public NativeContentAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setLogoView(View view) {
        setAssetView("logo", view);
    }

    public View getLogoView() {
        return getAssetView("logo");
    }
}
