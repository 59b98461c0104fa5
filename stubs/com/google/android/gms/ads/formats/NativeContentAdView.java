package com.google.android.gms.ads.formats;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * Stand-in for the AdMob content ad container
 * (com.google.android.gms.ads.formats.NativeContentAdView).
 */
public class NativeContentAdView extends NativeAdView {

    public NativeContentAdView(Context context) {
        super(context);
    }

    public NativeContentAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NativeContentAdView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setHeadlineView(View view) {
        setAssetView("headline", view);
    }

    public View getHeadlineView() {
        return getAssetView("headline");
    }

    public void setBodyView(View view) {
        setAssetView("body", view);
    }

    public View getBodyView() {
        return getAssetView("body");
    }

    public void setLogoView(View view) {
        setAssetView("logo", view);
    }

    public View getLogoView() {
        return getAssetView("logo");
    }

    public void setCallToActionView(View view) {
        setAssetView("callToAction", view);
    }

    public void setImageView(View view) {
        setAssetView("image", view);
    }

    public View getImageView() {
        return getAssetView("image");
    }
}
