package com.facebook.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * Stand-in for Facebook Audience Network's media view (com.facebook.ads.MediaView): the layout
 * view that shows a native ad's cover image.
 */
public class MediaView extends FrameLayout {

    public MediaView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setNativeAd(NativeAd nativeAd) {
        removeAllViews();
        NativeAd.Image cover = nativeAd.getAdCoverImage();
        if (cover != null) {
            ImageView imageView = new ImageView(getContext());
            addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            NativeAd.downloadAndDisplayImage(cover, imageView);
        }
    }
}
