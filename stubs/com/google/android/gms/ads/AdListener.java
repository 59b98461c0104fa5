package com.google.android.gms.ads;

/**
 * Stand-in for the AdMob ad listener (com.google.android.gms.ads.AdListener).
 */
public abstract class AdListener {

    public void onAdFailedToLoad(int errorCode) {
    }
}
