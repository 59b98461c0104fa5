package com.duapps.ad;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;

import java.util.List;

/**
 * Stand-in for the DU ad SDK's native ad (com.duapps.ad.DuNativeAd). There is no ad server here:
 * a load ends, later and on the main thread, in the listener's error callback with a no-fill
 * error, as the SDK reports an empty response.
 */
public class DuNativeAd {

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final int placementId;
    private DuAdListener listener;

    public DuNativeAd(Context context, int placementId) {
        this.placementId = placementId;
    }

    /** Sets the listener that hears the outcome of load() and of clicks on registered views. */
    public void setMobulaAdListener(DuAdListener listener) {
        this.listener = listener;
    }

    /** Loads an ad. */
    public void load() {
        Log.d("DuNativeAd", "load " + placementId + ": no fill");
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onError(DuNativeAd.this, AdError.NO_FILL);
                }
            }
        });
    }

    /**
     * Destroys the ad (the SDK's own spelling): pending callbacks are dropped and the listener is
     * released.
     */
    public void destory() {
        mainHandler.removeCallbacksAndMessages(null);
        listener = null;
    }

    // No ad ever loads here, so the ad's texts and image URLs are all null.

    /** The ad's title. */
    public String getTitle() {
        return null;
    }

    /** The ad's body text. */
    public String getShortDesc() {
        return null;
    }

    /** The URL of the ad's icon. */
    public String getIconUrl() {
        return null;
    }

    /** The URL of the ad's cover image. */
    public String getImageUrl() {
        return null;
    }

    /** The ad's call to action. */
    public String getCallToAction() {
        return null;
    }

    /** Registers views whose clicks count as clicks on the ad. */
    public void registerViewForInteraction(View adView, List<View> clickViews) {
        View.OnClickListener onClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(DuNativeAd.this);
                }
            }
        };
        for (View view : clickViews) {
            view.setOnClickListener(onClick);
        }
    }
}
