package com.facebook.ads;

import android.content.Context;
import android.widget.RelativeLayout;

/**
 * Stand-in for Facebook Audience Network's AdChoices icon (com.facebook.ads.AdChoicesView): an
 * empty view, since no ad is ever loaded here to carry an AdChoices link.
 */
public class AdChoicesView extends RelativeLayout {

    public AdChoicesView(Context context, NativeAd nativeAd, boolean expandable) {
        super(context);
    }
}
