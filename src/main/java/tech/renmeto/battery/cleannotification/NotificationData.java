/*
 * One row of the notification list: either a posted notification, or an ad from one of three ad
 * libraries held in the ad fields.
 */
package tech.renmeto.battery.cleannotification;

import android.service.notification.StatusBarNotification;

import com.facebook.ads.NativeAd;

public class NotificationData {

    public StatusBarNotification statusBarNotification;
    public NativeAd nativeAd = null;
    public com.duapps.ad.DuNativeAd duAd = null;
    public com.google.android.gms.ads.formats.NativeAd googleAd = null;


}
