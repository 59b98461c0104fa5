/*
 * Asset views are kept in a map keyed by asset name, which the app-install subclass also reads.
 */
package com.google.android.gms.ads.formats;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the AdMob native-ad container (com.google.android.gms.ads.formats.NativeAdView): a
 * layout that knows which of its views shows which asset of the ad.
 */
public class NativeAdView extends FrameLayout {

    private final Map<String, View> assetViews = new HashMap<>();

    public NativeAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    void setAssetView(String asset, View view) {
        assetViews.put(asset, view);
    }

    View getAssetView(String asset) {
        return assetViews.get(asset);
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

    public void setCallToActionView(View view) {
        setAssetView("callToAction", view);
    }

    public void setImageView(View view) {
        setAssetView("image", view);
    }

    public View getImageView() {
        return getAssetView("image");
    }

    /**
     * Empty here; AdMob's view binds the ad to its asset views to track clicks.
     */
    public void setNativeAd(NativeAd nativeAd) {
    }
}
