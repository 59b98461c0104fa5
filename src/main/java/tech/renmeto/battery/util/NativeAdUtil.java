/*
 * Loads native ads from two networks and prepares them for display. On the Facebook path, each
 * call creates a NativeAd whose anonymous AdListener drops stale callbacks, copies title, images,
 * body and call-to-action into a FacebookNativeAdBean, and passes the bean to the caller's
 * listener. An ad missing a title, cover or icon produces no callback at all. On the AdMob path,
 * an AdLoader is built for app-install and/or content formats and reports through AdLoadCallback.
 * Callers then inflate a layout that matches the ad's concrete type and fill it with bindNativeAd,
 * which dispatches on that same type.
 */
package tech.renmeto.battery.util;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.NativeAd;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.NativeAdView;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.google.android.gms.ads.formats.NativeContentAdView;

import java.util.List;

import tech.renmeto.battery.R;
import tech.renmeto.battery.ad.FacebookNativeAdBean;

public class NativeAdUtil {

    // Facebook Ads
    public static String adPlacementId1 = "YOUR_PLACEMENT_ID_1";
    /**
     * The placement ids are public and non-final, so any code can reassign them. The loaders never
     * read these fields; callers pass an id in as placementId.
     */
    public static String adPlacementId2 = "YOUR_PLACEMENT_ID_2";
    public static String adPlacementId3 = "YOUR_PLACEMENT_ID_3";

    /**
     * Requests one Facebook native ad and reports through NativeAdListener. A null listener is
     * allowed: the ad still loads, but every callback does nothing. Unlike loadNativeAdData, it
     * uses the context as given rather than its application context, and loads without a media
     * cache flag.
     */
    public static void loadNativeAd(final Context context, final String placementId, final NativeAdListener listener) {
        final NativeAd nativeAd = new NativeAd(context, placementId);
        nativeAd.setAdListener(new AdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                // Forwards both the ad and the SDK error, so the caller can read the message or
                // code. Nothing here retries after an error.
                if (listener != null) {
                    listener.onAdError(ad, adError);
                }
            }

            // Impressions are not passed on to the listener.
            @Override
            public void onLoggingImpression(Ad ad) {

            }

            @Override
            public void onAdLoaded(Ad ad) {
                if (listener != null) {
                    // Ignores callbacks for any ad other than the one this call created, so a
                    // listener only hears about its own request.
                    if (ad != nativeAd) {
                        return;
                    }
                    String title = nativeAd.getAdTitle();
                    NativeAd.Image coverImage = nativeAd.getAdCoverImage();
                    NativeAd.Image iconImage = nativeAd.getAdIcon();
                    String callToAction = nativeAd.getAdCallToAction();
                    String body = nativeAd.getAdBody();

                    // The bean is created before validation. If the title, cover image or icon is
                    // missing, the method returns without calling the listener, so the caller gets
                    // neither a load nor an error callback for that ad.
                    FacebookNativeAdBean adBean = new FacebookNativeAdBean();
                    if (title == null) {
                        return;
                    }
                    if (coverImage == null) {
                        return;
                    }
                    if (iconImage == null) {
                        return;
                    }
                    // Body and call-to-action may be null; only the three checked fields are
                    // guaranteed non-null. The raw NativeAd travels in the bean next to the copied
                    // strings.
                    adBean.title = title;
                    adBean.coverImgUrl = coverImage.getUrl();
                    adBean.iconImgUrl = iconImage.getUrl();
                    adBean.body = body;
                    adBean.callToAction = callToAction;
                    adBean.nativeAd = nativeAd;
                    listener.onAdLoaded(adBean);
                }
            }

            @Override
            public void onAdClicked(Ad ad) {
                // Each click is reported and then starts a new load with the same listener, so one
                // listener can receive onAdLoaded several times.
                if (listener != null) {
                    // The click is reported before the reload starts, so the listener sees
                    // onAdClicked before any new onAdLoaded.
                    listener.onAdClicked(ad);
                    // Load a fresh ad after a click
                    loadNativeAd(context, placementId, listener);
                }
            }
        });
        // Download the ad
        nativeAd.loadAd();

    }

    /**
     * Variant of loadNativeAd for an AdDataListener. The base interface only receives loaded data;
     * errors and clicks reach the listener only when it also implements AdInteractionListener. The
     * ad is built with the application context rather than the caller's context.
     */
    public static void loadNativeAdData(final Context context, final String placementId, final AdDataListener listener) {
        final NativeAd nativeAd = new NativeAd(context.getApplicationContext(), placementId);
        nativeAd.setAdListener(new AdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                Log.d("AdUtil", "ad view onCropError:" + adError.getErrorMessage());
                // Failure is signalled without the ad or error details. A listener that implements
                // only AdDataListener is never told about it.
                if (listener instanceof AdInteractionListener) {
                    ((AdInteractionListener) listener).onNativeAdFailed();
                }
            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }

            @Override
            public void onAdLoaded(Ad ad) {
                Log.d("AdUtil", "ad view onAdLoaded");
                // Uses the same filter as loadNativeAd, so callbacks for a different ad object are
                // ignored.
                if (ad != nativeAd) {
                    return;
                }
                String title = nativeAd.getAdTitle();
                NativeAd.Image coverImage = nativeAd.getAdCoverImage();
                NativeAd.Image iconImage = nativeAd.getAdIcon();
                String callToAction = nativeAd.getAdCallToAction();
                nativeAd.getAdSubtitle();
                String body = nativeAd.getAdBody();

                // As in loadNativeAd, an ad lacking a title, cover or icon is dropped silently,
                // with no failure callback either.
                FacebookNativeAdBean adBean = new FacebookNativeAdBean();
                if (title == null) {
                    return;
                }
                if (coverImage == null) {
                    return;
                }
                if (iconImage == null) {
                    return;
                }
                adBean.title = title;
                adBean.coverImgUrl = coverImage.getUrl();
                adBean.iconImgUrl = iconImage.getUrl();
                adBean.body = body;
                adBean.callToAction = callToAction;
                adBean.nativeAd = nativeAd;
                // There is no null check on the listener here, so it must be non-null by the time
                // an ad loads.
                listener.onAdDataLoaded(adBean);
            }

            @Override
            public void onAdClicked(Ad ad) {
                Log.d("AdUtil", "ad view onAdClicked");
                // Unlike loadNativeAd, a click here does not trigger a new load.
                if (listener instanceof AdInteractionListener) {
                    ((AdInteractionListener) listener).onAdClicked(ad);
                }
            }
        });
        // Download and cache the ad
        nativeAd.loadAd(NativeAd.MediaCacheFlag.ALL);
    }

// -------------------------------------------------- Google ADS ---------------------------------------------------------

    public interface NativeAdListener {

        void onAdClicked(Ad ad);

        /**
         * Receives the SDK error unchanged.
         */
        void onAdError(Ad ad, AdError adError);

        void onAdLoaded(FacebookNativeAdBean adBean);
    }

    /**
     * Builds an AdLoader for the requested formats and reports each loaded ad through the
     * callback, which is used without a null check. If both flags are false, no format listener is
     * registered with the builder.
     */
    public static void loadAdMobNativeAds(Context context, boolean appInstall, boolean adContent, String adUnitId, final AdLoadCallback callback) {
        AdLoader.Builder builder = new AdLoader.Builder(context.getApplicationContext(), adUnitId);
        if(appInstall) {
            // App-install and content ads both reach the callback as the common formats.NativeAd
            // supertype. Receivers must check the concrete type, as bindNativeAd and the inflate
            // methods do.
            builder.forAppInstallAd(new NativeAppInstallAd.OnAppInstallAdLoadedListener() {
                @Override
                public void onAppInstallAdLoaded(NativeAppInstallAd appInstallAd) {
                    Log.d("AdUtil", "onAppInstallAdLoaded: ");
                    callback.onAdLoaded(appInstallAd);
                }
            });
        }
        if(adContent) {
            builder.forContentAd(new NativeContentAd.OnContentAdLoadedListener() {
                @Override
                public void onContentAdLoaded(NativeContentAd contentAd) {
                    Log.d("AdUtil", "onContentAdLoaded: ");
                    callback.onAdLoaded(contentAd);
                }
            });
        }

        // Asks the SDK for image URLs instead of downloaded images. For this reason the bind
        // methods load each image URI with Glide.
        NativeAdOptions adOptions = new NativeAdOptions.Builder().setReturnUrlsForImageAssets(true).build();
        builder.withNativeAdOptions(adOptions);

        AdLoader adLoader = builder.withAdListener(new com.google.android.gms.ads.AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                // Only the error code is logged; callback.onAdFailedToLoad gets no detail.
                Log.d("AdUtil", "onAdFailedToLoad: " + errorCode);
                callback.onAdFailedToLoad();
            }
        }).build();

        // The request is built with one test device registered.
        adLoader.loadAd(new AdRequest.Builder().addTestDevice("68025B20D99783D8CFA1B3B9C057B608").build()) ;
    }

    /**
     * Binds a loaded AdMob ad into a layout that contains admob_native_ad_container. A null
     * container or ad is ignored. The container's view class must match the ad: an app-install ad
     * needs a NativeAppInstallAdView and a content ad a NativeContentAdView, otherwise the cast
     * throws ClassCastException.
     */
    public static void bindNativeAd(View adContainer, com.google.android.gms.ads.formats.NativeAd nativeAd) {

        if(adContainer==null)
            return;
        if(nativeAd==null)
            return;

        NativeAdView nativeAdView = (NativeAdView) adContainer.findViewById(R.id.admob_native_ad_container);
        if(nativeAd instanceof NativeAppInstallAd) {
            bindAppInstallAd((NativeAppInstallAd) nativeAd, (NativeAppInstallAdView) nativeAdView);
        }
        if(nativeAd instanceof NativeContentAd) {
            bindContentAd((NativeContentAd) nativeAd, (NativeContentAdView) nativeAdView);
        }
    }

    /**
     * Registers each child view with the ad view, fills the text fields and loads images with
     * Glide. setNativeAd is called last, so every asset view is registered by the time the ad is
     * attached. The title, body and call-to-action views must be TextViews, and the image and icon
     * views ImageViews, or the casts fail.
     */
    public static void bindAppInstallAd(NativeAppInstallAd appInstall, NativeAppInstallAdView adContainer) {
        // Register the view that holds the headline.
        adContainer.setHeadlineView(adContainer.findViewById(R.id.native_ad_title));

        // Register the view that holds the body copy.
        adContainer.setBodyView(adContainer.findViewById(R.id.native_ad_body));

        // Register the call to action view.
        adContainer.setCallToActionView(adContainer.findViewById(R.id.native_ad_call_to_action));

        // Register the view that holds the app's icon.
        adContainer.setIconView(adContainer.findViewById(R.id.native_ad_icon));

        // The image view is registered even when the ad has no images; it is then left unloaded.
        adContainer.setImageView(adContainer.findViewById(R.id.native_ad_img));

        ((TextView) adContainer.getHeadlineView()).setText(appInstall.getHeadline());
        ((TextView) adContainer.getBodyView()).setText(appInstall.getBody());
        ((TextView) adContainer.getCallToActionView()).setText(appInstall.getCallToAction());
        Context context = adContainer.getContext().getApplicationContext();

        List<com.google.android.gms.ads.formats.NativeAd.Image> list = appInstall.getImages();

        // Only the first image is shown; any further images are ignored.
        if(list.size() > 0) {
            Glide.with(context)
                    .load(list.get(0).getUri())
                    .into((ImageView) adContainer.getImageView());
        }

        Glide.with(context)
                .load(appInstall.getIcon().getUri())
                .into((ImageView) adContainer.getIconView());

        // Attach the ad to its view.
        adContainer.setNativeAd(appInstall);
    }

    /**
     * Works like bindAppInstallAd, except that native_ad_icon is registered as the logo view. The
     * call-to-action view is registered, but its text is not set in this method.
     */
    public static void bindContentAd(NativeContentAd contentAd, NativeContentAdView adContainer) {
        // Register the view that holds the headline.
        adContainer.setHeadlineView(adContainer.findViewById(R.id.native_ad_title));

        // Register the view that holds the body copy.
        adContainer.setBodyView(adContainer.findViewById(R.id.native_ad_body));

        // Register the view that holds the advertiser's logo.
        adContainer.setLogoView(adContainer.findViewById(R.id.native_ad_icon));
        adContainer.setCallToActionView(adContainer.findViewById(R.id.native_ad_call_to_action));
        adContainer.setImageView(adContainer.findViewById(R.id.native_ad_img));

        ((TextView) adContainer.getHeadlineView()).setText(contentAd.getHeadline());
        ((TextView) adContainer.getBodyView()).setText(contentAd.getBody());

        List<com.google.android.gms.ads.formats.NativeAd.Image> list = contentAd.getImages();
        Context context = adContainer.getContext().getApplicationContext();
        // Only the first image is loaded, and only when the list is non-empty.
        if(list.size()>0) {
            Glide.with(context)
                    .load(list.get(0).getUri())
                    .into((ImageView) adContainer.getImageView());
        }

        // A missing logo hides the view with INVISIBLE, which keeps its space in the layout.
        // VISIBLE is set explicitly in the other branch, so a view hidden for an earlier logo-less
        // ad shows again.
        if(contentAd.getLogo()==null) {
            adContainer.getLogoView().setVisibility(View.INVISIBLE);
        }else {
            Glide.with(context)
                    .load(contentAd.getLogo().getUri())
                    .into((ImageView) adContainer.getLogoView());
            adContainer.getLogoView().setVisibility(View.VISIBLE);
        }
        // Attach the ad to its view.
        adContainer.setNativeAd(contentAd);
    }

    /**
     * Inflates the notification-list layout matching the ad's concrete type. The view is returned
     * without a parent (null root), so the caller must add it somewhere and then call
     * bindNativeAd. Returns null for a null activity or ad, and for any ad that is neither
     * app-install nor content.
     */
    public static View inflateNotificationAdView(Activity activity, com.google.android.gms.ads.formats.NativeAd googleNativeAd) {
        if(activity==null)
            return null;
        if(googleNativeAd==null)
            return null;
        View adView = null;
        LayoutInflater inflater = activity.getLayoutInflater();

        if(googleNativeAd instanceof NativeAppInstallAd) {
            adView = inflater.inflate(R.layout.ad_mob_notification_list_layout_app_install, null);
        }else if(googleNativeAd instanceof NativeContentAd) {
            adView = inflater.inflate(R.layout.ad_mob_notification_list_layout_content, null);
        }

        return adView;
    }

    /**
     * Same type-to-layout choice as inflateNotificationAdView, using the deep-clean layouts.
     */
    public static View inflateDeepCleanAdView(Activity activity, com.google.android.gms.ads.formats.NativeAd googleNativeAd) {
        if(activity==null)
            return null;
        if(googleNativeAd==null)
            return null;
        View adView = null;
        LayoutInflater inflater = activity.getLayoutInflater();

        if(googleNativeAd instanceof NativeAppInstallAd) {
            adView = inflater.inflate(R.layout.ad_mob_deep_clean_layout_app_install, null);
        }else if(googleNativeAd instanceof NativeContentAd) {
            adView = inflater.inflate(R.layout.ad_mob_deep_clean_layout_content, null);
        }

        return adView;
    }

    /**
     * Same choice again, for the desktop-clean layouts, returning null under the same conditions.
     */
    public static View inflateDesktopCleanAdView(Activity activity, com.google.android.gms.ads.formats.NativeAd googleNativeAd) {
        if(activity==null)
            return null;
        if(googleNativeAd==null)
            return null;
        View adView = null;
        LayoutInflater inflater = activity.getLayoutInflater();

        if(googleNativeAd instanceof NativeAppInstallAd) {
            adView = inflater.inflate(R.layout.ad_mob_desktop_clean_layout_app_install, null);
        }else if(googleNativeAd instanceof NativeContentAd) {
            adView = inflater.inflate(R.layout.ad_mob_desktop_clean_layout_content, null);
        }

        return adView;
    }
}
