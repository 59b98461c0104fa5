package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.facebook.FacebookSdk;

import java.util.List;

/**
 * Stand-in for Facebook Audience Network's native ad (com.facebook.ads.NativeAd). There is no ad
 * server here: a load ends, later and on the main thread, in AdListener.onError with a no-fill
 * error, as the network reports an empty response.
 */
public class NativeAd implements Ad {

    public enum MediaCacheFlag {
        NONE, ALL
    }

    /** An image of the ad, by URL. */
    public static class Image {
        private final String url;

        Image(String url) {
            this.url = url;
        }

        public String getUrl() {
            return url;
        }
    }

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final String placementId;
    private AdListener adListener;

    public NativeAd(Context context, String placementId) {
        FacebookSdk.sdkInitialize(context);
        this.placementId = placementId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd() {
        loadAd(MediaCacheFlag.NONE);
    }

    public void loadAd(MediaCacheFlag mediaCacheFlag) {
        Log.d("NativeAd", "load " + placementId + ": no fill");
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (adListener != null) {
                    adListener.onError(NativeAd.this, AdError.NO_FILL);
                }
            }
        });
    }

    @Override
    public void destroy() {
        mainHandler.removeCallbacksAndMessages(null);
        adListener = null;
    }

    // No ad ever loads here, so the ad's texts and images are all null.

    public String getAdTitle() {
        return null;
    }

    public String getAdSubtitle() {
        return null;
    }

    public String getAdBody() {
        return null;
    }

    public String getAdCallToAction() {
        return null;
    }

    public String getAdSocialContext() {
        return null;
    }

    public Image getAdIcon() {
        return null;
    }

    public Image getAdCoverImage() {
        return null;
    }

    /** Clicks on the given views count as clicks on the ad. */
    public void registerViewForInteraction(View adView, List<View> clickableViews) {
        View.OnClickListener onClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (adListener != null) {
                    adListener.onAdClicked(NativeAd.this);
                }
            }
        };
        for (View view : clickableViews) {
            view.setOnClickListener(onClick);
        }
    }

    public static void downloadAndDisplayImage(Image image, ImageView imageView) {
        if (image != null) {
            Glide.with(imageView.getContext()).load(image.getUrl()).into(imageView);
        }
    }
}
