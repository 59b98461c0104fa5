/*
 * Callback that receives the copied fields of a Facebook native ad once that ad has loaded.
 */
package tech.renmeto.battery.util;

import tech.renmeto.battery.ad.FacebookNativeAdBean;

public interface AdDataListener {

    void onAdDataLoaded(FacebookNativeAdBean adBean);
}
