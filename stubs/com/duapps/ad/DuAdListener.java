package com.duapps.ad;

/**
 * Stand-in for the DU ad SDK's native-ad listener (com.duapps.ad.DuAdListener).
 */
public interface DuAdListener {

    /** An ad has loaded. */
    void onAdLoaded(DuNativeAd ad);

    /** The load failed. */
    void onError(DuNativeAd ad, AdError error);

    /** The ad was clicked. */
    void onClick(DuNativeAd ad);
}
