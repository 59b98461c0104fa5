/*
 * Shows a cleaning screen that scans running apps on a background thread, estimates the battery
 * minutes gained by stopping them, stores that estimate, stops those apps and then animates a
 * result panel, while an ad slot is filled below. onCreate registers a sticky battery receiver
 * whose percent drives the estimate, then either starts the scan or, when scanning is off, starts
 * the app animation after three seconds. The scan hands its list to the animation view through the
 * main-thread handler, and when a CleanAnimEndEvent reaches the main thread the result panel is
 * shown. Ads are tried in a fixed chain: Facebook native first, then AdMob on failure, then the DU
 * SDK.
 */
package tech.renmeto.battery;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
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
import com.facebook.ads.AdError;
import com.facebook.ads.NativeAd;

import java.lang.ref.WeakReference;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import tech.renmeto.battery.ad.FacebookNativeAdBean;
import tech.renmeto.battery.process.model.ProcessInfo;
import tech.renmeto.battery.process.util.AppUtils;
import tech.renmeto.battery.process.util.CleanConfig;
import tech.renmeto.battery.event.BusProvider;
import tech.renmeto.battery.event.model.CleanAnimEndEvent;
import tech.renmeto.battery.event.model.UsageTimeChangeEvent;
import tech.renmeto.battery.locker.utils.BatteryUtils;
import tech.renmeto.battery.util.AdLoadCallback;
import tech.renmeto.battery.util.AnalyticsTracker;
import tech.renmeto.battery.util.DebugLog;
import tech.renmeto.battery.util.NativeAdUtil;
import tech.renmeto.battery.util.SettingsHelper;
import tech.renmeto.battery.view.cleananimview.CleanFrameLayout;

public class DesktopCleanActivity extends BaseActivity {

    /**
     * Percent from the last ACTION_BATTERY_CHANGED broadcast, first read from the sticky one when
     * the receiver is registered. It is 0 only if there is none, and then every per-app estimate
     * adds nothing.
     */
    private int batteryLevel;
    /**
     * Processes picked by the scan, at most 30, because an entry is added only while the size is
     * under 30. It is written on the scan thread, then read by the animation view and by the kill
     * loop.
     */
    private final ArrayList<ProcessInfo> cleanApps = new ArrayList<ProcessInfo>();
    private BatteryReceiver batteryReceiver;
    /**
     * Set in onDestroy and checked by the scan thread and its posted runnable, so settings are not
     * written and views are not touched after teardown.
     */
    private boolean destroyed;
    /**
     * Running total, in minutes, of the per-app estimates from startScan. showCleanResult shows it
     * truncated, while the stored usage time gets it rounded.
     */
    private float savedMinutes;
    /**
     * Read once in onCreate from CleanConfig. When false no scan runs, and showCleanResult goes
     * straight to the best-state message.
     */
    private boolean scanEnabled;
    private View cleanDoneLayout, reachBestState, extendedContainer;
    private TextView extendedMinsValue;
    /**
     * Makes sure only the first DU ad that arrives is shown, and stops loadDuAd from starting
     * another load once one has been shown.
     */
    private boolean duAdLoaded;
    private DuNativeAd duAd;
    private Handler uiHandler;
    private NativeAd nativeAd;
    private FrameLayout rootView;
    @BindView(R.id.smart_locker_ad_cl)
    FrameLayout mAdCoordinatorLayout;
    @BindView(R.id.battery_ad_main_ll)
    LinearLayout mAdMainLl;
    @BindView(R.id.battery_ad_iv)
    ImageView mAdCoverIv;
    @BindView(R.id.simple_locker_ad_icon)
    ImageView mAdIconIv;
    @BindView(R.id.simple_locker_ad_title)
    TextView mAdTitleTv;
    @BindView(R.id.simple_locker_ad_action_tv)
    TextView mAdActionTv;
    @BindView(R.id.battery_ad_summary)
    TextView mAdBodyTv;
    @BindView(R.id.clean_anim_layout) CleanFrameLayout mCleanAnimLayout;

    /**
     * Makes the clean animation start only on the first global layout, when the view has its size.
     */
    private boolean animLaidOut;

    private void loadFbAd() {
        // A tap anywhere on the ad container is forwarded as a tap on the cover image.
        mAdMainLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mAdCoverIv.performClick();
            }
        });
        NativeAdUtil.loadNativeAd(this, "YOUR_FACEBOOK_PLACEMENT_ID", new NativeAdUtil.NativeAdListener() {
            @Override
            public void onAdError(Ad ad, AdError adError) {
                Log.d("DesktopCleanActivity", "onError: " + adError.getErrorMessage());
                loadAdMobAd();
            }

            @Override
            public void onAdLoaded(FacebookNativeAdBean facebookNativeAdBean) {
                // Any exception while filling the views is swallowed, so the container may stay
                // visible with only some fields set.
                try {
                    mAdMainLl.setVisibility(View.VISIBLE);
                    String adTitle = facebookNativeAdBean.title;
                    String adCoverUrl = facebookNativeAdBean.coverImgUrl;
                    String adIconUrl = facebookNativeAdBean.iconImgUrl;
                    String adBody = facebookNativeAdBean.body;
                    String adActionDes = facebookNativeAdBean.callToAction;
                    nativeAd = facebookNativeAdBean.nativeAd;
                    LinearLayout adChoicesContainer = (LinearLayout) findViewById(R.id.ad_choices_container);
                    AdChoicesView adChoicesView = new AdChoicesView(DesktopCleanActivity.this, nativeAd, true);
                    adChoicesContainer.addView(adChoicesView);
                    mAdTitleTv.setText(adTitle);
                    // An empty call to action hides its label rather than showing blank text.
                    if(TextUtils.isEmpty(adActionDes)){
                        mAdActionTv.setVisibility(View.GONE);
                    } else {
                        mAdActionTv.setText(adActionDes);
                    }

                    mAdBodyTv.setText(adBody);
                    // Images load with the application context, so the Glide requests follow the
                    // application's lifecycle, not this activity's.
                    Glide.with(getApplicationContext())
                            .load(adCoverUrl)
                            .into(mAdCoverIv);
                    Glide.with(getApplicationContext())
                            .load(adIconUrl)
                            .into(mAdIconIv);
                    // Only the call-to-action label is registered as clickable, with the whole
                    // container as the ad view.
                    List<View> clickableViews = new ArrayList<View>();
                    clickableViews.add(mAdActionTv);
                    facebookNativeAdBean.nativeAd.registerViewForInteraction(mAdMainLl, clickableViews);
                } catch (Exception e) {

                }
            }

            @Override
            public void onAdClicked(Ad ad) {
                // A click destroys the ad and closes this screen.
                ad.destroy();
                finish();
            }
        });
    }

    /**
     * duapps imp
     *
     */
    private final com.duapps.ad.DuAdListener duAdListener = new com.duapps.ad.DuAdListener() {
        @Override
        public void onAdLoaded(final DuNativeAd duNativeAd) {
            Log.d("DesktopCleanActivity", "onAdLoaded : " + duNativeAd.getTitle());
            // Display is moved to the main thread, where the duAdLoaded check and set both run, so
            // only the first delivered ad is shown even if the callback fires more than once.
            DesktopCleanActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (!duAdLoaded) {
                        duAdLoaded = true;
                        showDuAd(duNativeAd);
                    }
                }
            });
        }

        @Override
        public void onClick(DuNativeAd duNativeAd) {
            Log.d("DesktopCleanActivity", "onClick : click ad");
        }

        @Override
        public void onError(DuNativeAd duNativeAd, com.duapps.ad.AdError duAdError) {
            // A DU error only logs; DU is the last source in the chain, so the slot stays as it
            // was.
            Log.d("DesktopCleanActivity", "onError : " + duAdError.getErrorMessage() + "code" + duAdError.getErrorCode());
        }
    };

    /**
     * Fills the same ad views used by the Facebook path; here the title, label and cover are all
     * registered as clickable.
     */
    private void showDuAd(DuNativeAd duNativeAd) {
        try {
            mAdMainLl.setVisibility(View.VISIBLE);
            mAdMainLl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mAdCoverIv.performClick();
                }
            });
            mAdTitleTv.setText(duNativeAd.getTitle());
            mAdBodyTv.setText(duNativeAd.getShortDesc());
            mAdActionTv.setText(duNativeAd.getCallToAction());
            List<View> clickableViews = new ArrayList<View>();
            clickableViews.add(mAdTitleTv);
            clickableViews.add(mAdActionTv);
            clickableViews.add(mAdCoverIv);
            duAd.registerViewForInteraction(mAdMainLl, clickableViews);
            Glide.with(getApplicationContext())
                    .load(duNativeAd.getImageUrl())
                    .into(mAdCoverIv);
            Glide.with(getApplicationContext())
                    .load(duNativeAd.getIconUrl())
                    .into(mAdIconIv);
        } catch (Exception e) {

        }
    }

    private void loadAdMobAd() {
        DebugLog.logInfo("MainHomeAdActivity", "loadAdMob----->");
        NativeAdUtil.loadAdMobNativeAds(this, true, true, "YOUR_ADMOB_AD_UNIT_ID", new AdLoadCallback() {
            @Override
            public void onAdFailedToLoad() {
                // An AdMob failure moves on to DU, the last source.
                loadDuAd();
            }

            @Override
            public void onAdLoaded(com.google.android.gms.ads.formats.NativeAd googleNativeAd) {
                View adView = NativeAdUtil.inflateDesktopCleanAdView(DesktopCleanActivity.this, googleNativeAd);
                NativeAdUtil.bindNativeAd(adView, googleNativeAd);
                // The inflated ad view replaces every child of the container, including the
                // built-in title, cover and icon views, so those views no longer show.
                mAdMainLl.removeAllViews();
                mAdMainLl.setVisibility(View.VISIBLE);
                mAdMainLl.addView(adView);
            }
        });
    }

    /**
     * duapps ad load
     */
    private void loadDuAd() {
        // No new load starts once a DU ad has been shown. The ad is kept in duAd so that showDuAd
        // can register views on it and onDestroy can destroy it.
        if (!duAdLoaded) {
            duAd = new DuNativeAd(DesktopCleanActivity.this, 139678);
            duAd.setMobulaAdListener(duAdListener);
            duAd.load();
        }
    }

    /**
     * The battery broadcast is sticky, so the current state comes back from registering. The
     * receiver's own delivery arrives later on the main thread, so the scan reads the returned one.
     */
    private void registerBatteryReceiver() {
        batteryReceiver = new BatteryReceiver();
        IntentFilter batteryFilter = new IntentFilter();
        batteryFilter.addAction(Intent.ACTION_BATTERY_CHANGED);
        Intent battery = registerReceiver(batteryReceiver, batteryFilter);
        if (battery != null) {
            // Passing the sticky intent through onReceive keeps one parsing path for the first
            // value and for later ones.
            batteryReceiver.onReceive(this, battery);
        }
    }

    private void startScan() {
        cleanApps.clear();
        // The process query and the package stops run on a new thread, off the main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                AppUtils.getRunningAppsInfo(getApplicationContext(), new AppUtils.ProcessCallback()  {
                    @Override
                    public void onProcessFound(ProcessInfo processInfo) {
                        // Processes past the thirtieth add nothing to the estimate and are not
                        // stopped.
                        if (cleanApps.size() < 30) {
                            Log.d("DesktopCleanActivity", "scanApp: percent-->" + batteryLevel);
                            if (scanEnabled) {
                                // Example with batteryLevel 80: a system app adds 80*2/100 = 1.6
                                // minutes and any other app 80*3/100 = 2.4, so two of each give
                                // 8.0. Dividing by 100f keeps the fraction.
                                if (processInfo.isSystemApp) {
                                    savedMinutes += batteryLevel * 2 / 100f;
                                } else {
                                    savedMinutes += batteryLevel * 3 / 100f;
                                }
                                cleanApps.add(processInfo);
                            }
                        }
                    }
                });

                // Animation views are touched only on the main thread. onDestroy removes pending
                // callbacks, and one posted after that returns at once, so this does not run after
                // the screen is gone.
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (destroyed) {
                            return;
                        }
                        mCleanAnimLayout.setCleanAppsList(cleanApps);
                        mCleanAnimLayout.setStartAppAnim(true);
                    }
                });
                // Usage time grows by the rounded minutes in milliseconds; for example, 7.6 rounds
                // to 8 and adds 8*1000*60 = 480000.
                if (!destroyed) {
                    SettingsHelper.setShowWarnPageTime(DesktopCleanActivity.this.getApplicationContext(), System.currentTimeMillis());
                    SettingsHelper.setLastCleanTime(DesktopCleanActivity.this.getApplicationContext(), System.currentTimeMillis());
                    long newUsageTime = SettingsHelper.getUsageTime(DesktopCleanActivity.this
                            .getApplicationContext()) + Math.round(savedMinutes)*1000*60;
                    SettingsHelper.setUsageTime(DesktopCleanActivity.this.getApplicationContext(), newUsageTime);
                    // Posted after the new usage time is stored, so a subscriber that reads it
                    // sees the new value.
                    BusProvider.getInstance().post(new UsageTimeChangeEvent());
                }

                // Packages are stopped one at a time after the list was posted to the animation,
                // whether or not the screen has been destroyed.
                for (ProcessInfo processInfo : cleanApps) {
                    killPackage(processInfo.packageName);
                }
            }
        }).start();
    }

    private void showCleanResult() {
        // The best-state message replaces the minutes in three cases: scanning off, nothing found,
        // or a zero estimate, as when batteryLevel is 0.
        if (!scanEnabled || cleanApps.size() == 0 || savedMinutes == 0) {
            extendedContainer.setVisibility(View.GONE);
            reachBestState.setVisibility(View.VISIBLE);

        } else {
            reachBestState.setVisibility(View.GONE);
            // The cast truncates, so 7.6 minutes shows as 7 even though 8 were added to the usage
            // time.
            extendedMinsValue.setText("" + (int) savedMinutes);
        }

        ObjectAnimator anim = ObjectAnimator.ofPropertyValuesHolder(
                cleanDoneLayout,
                PropertyValuesHolder.ofFloat(View.SCALE_X, 0.8f, 1f),
                PropertyValuesHolder.ofFloat(View.SCALE_Y, 0.8f, 1f),
                PropertyValuesHolder.ofFloat(View.ALPHA, 0f, 1f)
        );
        anim.setDuration(200);
        anim.addListener(new AnimatorListenerAdapter() {

            // Setting the start values and visibility here makes the panel appear at 80% scale and
            // transparent, not at full size for a frame.
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                cleanDoneLayout.setScaleX(0.8f);
                cleanDoneLayout.setScaleY(0.8f);
                cleanDoneLayout.setAlpha(0);
                cleanDoneLayout.setVisibility(View.VISIBLE);
            }
        });
        anim.start();
    }

    public class BatteryReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Missing extras read as 0 and are passed on as they are to
            // BatteryUtils.getBatteryPercent.
            int level = intent.getIntExtra("level", 0);
            int scale = intent.getIntExtra("scale", 0);

            batteryLevel = BatteryUtils.getBatteryPercent(level, scale);
        }
    }

    /**
     * Stops a package in two steps, killBackgroundProcesses and then forceStopPackage. Any
     * exception, such as the method being absent or the call being refused, is swallowed, so a
     * failed stop goes unreported; a null name returns at once.
     */
    public void killPackage(String packageName) {
        try {
            if (packageName == null) {
                return;
            }
            ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);

            activityManager.killBackgroundProcesses(packageName);

            // forceStopPackage is a hidden API, so it is reached through reflection
            Method forceStopPackage;
            forceStopPackage = activityManager.getClass().getDeclaredMethod("forceStopPackage", String.class);
            forceStopPackage.setAccessible(true);

            forceStopPackage.invoke(activityManager, packageName);

        } catch (Exception e) {

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_desktop_layout_new);
        // Must follow setContentView so the annotated views exist when ButterKnife looks them up.
        ButterKnife.bind(this);
        // Created on the main thread, so runnables posted from the scan thread run here.
        uiHandler = new WeakActivityHandler(this);
        rootView = (FrameLayout) findViewById(R.id.root_view);
        cleanDoneLayout = findViewById(R.id.clean_done_layout);
        extendedMinsValue = (TextView) findViewById(R.id.extended_mins_value);
        extendedContainer = findViewById(R.id.extended_container);
        reachBestState = findViewById(R.id.reach_best_state);
        findViewById(R.id.close_dialog).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Registered before the scan starts, so batteryLevel already holds the sticky value when
        // the estimates are made.
        registerBatteryReceiver();
        scanEnabled = CleanConfig.isScanNeeded(getApplicationContext());
        loadFbAd();

        mCleanAnimLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The flag also blocks a second callback that arrives before the listener has been
                // removed.
                if (!animLaidOut) {
                    animLaidOut = true;
                    mCleanAnimLayout.startAnimation();
                    mCleanAnimLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            }
        });

        if (scanEnabled) {
            startScan();
        } else {
            // With scanning off, the app animation starts after 3000 ms without an app list ever
            // being set.
            uiHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mCleanAnimLayout.setStartAppAnim(true);
                }
            }, 3000);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        destroyed = true;
        if (uiHandler != null) {
            // Passing null removes every pending callback and message, including the delayed 3000
            // ms start.
            uiHandler.removeCallbacksAndMessages(null);
        }
        // Balances the registerReceiver call made in onCreate.
        unregisterReceiver(batteryReceiver);
        if (duAd != null) {
            duAd.destory();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveCleanAnimEndEvent(final CleanAnimEndEvent event) {
        // The root is made transparent before the result panel animates in.
        rootView.setBackgroundColor(Color.TRANSPARENT);
        showCleanResult();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Both are tracked on every resume, not only the first.
        AnalyticsTracker.trackScreen("screen_desk_top_clean_page");
        AnalyticsTracker.trackEvent("desk_top_clean", "desk_top_clean");
    }

    /**
     * Holds the activity only weakly. handleMessage just checks the reference and returns, since
     * posted runnables run without passing through it.
     */
    private class WeakActivityHandler extends Handler {

        private WeakReference<DesktopCleanActivity> activityRef;

        public WeakActivityHandler(DesktopCleanActivity activity) {
            activityRef = new WeakReference<DesktopCleanActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            DesktopCleanActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }
        }
    }
}
