/*
 * Scans running apps, lists the non-system ones for the user to tick and stop, then plays a
 * cooling animation and reveals a native ad. onCreate binds the views, reads the temperature
 * extra, starts the ad chain (Facebook, then AdMob, then DuNativeAd) and calls startScan.
 * startScan animates the scan icon while a worker thread fills processList, sorts it and posts
 * message 1 to MainHandler, which calls onScanCompleted on the main thread. An empty list goes
 * straight to the snow animation; otherwise the list is shown and message 2 hands it to the
 * adapter. Releasing the cool button kills the ticked processes, and the adapter's
 * onCoolResultOpened callback starts the snow and result animations, which show the ad only once
 * adLoaded is set.
 */
package tech.renmeto.battery;

import android.annotation.SuppressLint;
import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ArgbEvaluator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import androidx.dynamicanimation.animation.DynamicAnimation;
import androidx.dynamicanimation.animation.SpringAnimation;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.duapps.ad.DuNativeAd;
import com.facebook.ads.Ad;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;

import java.lang.ref.WeakReference;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;

import tech.renmeto.battery.process.model.ProcessInfo;
import tech.renmeto.battery.cooler.adapter.CoolerAdapter;
import tech.renmeto.battery.cooler.adapter.CoolerAdapter.CoolerScanListener;
import tech.renmeto.battery.cooler.util.TempConverter;
import tech.renmeto.battery.cooler.ui.CoolerItemAnimator;
import tech.renmeto.battery.cooler.ui.CoolerItemAnimator.ButtonStateListener;
import tech.renmeto.battery.cooler.ui.ScanIconDrawable;
import tech.renmeto.battery.ad.FacebookNativeAdBean;
import tech.renmeto.battery.locker.utils.BatteryUtils;
import tech.renmeto.battery.util.AdInteractionListener;
import tech.renmeto.battery.util.AdLoadCallback;
import tech.renmeto.battery.util.AnalyticsTracker;
import tech.renmeto.battery.util.NativeAdUtil;
import tech.renmeto.battery.util.SettingsHelper;
import tech.renmeto.battery.view.DividerDecoration;

/**
 * Passes itself to CoolerAdapter and CoolerItemAnimator in initViews; the two overridden
 * callbacks, onCoolResultOpened and setCoolButtonEnabled, are how those objects report back to
 * this screen.
 */
public class CoolerScanActivity extends BaseActivity implements CoolerScanListener, ButtonStateListener {


    private static final String TAG = "CoolerScanActivity";
    /**
     * The scan thread replaces this reference in startScan, and the main thread reads it after
     * message 1. The same list is handed to the adapter by message 2 and walked by clearApps.
     */
    List<ProcessInfo> processList = new ArrayList<>();
    private View mainContent;
    @BindView(R.id.ad_layout)
    LinearLayout mAdLayout;
    @BindView(R.id.native_ad_icon)
    ImageView mAdIconIv;
    @BindView(R.id.native_ad_media)
    MediaView mAdMedia;
    @BindView(R.id.native_ad_title)
    TextView mAdTitleTv;
    @BindView(R.id.native_ad_body)
    TextView mAdBodyTv;
    @BindView(R.id.native_ad_call_to_action)
    TextView mAdInstallTv;
    @BindView(R.id.ad_action_btn)
    FrameLayout mAdActionBtn;
    @BindView(R.id.native_ad_image)
    ImageView mAdCoverIv;

    @BindView(R.id.container)
    View mContainer;
    @BindView(R.id.circle)
    View mCircle;
    @BindView(R.id.snow)
    View mSnow;
    @BindView(R.id.snow_small)
    View mSmallSnow;
    @BindView(R.id.snow_layout)
    View mSnowLayout;
    @BindView(R.id.cooler_down_des)
    View mCoolerDownDes;
    @BindView(R.id.scan_result_apps)
    View mScanResultLayout;
    @BindView(R.id.bottom_lin)
    View mBottomLine;
    /**
     * Null until startScanAnimation runs; onScanCompleted cancels it unchecked, while onDestroy
     * checks for null first.
     */
    private ValueAnimator scanAnimator;
    private FrameLayout rootView;
    private TextView tempUnitText;
    private TextView tempDesText;
    private TextView coolButton;
    private TextView temperatureText;
    private FrameLayout scanAnimLayout;
    private ScanIconDrawable scanIconDrawable;
    /**
     * A MainHandler created in onCreate before startScan, because the scan thread posts its result
     * here.
     */
    private Handler handler;
    /**
     * Set first thing in onDestroy; MainHandler then ignores messages and analytics events are no
     * longer sent.
     */
    private boolean destroyed;
    /**
     * Reloaded from settings on every onResume by updateTemperatureUi.
     */
    private boolean fahrenheit;
    /**
     * Hot limit in the unit currently shown: 40 for Celsius, or the Fahrenheit conversion of 40
     * after updateTemperatureUi. During the first scan, onResume has not run yet, so
     * startScanAnimation still compares against 40.
     */
    private float hotThreshold = 40;
    /**
     * Set when the finger lifts and consumed by the springY end listener, so coolDown runs once
     * after the button has sprung back to full size.
     */
    private boolean releasePending;
    /**
     * When true, playResultAnimations skips the ad fade-in.
     */
    private boolean adHidden;
    private DuNativeAd duNativeAd;
    private String adCoverUrl;
    private NativeAd nativeAd;
    /**
     * Set by whichever ad path succeeds first. It stops loadDuAd and the DU listener from binding
     * a second ad, and it gates the result animation at the end of the snow drop.
     */
    private boolean adLoaded;
    /**
     * Celsius value from the "temperature" intent extra; it stays 0 when there are no extras,
     * which updateTemperatureUi then shows as 37.
     */
    private float temperature;
    private RecyclerView recyclerView;
    private CoolerAdapter processAdapter;
    /**
     * Both are assigned in onCreate; killProcess depends on activityManager being set.
     */
    PackageManager packageManager = null;
    ActivityManager activityManager = null;

    @SuppressLint("HandlerLeak")
    private class MainHandler extends Handler {
        private WeakReference<CoolerScanActivity> activityRef;

        public MainHandler(CoolerScanActivity activity) {
            this.activityRef = new WeakReference(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            CoolerScanActivity activity = this.activityRef.get();
            // Messages that arrive after onDestroy are dropped here as well as being removed by
            // removeCallbacksAndMessages.
            if (activity != null && !activity.destroyed) {
                switch (msg.what) {
                    // Posted by the scan thread in startScan once collectRunningApps has returned
                    // and the list is sorted.
                    case 1:
                        CoolerScanActivity.this.onScanCompleted(CoolerScanActivity.this.processList);
                        return;
                    // Posted by onScanCompleted 50 ms after the list layout becomes visible.
                    case 2:
                        CoolerScanActivity.this.processAdapter.setData(CoolerScanActivity.this.processList);
                        return;
                    default:
                        return;
                }
            }
        }
    }

    /**
     * Orders entries by cpu from highest to lowest, so cpu values 3, 12 and 7 sort as 12, 7, 3;
     * entries with equal cpu compare as 0.
     */
    private class ProcessComparator implements Comparator {
        private ProcessComparator() {
        }


        @Override
        public int compare(Object o1, Object o2) {
            ProcessInfo item1 = (ProcessInfo) o1;
            ProcessInfo item2 = (ProcessInfo) o2;
            if (item1.cpu < item2.cpu) {
                return 1;
            }
            return item1.cpu == item2.cpu ? 0 : -1;
        }
    }

    private boolean coolResultShown = false;

    /**
     * Fills the shared ad views from a DuNativeAd and registers the button, icon, title and cover
     * as click targets. Any exception is swallowed, which can leave the views partly filled.
     */
    private void bindDuAd(DuNativeAd adObject) {
        try {
            mAdTitleTv.setText(adObject.getTitle());
            mAdBodyTv.setText(adObject.getShortDesc());
            mAdInstallTv.setText(adObject.getCallToAction());
            adCoverUrl = adObject.getImageUrl();
            List<View> clickViewList = new ArrayList<>();
            clickViewList.add(mAdActionBtn);
            clickViewList.add(mAdIconIv);
            clickViewList.add(mAdTitleTv);
            clickViewList.add(mAdCoverIv);
            duNativeAd.registerViewForInteraction(mAdLayout, clickViewList);
            // The cover is loaded only if firstAdPending was already cleared; for the first ad
            // bound, mAdCoverIv is left as the layout set it.
            if (!firstAdPending) {
                loadAdCover();
            }
            firstAdPending = false;
            Glide.with(getApplicationContext()).load(adObject.getIconUrl()).into(mAdIconIv);
        } catch (Exception e) {

        }
    }

    private void playSnowAnimation() {
        // Drop distance in pixels: the snow's own height, plus half the gap between circle and
        // snow heights, plus 8 dp. For a snow height of 40, a circle height of 200 and density 2,
        // this is 40 + 80 + 16 = 136.
        final float snowDistance = mSnow.getMeasuredHeight() + (mCircle.getMeasuredHeight() - mSnow.getMeasuredHeight()) / 2 + 8 * getResources().getDisplayMetrics().density;
        mSnow.setTranslationY(-snowDistance);
        ValueAnimator snowAnim = ValueAnimator.ofFloat(0, 1f);
        snowAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = animation.getAnimatedFraction();
                // At fraction 0.5 with a distance of 136, the snow sits 68 px above its rest
                // position and has turned 180 degrees about Y.
                mSnow.setTranslationY(-snowDistance * (1f - value));
                mSnow.setRotationY(360 * value);
            }
        });
        snowAnim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                Log.d(TAG, "onAnimationEnd: " + adLoaded);
                // The result animations run only if an ad has loaded by the time the drop ends;
                // otherwise the snow stays and nothing further plays from here.
                if (adLoaded) {
                    Log.d(TAG, "onAnimationEnd: ");
                    // When BatteryUtils asks for it, the ad is pinned to the bottom of its
                    // FrameLayout parent with a fixed bottom margin before it is revealed.
                    if (BatteryUtils.shouldDockAdToBottom(getApplicationContext())) {
                        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                        lp.bottomMargin = (int) getResources().getDimension(R.dimen.clean_activity_ad_margin_bottom);
                        lp.gravity = Gravity.BOTTOM;
                        mAdLayout.setLayoutParams(lp);
                    }
                    playResultAnimations();
                }
            }

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                // Hides the app list as the drop begins so that only the snow layout is on screen.
                mScanResultLayout.setVisibility(View.INVISIBLE);
                mSnowLayout.setVisibility(View.VISIBLE);
            }
        });
        snowAnim.setInterpolator(new LinearInterpolator());
        snowAnim.setDuration(1000);
        snowAnim.start();
    }

    /**
     * Fades the root background from the red start color to the blue start color over 1200 ms.
     * Called after cooling when the temperature is 40 or more.
     */
    private void playTemperatureColorAnim() {
        int tempStartColor1 = getResources().getColor(R.color.blue_start_color);
        int tempStartColor2 = getResources().getColor(R.color.red_start_color);
        int tempEndColor1 = getResources().getColor(R.color.blue_end_color);
        int tempEndColor2 = getResources().getColor(R.color.red_end_color);
        // The red color comes first, so the fraction runs from red to blue.
        PropertyValuesHolder startHolder = PropertyValuesHolder.ofObject("startColor", new ArgbEvaluator(), tempStartColor2, tempStartColor1);
        PropertyValuesHolder endHolder = PropertyValuesHolder.ofObject("endColor", new ArgbEvaluator(), tempEndColor2, tempEndColor1);
        ValueAnimator tempColorAnim = ValueAnimator.ofPropertyValuesHolder(startHolder, endHolder);
        tempColorAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int startColor = (int) animation.getAnimatedValue("startColor");
                int endColor = (int) animation.getAnimatedValue("endColor");
                rootView.setBackgroundColor(startColor);
            }
        });
        tempColorAnim.setDuration(1200);
        tempColorAnim.setInterpolator(new LinearInterpolator());
        tempColorAnim.start();
    }

    /**
     * First step of the ad chain. On failure it calls loadAdMobAd, and that in turn falls back to
     * loadDuAd. A click destroys the ad object.
     */
    private void loadNativeAd() {
        NativeAdUtil.loadNativeAdData(CoolerScanActivity.this, NativeAdUtil.adPlacementId2, new AdInteractionListener() {
            @Override
            public void onNativeAdFailed() {
                Log.d(TAG, "onNativeAdLoadError: ");
                loadAdMobAd();
            }

            @Override
            public void onAdClicked(Ad ad) {
                ad.destroy();
            }

            @Override
            public void onAdDataLoaded(FacebookNativeAdBean fb) {
                Log.d(TAG, "onNativeAdLoaded: ");
                adLoaded = true;
                String title = fb.title;
                adCoverUrl = fb.coverImgUrl;
                String iconUrl = fb.iconImgUrl;
                String desc = fb.body;
                String btnTxt = fb.callToAction;
                nativeAd = fb.nativeAd;
                // The AdChoices view is added only while no ad has been bound yet, so the
                // container gets at most one from this path.
                if (firstAdPending) {
                    LinearLayout adChoicesContainer = findViewById(R.id.ad_choices_container);
                    AdChoicesView adChoicesView = new AdChoicesView(CoolerScanActivity.this, nativeAd, true);
                    adChoicesContainer.addView(adChoicesView);
                }
                mAdTitleTv.setText(title);
                // With no call-to-action text the button label is hidden rather than left blank.
                if (TextUtils.isEmpty(btnTxt)) {
                    mAdInstallTv.setVisibility(View.GONE);
                } else {
                    mAdInstallTv.setText(btnTxt);
                }
                mAdBodyTv.setText(desc);
                NativeAd.downloadAndDisplayImage(nativeAd.getAdIcon(), mAdIconIv);
                mAdMedia.setNativeAd(nativeAd);
                firstAdPending = false;
                // Only the action button and the media view are clickable for this ad, unlike the
                // DU path, which also registers the icon, title and cover.
                ArrayList<View> clickViewList = new ArrayList<>();
                clickViewList.add(mAdActionBtn);
                clickViewList.add(mAdMedia);
                fb.nativeAd.registerViewForInteraction(mAdLayout, clickViewList);
            }
        });
    }

    /**
     * Second step of the ad chain. On success it replaces everything inside mAdLayout with a
     * freshly inflated view, so the bound title, body and icon views stop being shown. On failure
     * it falls through to loadDuAd.
     */
    private void loadAdMobAd() {
        NativeAdUtil.loadAdMobNativeAds(CoolerScanActivity.this, true, true, "ca-app-pub-0000000000000000/0000000000", new AdLoadCallback() {
            @Override
            public void onAdLoaded(com.google.android.gms.ads.formats.NativeAd nativeAdWrapper) {
                adLoaded = true;
                View googleNativeAd = NativeAdUtil.inflateDeepCleanAdView(CoolerScanActivity.this, nativeAdWrapper);
                NativeAdUtil.bindNativeAd(googleNativeAd, nativeAdWrapper);
                mAdLayout.removeAllViews();
                mAdLayout.addView(googleNativeAd);
            }

            @Override
            public void onAdFailedToLoad() {
                loadDuAd();
            }
        });
    }

    /**
     * Last step of the ad chain. It does nothing if an ad is already loaded; results arrive
     * through duAdListener.
     */
    private void loadDuAd() {
        if (!adLoaded) {
            duNativeAd = new DuNativeAd(CoolerScanActivity.this, 139677);
            if (duNativeAd != null) {
                duNativeAd.setMobulaAdListener(duAdListener);
                duNativeAd.load();
            }
        }
    }

    /**
     * Plays three animators together, each 800 ms after a 500 ms delay: the XML circle animation
     * on mContainer, the description sliding to its end spot, and the XML snow animation on
     * mSmallSnow. Unless adHidden is set, the ad then fades and rises into place after 1000 ms.
     */
    private void playResultAnimations() {
        Animator circleAnim = AnimatorInflater.loadAnimator(getApplicationContext(), R.animator.cpu_result_circle_anim);
        circleAnim.setTarget(mContainer);
        circleAnim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
            }
        });
        circleAnim.setDuration(800);
        circleAnim.setStartDelay(500);
        int[] location = new int[2];
        mCoolerDownDes.getLocationOnScreen(location);
        final float translationY = -getResources().getDimension(R.dimen.cooler_result_end_translate_y);
        // The description's left edge ends at the dimen x position. For example, a dimen of 24 px
        // and a current screen x of 300 give -276 px. The vertical move is a fixed upward dimen.
        final float translationX = getResources().getDimension(R.dimen.cooler_result_end_translate_x) - location[0];
        ValueAnimator translateAnimator = ValueAnimator.ofFloat(0, 1f);
        translateAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = animation.getAnimatedFraction();
                mCoolerDownDes.setTranslationY(translationY * value);
                mCoolerDownDes.setTranslationX(translationX * value);
            }
        });
        translateAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // A hardware layer is used only while the view slides and is dropped as soon as
                // the slide ends.
                mCoolerDownDes.setLayerType(View.LAYER_TYPE_NONE, null);
            }

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                mCoolerDownDes.setLayerType(View.LAYER_TYPE_HARDWARE, null);
            }
        });
        translateAnimator.setDuration(800);
        translateAnimator.setStartDelay(500);
        Animator tempTranslateAnimator = AnimatorInflater.loadAnimator(getApplicationContext(), R.animator.cpu_result_snow_anim);
        tempTranslateAnimator.setTarget(mSmallSnow);
        tempTranslateAnimator.setDuration(800);
        tempTranslateAnimator.setStartDelay(500);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
            }

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                // The small snow is made visible at alpha 0 as the set starts, so it does not
                // appear before its animator drives it.
                mSmallSnow.setAlpha(0f);
                mSmallSnow.setVisibility(View.VISIBLE);
            }
        });
        animatorSet.playTogether(circleAnim, translateAnimator, tempTranslateAnimator);
        animatorSet.start();
        if (!adHidden) {
            // The ad starts 20% of its height lower. At a height of 300 that is 60 px; at fraction
            // 0.5 it is 30 px lower with alpha 0.5.
            mAdLayout.setTranslationY(mAdLayout.getHeight() * 0.2f);
            ValueAnimator adTransAnimator = ValueAnimator.ofFloat(0, 1f);
            adTransAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float value = animation.getAnimatedFraction();
                    mAdLayout.setAlpha(value);
                    mAdLayout.setTranslationY(mAdLayout.getHeight() * 0.2f * (1 - value));
                }
            });
            adTransAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                }

                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);
                    mAdLayout.setVisibility(View.VISIBLE);
                    // The impression event is skipped if the activity was destroyed during the
                    // 1000 ms delay.
                    if (!destroyed) {
                        AnalyticsTracker.trackEvent("main_page", "main_page_cooler", "cooler_ad_show");
                    }
                }
            });
            adTransAnimator.setDuration(800);
            adTransAnimator.setInterpolator(new LinearInterpolator());
            adTransAnimator.setStartDelay(1000);
            adTransAnimator.start();
        }
    }

    /**
     * True until the first ad is bound. It decides whether the Facebook path adds an AdChoices
     * view and whether bindDuAd loads the cover.
     */
    private boolean firstAdPending = true;

    /**
     * onAdLoaded moves binding onto the UI thread and checks adLoaded again there, so a later
     * delivery binds nothing. onError only logs, which ends the ad chain with no ad.
     */
    com.duapps.ad.DuAdListener duAdListener = new com.duapps.ad.DuAdListener() {
        @Override
        public void onAdLoaded(final DuNativeAd nativeAd) {
            Log.d(TAG, "onAdLoaded : " + nativeAd.getTitle());
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (!adLoaded) {
                        adLoaded = true;
                        bindDuAd(nativeAd);
                    }
                }
            });
        }

        @Override
        public void onError(DuNativeAd nativeAd, com.duapps.ad.AdError error) {
            Log.d(TAG, "onError : " + error.getErrorMessage() + "code" + error.getErrorCode());
        }

        @Override
        public void onClick(DuNativeAd nativeAd) {
            Log.d(TAG, "onClick : click ad");
        }
    };

    /**
     * The cover view is made visible even when the URL is empty; in that case Glide is not called.
     */
    private void loadAdCover() {
        mAdCoverIv.setVisibility(View.VISIBLE);
        if (!TextUtils.isEmpty(adCoverUrl)) {
            Glide.with(getApplicationContext()).load(adCoverUrl).into(mAdCoverIv);
        }
    }

    /**
     * Must run after ButterKnife.bind and before startScan, since both the scan and the ad code
     * use these views. The list area starts hidden until a scan returns apps.
     */
    private void initViews() {
        scanIconDrawable = new ScanIconDrawable();
        scanIconDrawable.attach(this);
        rootView = findViewById(R.id.root_view);
        scanAnimLayout = findViewById(R.id.scan_anim_layout);
        TextView scanText = scanAnimLayout.findViewById(R.id.text);
        scanText.setCompoundDrawables(null, scanIconDrawable, null, null);
        mainContent = findViewById(R.id.main_content);
        mainContent.setVisibility(View.GONE);
        tempDesText = findViewById(R.id.temp_des);
        tempUnitText = findViewById(R.id.temp_unit);
        coolButton = findViewById(R.id.cooler_text);
        // The adapter starts empty; message 2 later gives it processList.
        processAdapter = new CoolerAdapter(new ArrayList(), this, this);
        recyclerView = this.findViewById(R.id.recyclerView);
        recyclerView.setAdapter(this.processAdapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setItemAnimator(new CoolerItemAnimator(this));
        recyclerView.addItemDecoration(new DividerDecoration(CoolerScanActivity.this.getResources(), R.color.cpu_scan_activity_divider_color, R.dimen.cpu_clean_activity_divider_height, 1));
        temperatureText = findViewById(R.id.temperature_text);
        coolButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SettingsHelper.setLastCoolerTime(getApplicationContext(), System.currentTimeMillis());
                Log.d(TAG, "onNoDoubleClick: ");
                clearApps();
                // The tint compares the raw Celsius temperature with 40, whatever unit is shown.
                if (temperature >= 40) {
                    playTemperatureColorAnim();
                }
                AnalyticsTracker.trackEvent("main_page", "main_page_cooler", "click_cool_down_btn");
            }
        });
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // The button is scaled by two springs, one per axis. The final position given here is
        // replaced on each touch.
        final SpringAnimation springX = new SpringAnimation(coolButton, DynamicAnimation.SCALE_X, 0.5f);
        final SpringAnimation springY = new SpringAnimation(coolButton, DynamicAnimation.SCALE_Y, 0.5f);
        coolButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // A press while the X spring is still moving is not consumed and starts no
                        // new shrink.
                        if (springX.isRunning()) {
                            return false;
                        }
                        // Pressing shrinks the button toward 0.9 with stiffness 200 and damping
                        // ratio 0.5, which gives a visible bounce.
                        springX.getSpring().setStiffness(200f);
                        springX.getSpring().setDampingRatio(0.5f);
                        springX.getSpring().setFinalPosition(0.9f);
                        springY.getSpring().setStiffness(200f);
                        springY.getSpring().setDampingRatio(0.5f);
                        springY.getSpring().setFinalPosition(0.9f);
                        springX.start();
                        springY.start();
                        return true;
                    case MotionEvent.ACTION_MOVE:
                        return true;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        // Lifting or cancelling springs the button back to 1 and arms
                        // releasePending, so the cool action waits for the spring to settle.
                        releasePending = true;
                        springX.getSpring().setFinalPosition(1f);
                        springY.getSpring().setFinalPosition(1f);
                        springX.start();
                        springY.start();
                        break;
                    default:
                        return false;
                }
                return true;
            }
        });
        // Only the Y spring's end triggers the action. The flag is cleared before coolDown, so
        // ends of the press-shrink spring, which happen while the flag is false, do nothing.
        springY.addEndListener(new DynamicAnimation.OnAnimationEndListener() {
            @Override
            public void onAnimationEnd(DynamicAnimation animation, boolean canceled, float value, float velocity) {
                if (releasePending) {
                    releasePending = false;
                    coolDown();
                }
            }
        });
    }

    /**
     * Records the cooling time, kills ticked processes through clearApps, tints red to blue when
     * the raw Celsius temperature is at least 40, and logs the click event.
     */
    private void coolDown() {
        SettingsHelper.setLastCoolerTime(getApplicationContext(), System.currentTimeMillis());
        Log.d(TAG, "onNoDoubleClick: ");
        clearApps();
        if (temperature >= 40) {
            playTemperatureColorAnim();
        }
        AnalyticsTracker.trackEvent("main_page", "main_page_cooler", "click_cool_down_btn");
    }

    /**
     * Drives the scan icon's progress from 0 to 1 each second, repeated up to 1000 times, until
     * onScanCompleted or onDestroy cancels it. When hot, the blue-to-red background animator plays
     * alongside it.
     */
    private void startScanAnimation() {
        scanAnimator = ValueAnimator.ofFloat(0, 1);
        scanAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                float value = (Float) valueAnimator.getAnimatedValue();
                scanIconDrawable.setProgress(value);
            }
        });
        scanAnimator.setInterpolator(new AccelerateInterpolator());
        scanAnimator.setRepeatCount(1000);
        scanAnimator.setDuration(1000);
        Log.d(TAG, "startAnim: ");
        // Compares the raw Celsius temperature; on the first scan hotThreshold is still 40 because
        // onResume has not yet converted it.
        if (temperature >= hotThreshold) {
            AnimatorSet set = new AnimatorSet();
            set.play(createBackgroundColorAnimator()).with(scanAnimator);
            set.start();
        } else {
            scanAnimator.start();
        }
    }

    /**
     * Builds an unstarted 3000 ms animator that moves the root background from the main blue to
     * the main red. The start and end holders use the same color pair.
     */
    private ValueAnimator createBackgroundColorAnimator() {
        int tempStartColor1 = getResources().getColor(R.color.main_bg_color_blue);
        int tempStartColor2 = getResources().getColor(R.color.main_bg_color_red);
        int tempEndColor1 = getResources().getColor(R.color.main_bg_color_blue);
        int tempEndColor2 = getResources().getColor(R.color.main_bg_color_red);
        PropertyValuesHolder startHolder = PropertyValuesHolder.ofObject("startColor", new ArgbEvaluator(), tempStartColor1, tempStartColor2);
        PropertyValuesHolder endHolder = PropertyValuesHolder.ofObject("endColor", new ArgbEvaluator(), tempEndColor1, tempEndColor2);
        ValueAnimator tempColorAnim = ValueAnimator.ofPropertyValuesHolder(startHolder, endHolder);
        tempColorAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int startColor = (int) animation.getAnimatedValue("startColor");
                int endColor = (int) animation.getAnimatedValue("endColor");
                rootView.setBackgroundColor(startColor);
            }
        });
        tempColorAnim.setDuration(3000);
        tempColorAnim.setInterpolator(new LinearInterpolator());
        return tempColorAnim;
    }

    /**
     * scanResults is recreated by each collectRunningApps call; lines holds the parsed stat rows
     * used by the pre-N branch.
     */
    List<ProcessInfo> scanResults = null;
    List<String[]> lines = null;

    /**
     * Runs on the scan thread. On Android N and later it reads running services. On earlier
     * versions it reads per-process stat rows whose columns it uses as pid (0), cpu percent (2),
     * state (3), thread count (4), memory (6), user (8) and name (9). In both branches it leaves
     * out system apps, any process name containing "tech.renmeto." and this app's own package.
     */
    private List<ProcessInfo> collectRunningApps() {
        scanResults = new ArrayList<>();
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
            ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningServiceInfo> procList = activityManager.getRunningServices(Integer.MAX_VALUE);
            if (procList != null && procList.size() != 0) {
                Iterator<ActivityManager.RunningServiceInfo> it = procList.iterator();
                Random random = new Random();
                Map<String, ProcessInfo> map = new HashMap<>();
                while (it.hasNext()) {
                    ProcessInfo processInfo = new ProcessInfo();
                    try {
                        ActivityManager.RunningServiceInfo serviceInfo = it.next();
                        // The service's process name is looked up as a package. A name with a
                        // ":suffix" throws here and is dropped by the catch below.
                        ApplicationInfo info = getPackageManager().getApplicationInfo(serviceInfo.process, 0);
                        if ((info.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
                            Log.d(TAG, "checkCpu: isSystem App" + info.processName + info.loadLabel(packageManager));
                            continue;
                        }
                        processInfo.appName = info.loadLabel(getPackageManager()).toString();
                        processInfo.processName = serviceInfo.process;//进程名
                        // The cpu value on this branch is a random number from 0 to 14, so the
                        // later sort orders these entries by that draw.
                        processInfo.cpu = random.nextInt(15);
                        // Packages containing "tech.renmeto." and this app's own package never
                        // appear in the list.
                        if (!processInfo.processName.contains("tech.renmeto.") && !processInfo.processName.equals(getPackageName())) {
                            // At most 15 entries are kept, and only the first service seen for
                            // each app label is added.
                            if (scanResults.size() < 15 && !map.containsKey(processInfo.appName)) {
                                map.put(processInfo.appName, processInfo);
                                scanResults.add(processInfo);
                            }
                        }
                    } catch (Exception e) {

                    }

                }
            }
        } else {
            packageManager = getPackageManager();
            lines = TempConverter.parseCpuStats(TempConverter.readCpuStats());
            for (int i = 0, size = lines.size(); i < size; i++) {
                String pid = lines.get(i)[0];
                if (pid != null) {
                    //系统进程
                    String userName = lines.get(i)[8];
                    // Rows owned by these four users are skipped before any package lookup.
                    if (userName.equals("root") || userName.equals("radio") || userName.equals("system") || userName.equals("shell")) {
                        continue;
                    }
                    String pkgName = lines.get(i)[9];
                    ApplicationInfo info;
                    try {
                        info = packageManager.getApplicationInfo(pkgName, 0);
                        if (info == null) {
                            continue;
                        }
                    } catch (PackageManager.NameNotFoundException e) {
                        // not an installed package: add its cpu usage to a matching entry
                        for (int j = 0; j < scanResults.size(); j++) {
                            if (scanResults.get(j).user.equals(lines.get(i)[8]) || scanResults.get(j).processName.equals(lines.get(i)[9])) {
                                // A "0%" reading still adds 2, so an entry at cpu 3 becomes 5; a
                                // "7%" reading adds 7 and makes it 10. Only the first matching
                                // entry is updated, and rows seen before their entry exists match
                                // nothing.
                                if (lines.get(i)[2].replace("%", "").equals("0")) {
                                    scanResults.get(j).cpu += 2;
                                    Log.d(TAG, "doInBackground: list.get(j      ).cpu" + scanResults.get(j).cpu);
                                } else {
                                    scanResults.get(j).cpu += Integer.valueOf(lines.get(i)[2].replace("%", ""));
                                    Log.d(TAG, "doInBackground: list.get(j).cpu" + scanResults.get(j).cpu);
                                }
                                Log.d(TAG, "doInBackground: list.get(j).cpu" + scanResults.get(j).cpu + "name" + scanResults.get(j).appName);
                                break;

                            }
                        }
                        continue;
                    }
                    //过滤掉所有的非用户app,以及本apk
                    if ((info.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
                        Log.d(TAG, "checkCpu: isSystem App" + info.processName + info.loadLabel(packageManager));
                    } else if (!info.processName.contains("tech.renmeto.") && !info.processName.equals(getPackageName())) {
                        ProcessInfo processInfo = new ProcessInfo();
                        processInfo.processName = lines.get(i)[9];
                        processInfo.pid = Integer.parseInt(lines.get(i)[0]);
                        processInfo.cpu = Integer.valueOf(lines.get(i)[2].replace("%", ""));
                        processInfo.state = lines.get(i)[3];
                        processInfo.threadCount = lines.get(i)[4];
                        long memSize = 0;
                        //进程在内存中占用的大小,换算成byte
                        if (lines.get(i)[6].indexOf("M") != -1) {
                            memSize = Long.parseLong(lines.get(i)[6].replace("M", "")) * 1024 * 1024;
                        } else if (lines.get(i)[6].indexOf("K") != -1) {
                            memSize = Long.parseLong(lines.get(i)[6].replace("K", "")) * 1024;
                        } else if (lines.get(i)[6].indexOf("G") != -1) {
                            memSize = Long.parseLong(lines.get(i)[6].replace("G", "")) * 1024 * 1024 * 1024;
                        }
                        processInfo.memory = memSize;
                        processInfo.user = lines.get(i)[8];
                        processInfo.appName = info.loadLabel(packageManager).toString();
                        scanResults.add(processInfo);
                    }
                }
            }

        }
        return scanResults;
    }

    /**
     * Called on every onResume. It picks the unit from settings, converts both the shown
     * temperature and hotThreshold into that unit, and sets the description, button color and
     * bottom line color from that comparison. A temperature of 0 is shown as 37 °C or its
     * Fahrenheit conversion.
     */
    private void updateTemperatureUi() {
        float temp = this.temperature;
        fahrenheit = SettingsHelper.isTemperatureUnitFahrenheit(getApplicationContext());
        String tempUnit = "\u02daC ";
        String tempDes;
        if (fahrenheit) {
            hotThreshold = TempConverter.toFahrenheit(40f);
            if (temp != 0) {
                temp = TempConverter.toFahrenheit(temp);
            } else {
                temp = TempConverter.toFahrenheit(37f);
            }
            temperatureText.setText(temp + "");
            tempUnit = "\u02daF ";
        } else {
            hotThreshold = 40f;
            if (temp == 0) {
                temp = 37f;
            }
            temperatureText.setText(temp + "");
        }
        tempDes = temp + "";
        // At or above the limit the button and line turn red with the abnormal text; below it they
        // are blue with the normal text.
        if (temp >= hotThreshold) {
            tempDes = (getResources().getString(R.string.cpu_main_unnormal_des));
            coolButton.setTextColor(getResources().getColor(R.color.red_end_color));
            coolButton.setBackgroundResource(R.drawable.btn_red);
            mBottomLine.setBackgroundColor(getResources().getColor(R.color.cooler_bt_btn_bg_red));
        } else {
            tempDes = (getResources().getString(R.string.cpu_main_normal_des));
            coolButton.setTextColor(getResources().getColor(R.color.blue_end_color));
            coolButton.setBackgroundResource(R.drawable.optimize_btn_bg);
            mBottomLine.setBackgroundColor(getResources().getColor(R.color.cooler_bt_btn_bg_blue));
        }
        tempDesText.setText(tempDes);
        tempUnitText.setText(tempUnit);
    }

    @Override
    public void onCoolResultOpened() {
        Log.d(TAG, "openCoolResult: ");
        if (!coolResultShown) {
            coolResultShown = true;
            if (!destroyed) {
                AnalyticsTracker.trackEvent("main_page", "main_page_cooler", "cool_down_result");
            }
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    playSnowAnimation();
                }
            }, 50);
        }
    }

    /**
     * 杀进程
     */
    public void killProcess(String packageName) {
        // Strips a process suffix, so "com.example:remote" becomes "com.example".
        if (packageName.indexOf(":") != -1) {
            packageName = packageName.split(":")[0];
        }
        try {
            // Asks for the package's background processes to be killed, then calls the hidden
            // forceStopPackage method through reflection. Any exception from either call is
            // swallowed, so a failure leaves no trace.
            activityManager.killBackgroundProcesses(packageName);
            Method forceStopPackage = activityManager.getClass().getDeclaredMethod("forceStopPackage", String.class);
            forceStopPackage.setAccessible(true);
            forceStopPackage.invoke(activityManager, packageName);
        } catch (Exception e) {
        }
    }

    /**
     * An empty list skips the app list: the snow result plays directly, tinted first if hot.
     * Otherwise the list is shown. Both paths cancel the scan animation.
     */
    public void onScanCompleted(List<ProcessInfo> processList) {
        Log.d(TAG, "onScanCompleted: --->");
        if (processList.size() == 0) {
            // The scan animation is cancelled in both branches.
            scanAnimator.cancel();
            // hotThreshold is in the shown unit.
            if ((fahrenheit ? TempConverter.toFahrenheit(temperature) : temperature) >= hotThreshold) {
                playTemperatureColorAnim();
            }
            playSnowAnimation();
        } else {
            scanAnimator.cancel();
            scanAnimLayout.setVisibility(View.GONE);
            mainContent.setVisibility(View.VISIBLE);
            // The list is handed to the adapter 50 ms after the main content is made visible.
            handler.sendEmptyMessageDelayed(2, 50);
            Log.d(TAG, "onScanCompleted: --->show main content");
        }
    }

    @Override
    public void setCoolButtonEnabled(boolean enabled) {
        if (enabled) {
            coolButton.setEnabled(true);
        } else {
            coolButton.setEnabled(false);
        }
    }

    /**
     * The animation starts on the main thread first; the worker thread then collects and sorts
     * apps and posts message 1. On N and later that message is delayed 1500 ms, so the scan
     * animation always runs at least that long there.
     */
    public void startScan() {
        startScanAnimation();
        new Thread(new Runnable() {
            @Override
            public void run() {
                processList.clear();
                // The cleared list is replaced by the new scanResults list, which is the object
                // later sent to the adapter.
                processList = collectRunningApps();
                Collections.sort(processList, new ProcessComparator());
                Log.d(TAG, "run: size--->" + processList.size());
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
                    handler.sendEmptyMessageDelayed(1, 1500);
                } else {
                    handler.sendEmptyMessage(1);
                }

            }
        }).start();
    }

    void clearApps() {
        Log.d(TAG, "clearApp: ");
        SettingsHelper.setLastCoolerTime(getApplicationContext(), System.currentTimeMillis());
        // Walks the list from the end and kills each ticked entry's process before the adapter
        // removes the ticked rows.
        for (int i = processList.size() - 1; i >= 0; i--) {
            if (processList.get(i).checked) {
                killProcess(processList.get(i).processName);
                Log.d(TAG, "clearApp:   " + i);
            }


        }
        processAdapter.removeCheckedItems();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_clean);
        ButterKnife.bind(this);
        handler = new MainHandler(CoolerScanActivity.this);
        activityManager = (ActivityManager) this.getSystemService(Context.ACTIVITY_SERVICE);
        packageManager = this.getPackageManager();
        initViews();
        Bundle bundle = getIntent().getExtras();
        // With no extras the temperature stays 0 and the text keeps its layout value until
        // onResume.
        if (bundle != null) {
            temperature = bundle.getFloat("temperature");
            String text = temperature + "";
            Log.d(TAG, "onCreate: temp" + text);
            temperatureText.setText(text);
        }
        loadNativeAd();
        startScan();
    }

    @Override
    protected void onDestroy() {
        // Marks the activity destroyed before releasing the DU ad, clearing pending handler
        // messages so no scan result or snow drop runs, and cancelling the scan animation.
        destroyed = true;
        if (duNativeAd != null) {
            duNativeAd.destory();
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        if (scanAnimator != null) {
            scanAnimator.cancel();
        }
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        // Runs after onCreate, so the raw Celsius text set there is replaced by the value in the
        // chosen unit, with matching colors.
        super.onResume();
        AnalyticsTracker.trackScreen("screen_cooler_page");
        updateTemperatureUi();
    }
}
