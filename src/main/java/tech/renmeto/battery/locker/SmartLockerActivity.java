/*
 * Runs a full-screen lock screen, shown over the keyguard, with the time, date, battery level and
 * charging state, and at most one ad. initViews sets up the window, the left swipe, the shimmering
 * unlock hint and a ScreenEventMonitor. Its callbacks feed onTimeText, onDateText and
 * onLockRequested. onBatteryChanged reads the battery extras of each intent it receives and drives
 * the icon, the percentage text, the blinking charge tag and the bubble animation. Ad loading
 * depends on a stored setting and takes its source from the launch intent or an AdRotator, and a
 * DU native ad error falls back to a MoPub banner. onDestroy tears down what initViews and the ad
 * code created.
 */
package tech.renmeto.battery.locker;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.BatteryManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.duapps.ad.AdError;
import com.duapps.ad.DuAdListener;
import com.duapps.ad.DuNativeAd;
import com.facebook.appevents.AppEventsLogger;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubView;
import com.romainpiel.shimmer.Shimmer;
import com.romainpiel.shimmer.ShimmerTextView;

import java.util.ArrayList;
import java.util.List;

import tech.renmeto.battery.BatteryActivity;
import tech.renmeto.battery.R;
import tech.renmeto.battery.locker.base.BaseLockerActivity;
import tech.renmeto.battery.locker.base.swipe.SlideDirection;
import tech.renmeto.battery.locker.utils.AdRotator;
import tech.renmeto.battery.locker.utils.BatteryUtils;
import tech.renmeto.battery.locker.utils.ScreenEventMonitor;
import tech.renmeto.battery.util.AnalyticsTracker;
import tech.renmeto.battery.util.DebugLog;
import tech.renmeto.battery.util.SettingsHelper;
import tech.renmeto.battery.view.particle.BottomBubbleView;

public class SmartLockerActivity extends BaseLockerActivity implements ScreenEventMonitor.Listener {

    @BindView(R.id.simple_locker_time)
    TextView mLockerTimeTv;
    @BindView(R.id.simple_locker_date)
    TextView mLockerDateTv;
    @BindView(R.id.iv_battery_progress)
    ImageView mIvBatteryProgress;
    @BindView(R.id.tv_battery_progress)
    TextView mBatteryProgress;
    @BindView(R.id.unlock_tips_text)
    ShimmerTextView mUnLockTv;
    @BindView(R.id.slide_layout)
    FrameLayout mSlideMainFL;
    @BindView(R.id.smart_locker_ad_cl)
    FrameLayout mAdLayout;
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
    @BindView(R.id.privacy)
    ImageView mAdPrivacy;
    @BindView(R.id.bubble_view)
    BottomBubbleView bubbleView;
    @BindView(R.id.root_view)
    View mRootView;
    @BindView(R.id.charge_tag)
    ImageView mChargeTag;
    @BindView(R.id.mopub_adview)
    MoPubView mMopubAdView;
    /**
     * Last percentage computed in onBatteryChanged.
     */
    private int batteryLevel;
    /**
     * True for both the CHARGING and the FULL battery status.
     */
    private boolean charging;
    String unlockText;
    private ObjectAnimator chargeAnimator;
    private ScreenEventMonitor screenEventMonitor;
    private Shimmer shimmerAnimator;
    private DuNativeAd duAd;
    /**
     * Set on the UI thread by the first successful DU load. It stops loadDuAd from requesting
     * again and stops showAd from running a second time.
     */
    private boolean adLoaded;
    private boolean adRequested = false;
    private int lastLevel = -1;
    private boolean swipeEnabled = true;
    private ValueAnimator pulseAnimator;

    /**
     * Rounds the percentage up to the next step of ten. For example, 35 gives battery_progress_40,
     * 91 and 99 give battery_progress_99, only 100 or more gives battery_progress_100, and 10 or
     * less, including 0 or a negative value, gives battery_progress_10.
     */
    private void updateBatteryIcon(int percentage) {
        if (percentage <= 10) {
            mIvBatteryProgress.setImageResource(R.drawable.battery_progress_10);
        } else if (percentage <= 20) {
            mIvBatteryProgress.setImageResource(R.drawable.battery_progress_20);

        } else if (percentage <= 30) {
            mIvBatteryProgress.setImageResource(R.drawable.battery_progress_30);

        } else if (percentage <= 40) {
            mIvBatteryProgress.setImageResource(R.drawable.battery_progress_40);

        } else if (percentage <= 50) {
            mIvBatteryProgress.setImageResource(R.drawable.battery_progress_50);

        } else if (percentage <= 60) {
            mIvBatteryProgress.setImageResource(R.drawable.battery_progress_60);

        } else if (percentage <= 70) {
            mIvBatteryProgress.setImageResource(R.drawable.battery_progress_70);

        } else if (percentage <= 80) {
            mIvBatteryProgress.setImageResource(R.drawable.battery_progress_80);

        } else if (percentage <= 90) {
            mIvBatteryProgress.setImageResource(R.drawable.battery_progress_90);

        } else if (percentage <= 99) {
            mIvBatteryProgress.setImageResource(R.drawable.battery_progress_99);

        } else {
            mIvBatteryProgress.setImageResource(R.drawable.battery_progress_100);
        }
    }

    /**
     * Adds FLAG_ACTIVITY_NEW_TASK because Android refuses to start an activity from a non-activity
     * context, such as a service or receiver, without it.
     */
    public static void start(Context context) {
        Intent starter = new Intent(context, SmartLockerActivity.class);
        starter.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(starter);

    }

    /**
     * Fills the native ad container and registers the title, action text and cover for ad clicks.
     * A tap elsewhere on the container is forwarded to the cover. Any exception is swallowed, so a
     * failure part way leaves the container visible with only the fields set so far.
     */
    private void showAd(DuNativeAd nativeAd) {
        try {
            mAdMainLl.setVisibility(View.VISIBLE);
            mAdMainLl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mAdCoverIv.performClick();
                }
            });
            mAdTitleTv.setText(nativeAd.getTitle());
            mAdBodyTv.setText(nativeAd.getShortDesc());
            mAdActionTv.setText(nativeAd.getCallToAction());

            List<View> list = new ArrayList<>();
            list.add(mAdTitleTv);
            list.add(mAdActionTv);
            list.add(mAdCoverIv);
            duAd.registerViewForInteraction(mAdMainLl, list);

            // Glide loads both images asynchronously with the application context, so the requests
            // are tied to the application's lifecycle rather than this activity's.
            Glide.with(getApplicationContext()).load(nativeAd.getImageUrl()).into(mAdCoverIv);
            Glide.with(getApplicationContext()).load(nativeAd.getIconUrl()).into(mAdIconIv);

        } catch (Exception ignored) {

        }
    }

    /**
     * A non-empty ad_type extra decides the source outright. Only a missing intent or an empty
     * extra falls through to loadAdFromConfig, so an unmatched value such as "mv" loads no ad at
     * all.
     */
    private void loadAdFromIntent() {
        Intent intent = getIntent();
        if (intent != null && !TextUtils.isEmpty(intent.getStringExtra("ad_type"))) {
            switch (intent.getStringExtra("ad_type")) {
                case "mp":
                    DebugLog.logInfo("SmartLockerActivity", "load Mopub Ad");
                    loadMopubAd();
                    break;
                case "du":
                    DebugLog.logInfo("SmartLockerActivity", "load Du Ad");
                    loadDuAd();
                    break;
                case "mv":
                    break;
                case "mw":
                    break;
                default:
                    break;
            }
        } else
            loadAdFromConfig();
    }

    private void loadAdFromConfig() {
        // An empty or null result from the rotator loads nothing.
        String nextAdType = AdRotator.getInstance(getApplicationContext()).nextAd();
        if (!TextUtils.isEmpty(nextAdType)) {
            switch (nextAdType) {
                case "mp":
                    DebugLog.logInfo("SmartLockerActivity", "load Mopub Ad");
                    loadMopubAd();
                    break;
                case "du":
                    DebugLog.logInfo("SmartLockerActivity", "load Du Ad");
                    loadDuAd();
                    break;
                case "mv":
                    DebugLog.logInfo("SmartLockerActivity", "load Mobvista Ad");
                    break;
                case "mw":
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Can be reached both from the source choice and from the DU error fallback. On load, the
     * native container is made INVISIBLE rather than GONE, so it keeps its space while the banner
     * shows. A failure is only logged and leaves the views unchanged.
     */
    private void loadMopubAd() {
        mMopubAdView.setAdUnitId("YOUR_MOPUB_AD_UNIT_ID");
        mMopubAdView.loadAd();
        mMopubAdView.setBannerAdListener(new MoPubView.BannerAdListener() {
            @Override
            public void onBannerLoaded(MoPubView banner) {
                mAdMainLl.setVisibility(View.INVISIBLE);
                mMopubAdView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onBannerFailed(MoPubView banner, MoPubErrorCode errorCode) {
                DebugLog.logInfo("SmartLockerActivity", "onBannerFailed" + errorCode);
            }

            @Override
            public void onBannerClicked(MoPubView banner) {

            }

            @Override
            public void onBannerExpanded(MoPubView banner) {

            }

            @Override
            public void onBannerCollapsed(MoPubView banner) {

            }

        });
    }

    /**
     * Does nothing once a DU ad has been shown. The listener is attached before load() so the
     * result reaches duAdListener.
     */
    private void loadDuAd() {
        DebugLog.logInfo("SmartLockerActivity", "loadDuAD");
        if (!adLoaded) {
            duAd = new DuNativeAd(this, 139518);
            if (duAd != null) {
                duAd.setMobulaAdListener(duAdListener);
                duAd.load();
            }
        }
    }

    DuAdListener duAdListener = new DuAdListener() {
        @Override
        public void onAdLoaded(final DuNativeAd ad) {
            Log.d("SmartLockerActivity", "onAdLoaded : " + ad.getTitle());
            // Views must be changed on the main thread, so the display is posted there. The
            // adLoaded check runs inside the posted task, so if two loads finish, only the first
            // is shown.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (!adLoaded) {
                        adLoaded = true;
                        showAd(ad);
                    }

                }
            });
        }

        // Falls back to the MoPub banner when the DU ad fails
        @Override
        public void onError(DuNativeAd duNativeAd, AdError error) {
            Log.d("SmartLockerActivity", "onError : " + error.getErrorMessage() + "code" + error.getErrorCode());
            loadMopubAd();
        }

        @Override
        public void onClick(DuNativeAd duNativeAd) {
            Log.d("SmartLockerActivity", "onClick : click ad");
        }
    };

    // Shows the activity over the keyguard, dismisses it and goes full screen
    private void keepScreenOn() {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
                | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    /**
     * Fades the charge tag from opaque to transparent over 800 ms, and REVERSE with INFINITE
     * repeat brings it back. One full blink therefore takes 1600 ms and continues until end() is
     * called in onBatteryChanged or onDestroy.
     */
    private void startChargeAnimation() {
        chargeAnimator = ObjectAnimator.ofPropertyValuesHolder(mChargeTag,
                PropertyValuesHolder.ofFloat(View.ALPHA, 1.0f, 0f));

        chargeAnimator.setDuration(800);
        chargeAnimator.setRepeatCount(ValueAnimator.INFINITE);
        chargeAnimator.setRepeatMode(ObjectAnimator.REVERSE);
        chargeAnimator.setInterpolator(new LinearInterpolator());
        chargeAnimator.start();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_locker;
    }

    @Override
    public void onBatteryChanged(Intent intent) {
        // BatteryUtils converts the level and scale extras into a percentage, and each extra is 0
        // when the intent lacks it.
        batteryLevel = BatteryUtils.getBatteryPercent(intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0),
                intent.getIntExtra(BatteryManager.EXTRA_SCALE, 0));
        int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, 0);
        // A FULL status keeps the tag and bubbles running just as CHARGING does.
        charging = status == BatteryManager.BATTERY_STATUS_CHARGING || status == BatteryManager.BATTERY_STATUS_FULL;
        updateBatteryIcon(batteryLevel);
        mBatteryProgress.setText(batteryLevel + "%");
        if (charging) {
            mChargeTag.setVisibility(View.VISIBLE);
            // The blink repeats without end, so a running one is kept rather than started again.
            if (chargeAnimator == null || !chargeAnimator.isRunning()) {
                startChargeAnimation();
            }
            bubbleView.start();
        } else {
            mChargeTag.setVisibility(View.GONE);
            if (chargeAnimator != null && chargeAnimator.isRunning()) {
                chargeAnimator.end();
            }
            bubbleView.stop();
        }
    }

    @Override
    public void onTimeText(String time) {
        mLockerTimeTv.setText(time);
    }

    /**
     * The exited flag is set true here and back to false in onDestroy. screenEventMonitor and
     * shimmerAnimator are created here, and onDestroy uses them without null checks, so this must
     * run before any teardown.
     */
    @Override
    public void initViews() {
        SettingsHelper.setSmartLockerExited(getApplicationContext(), true);
        keepScreenOn();
        getSwipeBackLayout().setEnablePullToBack(true);
        setDragDirection(SlideDirection.LEFT);
        unlockText = getResources().getString(R.string.charging_screen_slide_to_enter);
        // The activity passes itself as the listener, and onDestroy unregisters it.
        screenEventMonitor = new ScreenEventMonitor(this, this);
        mUnLockTv.setText(unlockText);
        Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Light.ttf");
        mUnLockTv.setTypeface(typeface);

        shimmerAnimator = new Shimmer();
        shimmerAnimator.setDuration(2800L);
        // The hint keeps shimmering, one sweep per 2.8 s, until onDestroy cancels it.
        shimmerAnimator.start(mUnLockTv);

        // Ads load only when the locker_ad_open setting is stored as true, and it defaults to
        // false.
        if (SettingsHelper.getBoolean(getApplicationContext(), "locker_ad_open", false)) {
            loadAdFromIntent();
        }

        Typeface typeface1 = Typeface.createFromAsset(getAssets(), "slide.ttf");
        mLockerTimeTv.setTypeface(typeface1);

        bubbleView.setEndY(230);
    }

    @Override
    public void onDateText(String date) {
        mLockerDateTv.setText(date);
    }

    /**
     * Closes the locker by finishing the activity, which leads to the teardown in onDestroy.
     */
    @Override
    public void onLockRequested() {
        finish();
    }

    /**
     * Records the tap in both analytics trackers, then opens BatteryActivity in a new task.
     */
    @OnClick(R.id.iv_battery_progress)
    public void onBatteryPbClicked() {
        AnalyticsTracker.trackEvent("locker", "locker_battery_click");
        AppEventsLogger logger = AppEventsLogger.newLogger(SmartLockerActivity.this);
        logger.logEvent("locker_battery_click");
        Intent intent = new Intent(getApplicationContext(), BatteryActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    /**
     * Undoes the setup: resets the exited flag, destroys both ad sources, stops the bubbles and
     * shimmer, unregisters the monitor and ends any running animator. The animator and ad fields
     * are null-checked because they exist only after charging or an ad load.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        SettingsHelper.setSmartLockerExited(getApplicationContext(), false);
        if (mMopubAdView != null) {
            mMopubAdView.destroy();
        }
        bubbleView.stop();
        screenEventMonitor.unregister(this);
        shimmerAnimator.cancel();
        if (pulseAnimator != null && pulseAnimator.isRunning()) {
            pulseAnimator.end();
        }
        if (chargeAnimator != null && chargeAnimator.isRunning()) {
            chargeAnimator.end();
        }
        if (duAd != null) {
            duAd.destory();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Logs a show event and a screen view each time the locker comes to the front, not only when
     * it is created.
     */
    @Override
    protected void onResume() {
        super.onResume();
        AnalyticsTracker.trackEvent("locker", "locker_show");
        AnalyticsTracker.trackScreen("screen_charge_locker_page");
    }

}
