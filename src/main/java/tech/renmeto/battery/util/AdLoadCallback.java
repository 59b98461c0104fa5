/*
 * Receives an AdMob native ad from loadAdMobNativeAds, or a failure signal with no details.
 */
package tech.renmeto.battery.util;

import com.google.android.gms.ads.formats.NativeAd;

public interface AdLoadCallback {

    void onAdLoaded(NativeAd googleNativeAd);

    void onAdFailedToLoad();
}
