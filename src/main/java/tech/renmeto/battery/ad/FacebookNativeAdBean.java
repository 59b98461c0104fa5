/*
 * Holds the text fields, image URLs and NativeAd object of one Facebook native ad. toString prints
 * the title, cover URL, icon URL and body, and leaves out callToAction and the ad object.
 */
package tech.renmeto.battery.ad;

import com.facebook.ads.NativeAd;

/**
 * Facebook native ad相关数据
 */

public class FacebookNativeAdBean {
    public String title;
    public String coverImgUrl;
    public String iconImgUrl;
    public String body;
    public String callToAction;
    public NativeAd nativeAd;

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("FacebookNativeAdBean:[");
        sb.append("title:");
        sb.append(title);
        sb.append(" coverImgUrl:");
        sb.append(coverImgUrl);
        sb.append(" iconForAdUrl:");
        sb.append(iconImgUrl);
        sb.append(" body:");
        sb.append(body);
        sb.append("]");
        return sb.toString();
    }
}
