package com.duapps.ad;

/**
 * Stand-in for the DU ad SDK's native-ad listener (com.duapps.ad.DuAdListener).
 */
public interface DuAdListener {

    /** An ad has loaded. */
    void a(DuNativeAd ad);

    /** The load failed. */
    void a(DuNativeAd ad, AdError error);

    /** The ad was clicked. */
    void b(DuNativeAd ad);
}
