/*
 * Loader that keeps only the ad-unit ID and the general listener.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeContentAd;

/**
 * Stand-in for the AdMob native-ad loader (com.google.android.gms.ads.AdLoader). There is no ad
 * server here: a load ends, later and on the main thread, in AdListener.onAdFailedToLoad with
 * ERROR_CODE_NO_FILL, so no format's listener is ever called.
 */
public class AdLoader {

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final String adUnitId;
    private final AdListener adListener;

    private AdLoader(String adUnitId, AdListener adListener) {
        this.adUnitId = adUnitId;
        this.adListener = adListener;
    }

    public void loadAd(AdRequest request) {
        Log.d("AdLoader", "load " + adUnitId + ": no fill");
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (adListener != null) {
                    adListener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
                }
            }
        });
    }

    public static class Builder {

        private final String adUnitId;
        private AdListener adListener;

        public Builder(Context context, String adUnitId) {
            this.adUnitId = adUnitId;
        }

        /**
         * The listener is dropped here, unlike AdMob, which calls it when an app-install ad loads.
         */
        public Builder forAppInstallAd(NativeAppInstallAd.OnAppInstallAdLoadedListener listener) {
            return this;
        }

        public Builder forContentAd(NativeContentAd.OnContentAdLoadedListener listener) {
            return this;
        }

        public Builder withNativeAdOptions(NativeAdOptions options) {
            return this;
        }

        public Builder withAdListener(AdListener adListener) {
            this.adListener = adListener;
            return this;
        }

        /** Builds the loader. */
        public AdLoader build() {
            return new AdLoader(adUnitId, adListener);
        }
    }
}
