/*
 * Adds click and failure callbacks to AdDataListener. loadNativeAdData calls them only when the
 * listener implements this interface.
 */
package tech.renmeto.battery.util;

import com.facebook.ads.Ad;

public interface AdInteractionListener extends AdDataListener{

    void onAdClicked(Ad ad);

    void onNativeAdFailed();
}
