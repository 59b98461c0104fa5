/*
 * Runs the battery clean screen: it lists running apps that can be stopped, estimates the extra
 * minutes gained, stops the chosen apps and then shows a result, with a native ad below it when
 * one has loaded. In deep clean mode onCreate starts a background scan that fills the synchronized
 * app list and the minute total, while a 3.6 s loading bar runs; whichever of the two finishes
 * last decides between the app list and an immediate result. The clean button leads to a one-time
 * accessibility dialog, to a deep clean that walks the list through a floating window and each
 * app's system details page, or to a normal clean animation. The steps are chained through
 * MessageHandler messages, with mScanIndex as the shared cursor into the list. Every path ends in
 * clearSelectedApps, whose item animator triggers showCleanResult; that plays once, stores the
 * gained time and sets the activity result.
 */
package tech.renmeto.battery;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import androidx.dynamicanimation.animation.DynamicAnimation;
import androidx.dynamicanimation.animation.SpringAnimation;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.duapps.ad.DuNativeAd;
import com.facebook.ads.Ad;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.appevents.AppEventsLogger;

import java.lang.ref.WeakReference;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import tech.renmeto.battery.ad.FacebookNativeAdBean;
import tech.renmeto.battery.cleannotification.WhiteListManager;
import tech.renmeto.battery.cooler.listener.OnSingleClickListener;
import tech.renmeto.battery.event.BusProvider;
import tech.renmeto.battery.event.model.UsageTimeChangeEvent;
import tech.renmeto.battery.locker.utils.BatteryUtils;
import tech.renmeto.battery.newclean.CleanAnimator;
import tech.renmeto.battery.newclean.DeepCleanAdapter;
import tech.renmeto.battery.newclean.SettingAbService;
import tech.renmeto.battery.process.model.ProcessInfo;
import tech.renmeto.battery.process.util.AppUtils;
import tech.renmeto.battery.process.util.CleanConfig;
import tech.renmeto.battery.process.util.CleanItemAnimator;
import tech.renmeto.battery.util.AccessibilityUtils;
import tech.renmeto.battery.util.AdInteractionListener;
import tech.renmeto.battery.util.AdLoadCallback;
import tech.renmeto.battery.util.AnalyticsTracker;
import tech.renmeto.battery.util.DebugLog;
import tech.renmeto.battery.util.NativeAdUtil;
import tech.renmeto.battery.util.SettingsHelper;
import tech.renmeto.battery.util.SystemUtils;
import tech.renmeto.battery.view.BatteryHorizontalProgress;
import tech.renmeto.battery.view.CustomFrameLayoutTwo;
import tech.renmeto.battery.view.DividerDecoration;
import tech.renmeto.battery.windowmanager.DeepCleanAnimView;
import tech.renmeto.battery.windowmanager.FloatWindowManager;
import tech.renmeto.battery.windowmanager.KeyWatcherBroadcastReceiver;

/**
 * Listens to four sources of callbacks: the adapter's check changes, the end of CleanAnimator, the
 * clean animation view and the floating window. All of them drive the same mScanIndex and
 * mAppList.
 */
public class DeepCleanActivity extends BaseActivity implements DeepCleanAdapter.Callback, CleanAnimator.CleanAnimatorCallback, DeepCleanAnimView.AnimViewListener, FloatWindowManager.FloatWindowListener {
    /**
     * Views below are injected by ButterKnife.bind in onCreate and are null before that call.
     */
    @BindView(R.id.bottom_lin)
    View mBottomLine;
    @BindView(R.id.open_access_dialog)
    View mAccessDialog;
    @BindView(R.id.memory_clean_result_layout)
    View mResultLayout;
    @BindView(R.id.recyclerView)
    RecyclerView mRvApps;
    @BindView(R.id.loading_view)
    BatteryHorizontalProgress mLoadingView;
    @BindView(R.id.deep_clean_anim_layout)
    DeepCleanAnimView mDeepCleanAnimView;
    @BindView(R.id.extended_container)
    LinearLayout mExtendedContainer;
    @BindView(R.id.time_left_container)
    LinearLayout mTimeLeftContainer;
    @BindView(R.id.apps_size)
    TextView mTvAppsSize;
    @BindView(R.id.head_container_two)
    View mHeadContainerTwo;
    @BindView(R.id.head_container_one)
    View mHeadContainerOne;
    @BindView(R.id.clean_content)
    View mCleanContent;
    @BindView(R.id.ic_clean_des)
    LinearLayout mCleanResultDes;
    @BindView(R.id.ic_clean_done_two)
    ImageView mCleanResultDoneTwo;
    @BindView(R.id.tv_result_des)
    TextView mResultDes;
    @BindView(R.id.ic_clean_done)
    ImageView mCleanResultDone;
    @BindView(R.id.extended_mins_value)
    TextView mExtendedMinsTv;
    @BindView(R.id.result_usage_time_minutes_value)
    TextView mResultUsageMins;
    @BindView(R.id.result_usage_time_hour_value)
    TextView mResultUsageHour;
    @BindView(R.id.btn_text)
    TextView mBtnText;
    @BindView(R.id.recycler_view_container)
    View mLlContainer;
    @BindView(R.id.root_view)
    CustomFrameLayoutTwo mRootView;
    @BindView(R.id.mask)
    View mMask;
    @BindView(R.id.top_loading_dots)
    ImageView mTopDots;
    @BindView(R.id.des_container)
    View mDesContainer;
    @BindView(R.id.btn_switch)
    ImageView mDeepCleanSwitch;
    @BindView(R.id.deep_clean_switch_container)
    View mSwitchContainer;
    @BindView(R.id.enable_btn)
    View mAccessDialogEnableBtn;
    /**
     * The ad container and the views after it are filled by whichever ad source loads first.
     */
    @BindView(R.id.ad_layout)
    ViewGroup mAdLayout;
    @BindView(R.id.native_ad_icon)
    ImageView mAdIconIv;
    @BindView(R.id.native_ad_title)
    TextView mAdTitleTv;
    @BindView(R.id.native_ad_call_to_action)
    TextView mAdInstallTv;
    @BindView(R.id.native_ad_image)
    ImageView mAdCoverIv;
    @BindView(R.id.native_ad_body)
    TextView mAdBodyTv;
    @BindView(R.id.ad_action_btn)
    FrameLayout mAdActionBtn;
    @BindView(R.id.protection_list)
    View mProtectionList;
    @BindView(R.id.native_ad_media)
    MediaView mAdMedia;
    private String mLogTag = "DeepCleanActivity";
    /**
     * Synchronized because the scan thread appends while the main thread reads and toggles
     * entries. The scan caps it at 15 entries, and each entry's visible flag means "selected for
     * cleaning".
     */
    private List<ProcessInfo> mAppList = Collections.synchronizedList(new ArrayList<ProcessInfo>());
    /**
     * Screen positions are written by getLocationOnScreen in computeResultOffsets and reused on
     * every result animation.
     */
    private int[] mDoneLocation = new int[2];
    private int[] mDesLocation = new int[2];
    /**
     * Translations are filled by computeResultOffsets and applied in proportion to the fraction of
     * createResultMoveAnim.
     */
    private float mDoneTransX, mDoneTransY;
    private float mDesTransX, mDesTransY;
    /**
     * Final scales of the move animation: the done icon shrinks to 48 % of its size and the
     * description to 80 %.
     */
    private float mDoneScale = 0.48f;
    private float mDesScale = 0.8f;
    /**
     * Volatile because the scan thread adds to it while the main thread reads it and onItemChecked
     * changes it. It is kept as a float and rounded only for display and storage.
     */
    private volatile float mExtendedMins;
    /**
     * mLayoutPrepared keeps the loading animation to a single start, mAnimDone is set when that
     * animation ends, and mScanDone is set by the scan thread. mResultShown makes showCleanResult
     * run only once.
     */
    private volatile boolean mLayoutPrepared, mAnimDone, mResultShown, mScanDone;
    private DeepCleanAdapter mAppAdapter;
    private boolean mBgShouldAnim;
    /**
     * Both spring buttons share this flag: it is set on release and consumed by the end listener
     * of the Y spring, so only a completed press triggers an action.
     */
    private boolean mTouchReleased;
    private MessageHandler mHandler;
    /**
     * Cursor into mAppList for both clean paths. The handler cases, killNextApp and skipCurrentApp
     * advance it, and nothing here resets it.
     */
    private int mScanIndex;
    private AnimationDrawable mTopDotsAnim;
    private FloatWindowManager mFloatWindow;
    private KeyWatcherBroadcastReceiver mKeyWatcher;
    /**
     * Set whenever the user is sent to the accessibility settings; onResume checks it to continue
     * once the service is on.
     */
    private boolean mWaitingAccessibility;
    private boolean mAccessibilitySupported;
    /**
     * Set from CleanConfig.isScanNeeded. When false, no scan runs and the screen goes straight to
     * a time-left result.
     */
    private boolean mDeepCleanMode;
    private int mBatteryPercent;
    private BatteryReceiver mBatteryReceiver;
    private NativeAd mNativeAd;
    private boolean mNeedAdInit = true;
    /**
     * If run, animates both gradient ends from red back to blue over 1.2 s. Each holder gets the
     * red value first, so the two ends move together.
     */
    private Runnable mPulseRunnable = new Runnable() {
        @Override
        public void run() {
            int beginStart = getResources().getColor(R.color.main_bg_color_blue);
            int beginEnd = getResources().getColor(R.color.main_bg_color_red);

            int endStart = getResources().getColor(R.color.main_bg_color_blue);
            int endEnd = getResources().getColor(R.color.main_bg_color_red);

            PropertyValuesHolder colorStart = PropertyValuesHolder.ofObject("startColor", new ArgbEvaluator(), beginEnd, beginStart);
            PropertyValuesHolder colorEnd = PropertyValuesHolder.ofObject("endColor", new ArgbEvaluator(), endEnd, endStart);
            ValueAnimator valueAnimator = ValueAnimator.ofPropertyValuesHolder(colorStart, colorEnd);
            valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    int startColor = (int) animation.getAnimatedValue("startColor");
                    int endColor = (int) animation.getAnimatedValue("endColor");
                    mRootView.setGradientColors(startColor, endColor);
                }
            });

            valueAnimator.setDuration(1200);
            valueAnimator.setInterpolator(new LinearInterpolator());
            valueAnimator.start();
        }
    };
    /**
     * If run, animates the gradient start from blue_start to red_start and its end from blue_end
     * to red_end, linearly over 3 s.
     */
    private Runnable mFadeRunnable = new Runnable() {
        @Override
        public void run() {
            int beginStart = getResources().getColor(R.color.blue_start_color);
            int beginEnd = getResources().getColor(R.color.red_start_color);

            int endStart = getResources().getColor(R.color.blue_end_color);
            int endEnd = getResources().getColor(R.color.red_end_color);

            PropertyValuesHolder colorStart = PropertyValuesHolder.ofObject("startColor", new ArgbEvaluator(), beginStart, beginEnd);
            PropertyValuesHolder colorEnd = PropertyValuesHolder.ofObject("endColor", new ArgbEvaluator(), endStart, endEnd);
            ValueAnimator valueAnimator = ValueAnimator.ofPropertyValuesHolder(colorStart, colorEnd);
            valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    int startColor = (int) animation.getAnimatedValue("startColor");
                    int endColor = (int) animation.getAnimatedValue("endColor");
                    mRootView.setGradientColors(startColor, endColor);
                }
            });
            valueAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                }

                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);
                }
            });
            valueAnimator.setDuration(3000);
            valueAnimator.setInterpolator(new LinearInterpolator());
            valueAnimator.start();
        }
    };

    /**
     * Second ad source, reached only when the Facebook load fails. On success it replaces
     * everything in mAdLayout with the inflated AdMob view, and on failure it falls through to the
     * DU ad.
     */
    private void loadAdMob() {
        DebugLog.logInfo("MainHomeAdActivity", "loadAdMob----->");

        NativeAdUtil.loadAdMobNativeAds(this, true, true, "YOUR_ADMOB_NATIVE_AD_UNIT_ID", new AdLoadCallback() {
            @Override
            public void onAdLoaded(com.google.android.gms.ads.formats.NativeAd googleNativeAd) {
                // Setting this makes showCleanResult append the slide-up that reveals the ad, and
                // it stops loadDuAd from loading.
                mAdLoaded = true;
                View adView = NativeAdUtil.inflateDeepCleanAdView(DeepCleanActivity.this, googleNativeAd);
                NativeAdUtil.bindNativeAd(adView, googleNativeAd);
                mAdLayout.removeAllViews();
                mAdLayout.addView(adView);
            }

            @Override
            public void onAdFailedToLoad() {
                loadDuAd();
            }
        });
    }

    /**
     * True once any ad source has bound its data; it is never cleared.
     */
    private boolean mAdLoaded;

    /**
     * Last ad source. Its result arrives through mAdListener, which binds only if no other source
     * has loaded in the meantime.
     */
    private void loadDuAd() {
        if (!mAdLoaded) {
            mDuAd = new DuNativeAd(this, 139676);
            if (mDuAd != null) {
                mDuAd.setMobulaAdListener(mAdListener);
                mDuAd.load();
            }
        }
    }

    private DuNativeAd mDuAd;

    /**
     * Copies the DU ad's texts into the shared ad views and registers the action button, icon,
     * title and cover as click targets. Any exception ends the binding at that point without a
     * message.
     */
    private void bindDuAd(DuNativeAd ad) {
        try {
            //绑定广告数据至View
            mAdTitleTv.setText(ad.getTitle());
            mAdBodyTv.setText(ad.getShortDesc());
            mAdInstallTv.setText(ad.getCallToAction());
            mAdCoverUrl = ad.getImageUrl();
            List<View> list = new ArrayList<>();
            list.add(mAdActionBtn);
            list.add(mAdIconIv);
            list.add(mAdTitleTv);
            list.add(mAdCoverIv);
            mDuAd.registerViewForInteraction(mAdLayout, list);
            loadAdCover();
            // Marks the shared ad views as initialised, so a later Facebook load does not add a
            // second AdChoices view.
            mNeedAdInit = false;
            Glide.with(getApplicationContext()).load(ad.getIconUrl()).into( mAdIconIv);
        } catch (Exception e) {
        }
    }

    /**
     * Called on the scan thread for each accepted app. Its list insert is posted to the main
     * thread with a delay that grows with the list size, so rows appear one after another: the
     * first app (size 1) after 300 ms, the fifth after 700 ms.
     */
    private void onAppScanned(final ProcessInfo processInfo) {
        if (!mDeepCleanMode) {
            return;
        }
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The count is read when the Runnable runs, so it can be ahead of the rows already
                // shown.
                mTvAppsSize.setText(mAppList.size() + "");
                mAppAdapter.addItem(processInfo);
            }
        }, 200 + mAppList.size() * 100);
    }

    /**
     * Converts the level and scale extras into a percent through BatteryUtils. Missing extras are
     * read as 0.
     */
    public class BatteryReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            int level = intent.getIntExtra("level", 0);
            int scale = intent.getIntExtra("scale", 0);
            mBatteryPercent = BatteryUtils.getBatteryPercent(level, scale);
        }
    }

    /**
     * Opens the system details page of the given package. Deep clean calls it for one app at a
     * time from killNextApp.
     */
    private void openAppDetailSettings(String packName) {
        Log.d(mLogTag, "showPackageDetail: ");
        Intent intent = new Intent();
        intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
        Uri uri = Uri.fromParts("package", packName, null);
        intent.setData(uri);
        startActivity(intent);
    }

    private void updateSwitchIcon(boolean isOpen) {
        if (isOpen) {
            mDeepCleanSwitch.setImageResource(R.drawable.ic_cb_on);
        } else {
            mDeepCleanSwitch.setImageResource(R.drawable.ic_cb_off);
        }
    }

    /**
     * Shows the clean animation view and, 600 ms later, starts feeding it app icons through
     * MSG_SHOW_FW_ANIM, beginning at the current mScanIndex.
     */
    private void startNormalCleanAnim() {
        mDeepCleanAnimView.setNormalCleanAnimEndListener(this);
        mDeepCleanAnimView.setVisibility(View.VISIBLE);
        mDeepCleanAnimView.startAnim();
        mHandler.sendEmptyMessageDelayed(MSG_SHOW_FW_ANIM, 600);
    }

    /**
     * Dismissing the accessibility dialog is taken as declining deep clean, so the normal clean
     * starts 400 ms later.
     */
    @OnClick(R.id.dialog_close)
    public void closeDialog() {
        mAccessDialog.setVisibility(View.GONE);
        mHandler.sendEmptyMessageDelayed(MSG_DELAY_START, 400);
    }

    /**
     * Slides the dialog up from one dialog-height below its place to 0 in 200 ms. If the dialog
     * has not been measured yet, that height is 0 and it simply appears.
     */
    private void showAccessDialog() {
        mAccessDialog.setTranslationY(mAccessDialog.getMeasuredHeight());
        mAccessDialog.setVisibility(View.VISIBLE);
        ObjectAnimator oa = ObjectAnimator.ofPropertyValuesHolder(mAccessDialog, PropertyValuesHolder.ofFloat(View.TRANSLATION_Y, mAccessDialog.getMeasuredHeight(), 0));
        oa.setDuration(200);
        oa.start();
    }

    private void showSwitchContainer() {
        mSwitchContainer.setAlpha(0);
        mSwitchContainer.setVisibility(View.VISIBLE);
        ObjectAnimator alphaAnimator = ObjectAnimator.ofPropertyValuesHolder(mSwitchContainer, PropertyValuesHolder.ofFloat(View.ALPHA, 0, 1));
        alphaAnimator.setInterpolator(new DecelerateInterpolator());
        alphaAnimator.setDuration(350);
        alphaAnimator.start();
    }

    private void showDesContainer() {
        mDesContainer.setAlpha(0);
        mDesContainer.setVisibility(View.VISIBLE);
        ObjectAnimator alphaAnimator = ObjectAnimator.ofPropertyValuesHolder(mDesContainer, PropertyValuesHolder.ofFloat(View.ALPHA, 0, 1));
        alphaAnimator.setDuration(150);
        alphaAnimator.start();
    }

    /**
     * Gives the dialog's enable button a spring press effect: a press shrinks it to 0.9 (stiffness
     * 200, damping 0.5) and a release springs it back to 1. The release action, opening the
     * accessibility settings, runs only when the Y spring comes to rest after a release.
     */
    private void setupSpringTouch() {
        // The 0.5 final position passed here is replaced before each start.
        final SpringAnimation scaleXSpring = new SpringAnimation(mAccessDialogEnableBtn, SpringAnimation.SCALE_X, 0.5f);
        final SpringAnimation scaleYSpring = new SpringAnimation(mAccessDialogEnableBtn, SpringAnimation.SCALE_Y, 0.5f);

        mAccessDialogEnableBtn.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        mTouchReleased = true;
                        scaleXSpring.getSpring().setFinalPosition(1f);
                        scaleYSpring.getSpring().setFinalPosition(1f);
                        scaleXSpring.start();
                        scaleYSpring.start();
                        break;
                    case MotionEvent.ACTION_DOWN:
                        // Returning false for a press during a bounce means the rest of that
                        // gesture is not delivered, so taps while the button is still moving are
                        // ignored.
                        if (scaleXSpring.isRunning()) {
                            return false;
                        }

                        scaleXSpring.getSpring().setStiffness(200f);
                        scaleXSpring.getSpring().setDampingRatio(0.5f);
                        scaleXSpring.getSpring().setFinalPosition(0.9f);
                        scaleYSpring.getSpring().setStiffness(200f);
                        scaleYSpring.getSpring().setDampingRatio(0.5f);
                        scaleYSpring.getSpring().setFinalPosition(0.9f);
                        scaleXSpring.start();
                        scaleYSpring.start();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        break;
                    default:
                        return false;
                }
                return true;
            }
        });

        scaleYSpring.addEndListener(new DynamicAnimation.OnAnimationEndListener() {
            @Override
            public void onAnimationEnd(DynamicAnimation animation, boolean canceled, float value, float velocity) {
                if (mTouchReleased) {
                    mTouchReleased = false;
                    openAccessibilitySettings();
                }
            }
        });
    }

    private void registerBatteryReceiver() {
        mBatteryReceiver = new BatteryReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_BATTERY_CHANGED);
        // The sticky broadcast comes back at once, so the scan reads the percent before the
        // receiver's own delivery on the main thread.
        Intent battery = registerReceiver(mBatteryReceiver, intentFilter);
        if (battery != null) {
            mBatteryReceiver.onReceive(this, battery);
        }
    }

    /**
     * Drives the top progress bar through four back-to-back stages: 0→10 (1 s, accelerating),
     * 10→20 (1 s), 20→33 (0.6 s) and 33→100 (1 s), 3.6 s in all. When it ends it hides the mask,
     * stops the dot animation and moves to the next screen state.
     */
    private void startLoadingAnim() {

        int maxWidth = getResources().getDisplayMetrics().widthPixels;

        ValueAnimator firstStep = ObjectAnimator.ofFloat(0, 10);
        firstStep.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                mLoadingView.setProgress(value);
            }
        });
        firstStep.setDuration(1000);

        firstStep.setInterpolator(new AccelerateInterpolator());

        ValueAnimator secondStep = ObjectAnimator.ofFloat(10, 20);
        secondStep.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                mLoadingView.setProgress(value);
            }
        });
        secondStep.setDuration(1000);

        ValueAnimator thirdStep = ObjectAnimator.ofFloat(20, 33);
        thirdStep.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                mLoadingView.setProgress(value);
            }
        });
        thirdStep.setDuration(600);

        ValueAnimator forthStep = ObjectAnimator.ofFloat(33, 100f);
        forthStep.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                mLoadingView.setProgress(value);
            }
        });

        forthStep.setDuration(1000);

        AnimatorSet animatorSet = new AnimatorSet();

        animatorSet.playSequentially(firstStep, secondStep, thirdStep, forthStep);

        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                mMask.setVisibility(View.GONE);
                mTopDotsAnim.stop();
                // Must be set before the checks below, so that a scan finishing at the same moment
                // sees the animation as done.
                mAnimDone = true;
                if (mDeepCleanMode) {

                    // Together with the check at the end of the scan thread, this shows the result
                    // for an empty scan no matter which side finishes last. If the scan is still
                    // running, the list state is shown and rows keep arriving.
                    if (mAppList.size() == 0 && mScanDone) {
                        showCleanResult();
                        return;
                    }

                    // The button shows the rounded minute total; for example 7.2 minutes becomes
                    // "7".
                    String mins_2 =
                            String.format(getResources().getString(R.string.battery_time_minutes2), "" + Math.round(mExtendedMins));
                    String text =
                            String.format(getResources().getString(R.string.optimize_button_text_with_count), mins_2);
                    mBtnText.setText(text);
                    mBottomLine.setVisibility(View.VISIBLE);
                    showHeadTwo();
                } else {
                    showCleanResult();
                }
            }
        });
        animatorSet.start();
    }

    /**
     * Hides the first header, bounces the list container up by the configured offset and back in
     * 150 ms, then fades the second header in over 400 ms.
     */
    private void showHeadTwo() {
        mHeadContainerOne.setVisibility(View.INVISIBLE);
        ObjectAnimator oa = ObjectAnimator.ofPropertyValuesHolder(mLlContainer,
                PropertyValuesHolder.ofFloat(View.TRANSLATION_Y, 0, -getResources().getDimension(R.dimen.new_clean_activity_translate_y), 0));
        oa.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                mHeadContainerTwo.setAlpha(0);
                mHeadContainerTwo.setVisibility(View.VISIBLE);
            }
        });
        oa.setDuration(150);
        ObjectAnimator fadeIn = ObjectAnimator.ofPropertyValuesHolder(mHeadContainerTwo, PropertyValuesHolder.ofFloat(View.ALPHA, 0, 1));
        fadeIn.setDuration(400);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playSequentially(oa, fadeIn);
        animatorSet.start();
    }

    /**
     * Prepares the result text for the current mode and, in deep clean mode, starts the scan on a
     * plain background thread. Without deep clean it shows the stored usage time split into hours
     * and minutes and returns before any scan.
     */
    private void loadAppList() {
        if (mDeepCleanMode) {
            mResultDes.setText(R.string.clean_result_des);
        } else {
            mExtendedContainer.setVisibility(View.GONE);
            mTimeLeftContainer.setVisibility(View.VISIBLE);
            mResultDes.setText(R.string.time_left);
            mResultUsageHour.setText(SystemUtils.formatHours(SettingsHelper.getUsageTime(getApplicationContext())));
            mResultUsageMins.setText(SystemUtils.formatMinutes(SettingsHelper.getUsageTime(getApplicationContext())));
        }

        // Cleared before the mode check, so the list is always empty at the start, even when no
        // scan follows.
        mAppList.clear();

        if (!mDeepCleanMode) {
            return;
        }

        new Thread(new Runnable() {
            @Override
            public void run() {
                // The whitelist is read once on the background thread and used for every app
                // found.
                final Set<String> whiteList = WhiteListManager.getInstance(getApplicationContext()).getWhiteList();
                AppUtils.getRunningAppsInfo(getApplicationContext(), new AppUtils.ProcessCallback() {
                    @Override
                    public void onProcessFound(ProcessInfo processInfo) {
                        // Whitelisted packages are skipped, and once 15 apps are kept every later
                        // app is dropped.
                        if (mAppList.size() >= 15 || whiteList.contains(processInfo.packageName)) {
                            return;
                        }
                        if (processInfo.isSystemApp) {
                            // Minutes gained per app scale with the battery level: a system app
                            // adds percent*3/100 and any other app adds percent*6/100. At 80 %
                            // that is 2.4 and 4.8 minutes. mBatteryPercent is set from the sticky
                            // battery broadcast before the scan starts, and stays 0 only if there
                            // is none.
                            mExtendedMins += mBatteryPercent * 3 / 100f;
                        } else {
                            mExtendedMins += mBatteryPercent * 6 / 100f;
                        }
                        Log.d(mLogTag, "scanApp: ");
                        // New rows start selected, which is why their minutes are already counted
                        // in the total.
                        processInfo.visible = true;
                        mAppList.add(processInfo);
                        onAppScanned(processInfo);
                    }
                });
                // Set once getRunningAppsInfo has returned; the following check handles a scan
                // that found nothing after the loading bar has already ended.
                mScanDone = true;
                if (mAppList.size() == 0 && mAnimDone) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showCleanResult();
                        }
                    });
                }
                Log.d(mLogTag, "run:  app.size" + mAppList.size());
            }
        }).start();
    }

    /**
     * One-shot result transition. It fades the content out in 150 ms while the done icon fades in
     * and pops through the scales 0→0.6→1.2→1 over 600 ms, then plays the 620 ms circle animation.
     * When an ad has loaded, it then slides the result to the top and the ad in from below.
     */
    private void showCleanResult() {

        if (mResultShown) {
            return;
        }

        mResultShown = true;

        // Offsets are measured now, while the result views are still untranslated, because the
        // move animation adds to these positions.
        computeResultOffsets();

        mExtendedMinsTv.setText("" + Math.round(mExtendedMins));

        Animator fadeOut = AnimatorInflater.loadAnimator(getApplicationContext(), R.animator.clean_content_dismiss_anim);
        fadeOut.setTarget(mCleanContent);

        fadeOut.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                mCleanContent.setVisibility(View.GONE);
            }
        });
        fadeOut.setInterpolator(new LinearInterpolator());
        fadeOut.setDuration(150);

        Animator resultFadeIn = AnimatorInflater.loadAnimator(getApplicationContext(), R.animator.clean_result_in_anim);
        resultFadeIn.setTarget(mCleanResultDone);
        resultFadeIn.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                mResultLayout.setVisibility(View.VISIBLE);
                // The done icon starts fully transparent, so it only becomes visible through the
                // inflated fade-in.
                mCleanResultDone.setAlpha(0f);
            }
        });
        resultFadeIn.setInterpolator(new LinearInterpolator());
        resultFadeIn.setDuration(150);

        AnimatorSet anim1 = new AnimatorSet();
        anim1.playTogether(fadeOut, resultFadeIn);


        // An animator with no target serves as a plain value source: the update listener reads
        // "scale" and applies it to both axes.
        ValueAnimator scale = ObjectAnimator.ofPropertyValuesHolder(
                PropertyValuesHolder.ofFloat("scale", 0f, 0.6f, 1.2f, 1f));
        scale.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float scale = (float) animation.getAnimatedValue("scale");
                mCleanResultDone.setScaleX(scale);
                mCleanResultDone.setScaleY(scale);
            }
        });

        scale.setDuration(600);


        Animator doneFadeOut = AnimatorInflater.loadAnimator(getApplicationContext(), R.animator.clean_done_circle_anim);
        doneFadeOut.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                mCleanResultDoneTwo.setVisibility(View.VISIBLE);
            }
        });
        doneFadeOut.setTarget(mCleanResultDoneTwo);
        doneFadeOut.setDuration(180 + 440);


        AnimatorSet anim2 = new AnimatorSet();
        anim2.setInterpolator(new LinearInterpolator());
        // anim1 lasts 150 ms and runs beside the 600 ms scale, so anim2 ends after 600 ms.
        anim2.play(anim1).with(scale);

        AnimatorSet set = new AnimatorSet();
        set.playSequentially(anim2, doneFadeOut);

        // Without an ad the result stays centred. The start listener makes the layout visible and
        // saves the clean time as soon as the sequence begins.
        if (!mAdLoaded) {
            set.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);
                    mResultLayout.setVisibility(View.VISIBLE);
                    saveCleanTime();
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                }
            });
            set.start();
        } else {
            // With an ad, the move animation is queued after the whole pop sequence, so the result
            // slides up only once the circle has finished.
            AnimatorSet set2 = new AnimatorSet();
            set2.playSequentially(set, createResultMoveAnim());
            set2.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    mResultLayout.setVisibility(View.VISIBLE);
                    saveCleanTime();
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                }
            });

            set2.start();
        }
    }

    private boolean mResultSaved;

    /**
     * Records a finished deep clean: it tracks the event, stores the clean and warning timestamps,
     * adds the gained minutes to the stored usage time, posts UsageTimeChangeEvent and sets
     * RESULT_OK for the caller. In normal mode nothing is stored.
     */
    private void saveCleanTime() {
        if (mResultSaved || !mDeepCleanMode) {
            return;
        }
        Log.d(mLogTag, "setLastCleanTime: ");
        AnalyticsTracker.trackEvent("main_page", "main_page_optimize", "optimize_result");
        SettingsHelper.setLastCleanTime(getApplicationContext(), System.currentTimeMillis());
        SettingsHelper.setShowWarnPageTime(getApplicationContext(), System.currentTimeMillis());

        long usageMills = SettingsHelper.getUsageTime(getApplicationContext());
        // Rounded minutes are turned into milliseconds; for example 7.2 becomes 7, which adds
        // 420000 ms.
        long newUsageMills = usageMills + (Math.round(mExtendedMins)) * 1000 * 60;
        SettingsHelper.setUsageTime(getApplicationContext(), newUsageMills);
        BusProvider.getInstance().post(new UsageTimeChangeEvent());
        Intent intent = new Intent();
        intent.putExtra("result", "ok");
        // The "time" extra carries the unrounded float, while the stored usage time uses the
        // rounded value.
        intent.putExtra("time", mExtendedMins);
        setResult(RESULT_OK, intent);
    }

    /**
     * A single 0→1 fraction drives the whole move. Each translation is target × p and each scale
     * is 1 − (1 − s) × p, so at p = 0.5 the done icon is at scale 0.74. At the same time the ad
     * layout slides from one layout-height below its place up to 0, over 500 ms with an
     * accelerate-decelerate curve.
     */
    private Animator createResultMoveAnim() {
        ValueAnimator move = ValueAnimator.ofFloat(0, 1);
        move.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float percent = animation.getAnimatedFraction();
                mCleanResultDone.setTranslationX(mDoneTransX * percent);
                mCleanResultDone.setTranslationY(mDoneTransY * percent);
                mCleanResultDone.setScaleX(1 - (1 - mDoneScale) * percent);
                mCleanResultDone.setScaleY(1 - (1 - mDoneScale) * percent);

                mCleanResultDes.setTranslationX(mDesTransX * percent);
                mCleanResultDes.setTranslationY(mDesTransY * percent);
                mCleanResultDes.setScaleX(1 - (1 - mDesScale) * percent);
                mCleanResultDes.setScaleY(1 - (1 - mDesScale) * percent);

                mAdLayout.setTranslationY((1 - percent) * mAdLayout.getHeight());
            }
        });
        move.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                mAdLayout.setVisibility(View.VISIBLE);
                if (!mResultSaved) {
                    AnalyticsTracker.trackEvent("main_page", "main_page_optimize", "optimize_result_ad");
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
            }
        });
        move.setDuration(500);
        move.setInterpolator(new AccelerateDecelerateInterpolator());
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.play(move);
        return animatorSet;
    }

    /**
     * Makes the cover visible and loads the URL with Glide only when it is non-empty. With an
     * empty URL the view stays visible without an image.
     */
    private void loadAdCover() {
        mAdCoverIv.setVisibility(View.VISIBLE);
        if (!TextUtils.isEmpty(mAdCoverUrl)) {
            Glide.with(getApplicationContext()).load(mAdCoverUrl).into( mAdCoverIv);
        }
    }

    private String mAdCoverUrl;

    /**
     * Finds the translations that bring each scaled view's top-left corner to the configured end
     * point. A view scales about its centre, so its visible left edge moves inward by size × (1 −
     * scale) / 2. For example, a 200 px icon at scale 0.48 moves in by 52 px; with an end x of 40
     * and a screen x of 300, transX = 40 − 52 − 300 = −312.
     */
    private void computeResultOffsets() {
        mCleanResultDone.getLocationOnScreen(mDoneLocation);
        mCleanResultDes.getLocationOnScreen(mDesLocation);
        mDoneTransX =
                getResources().getDimension(R.dimen.optimize_image_end_x) - mCleanResultDone.getMeasuredWidth() * getDoneScaleOffset() - mDoneLocation[0];
        mDoneTransY =
                getResources().getDimension(R.dimen.optimize_image_end_y) - mCleanResultDone.getMeasuredHeight() * getDoneScaleOffset() - mDoneLocation[1];
        mDesTransX = getResources().getDimension(R.dimen.tv_end_x) - mCleanResultDes.getMeasuredWidth() * getDesScaleOffset() - mDesLocation[0];
        mDesTransY =
                getResources().getDimension(R.dimen.optimize_done_tv_end_y) - mCleanResultDes.getMeasuredHeight() * getDesScaleOffset() - mDesLocation[1];
    }

    /**
     * Half of the size lost to scaling: 0.26 for the icon.
     */
    private float getDoneScaleOffset() {
        return (1 - mDoneScale) / 2;
    }

    /**
     * 0.1 for the description at scale 0.8.
     */
    private float getDesScaleOffset() {
        return (1 - mDesScale) / 2;
    }

    /**
     * First of the three ad sources; a failure moves on to AdMob, and that failure moves on to DU.
     * On success it binds the Facebook ad into the shared views, hides the call-to-action text
     * when it is empty, and registers only the action button as clickable.
     */
    private void loadFacebookNativeAd() {
        NativeAdUtil.loadNativeAdData(this,
                "YOUR_FACEBOOK_PLACEMENT_ID"
                , new AdInteractionListener() {
                    @Override
                    public void onAdDataLoaded(FacebookNativeAdBean adBean) {
                        mAdLoaded = true;
                        String adTitle = adBean.title;
                        mAdCoverUrl = adBean.coverImgUrl;
                        String adIconUrl = adBean.iconImgUrl;
                        String adBody = adBean.body;
                        String adInstall = adBean.callToAction;

                        mNativeAd = adBean.nativeAd;

                        // The AdChoices view is added only while the shared views are
                        // uninitialised, so a second bind cannot add a duplicate.
                        if (mNeedAdInit) {
                            DebugLog.logInfo(mLogTag, "init ad choices");
                            AdChoicesView adChoicesView = new AdChoicesView(DeepCleanActivity.this, mNativeAd, true);
                            LinearLayout adChoicesContainer = (LinearLayout) findViewById(R.id.ad_choices_container);
                            adChoicesContainer.addView(adChoicesView);
                        }
                        mAdTitleTv.setText(adTitle);
                        if (TextUtils.isEmpty(adInstall)) {
                            mAdInstallTv.setVisibility(View.GONE);
                        } else {
                            mAdInstallTv.setText(adInstall);
                        }

                        mAdBodyTv.setText(adBody);
                        NativeAd.downloadAndDisplayImage(mNativeAd.getAdIcon(), mAdIconIv);
                        mAdMedia.setNativeAd(mNativeAd);
                        mNeedAdInit = false;
                        ArrayList<View> clickableViews = new ArrayList<>();
                        clickableViews.add(mAdActionBtn);
                        adBean.nativeAd.registerViewForInteraction(mAdLayout, clickableViews);
                    }

                    @Override
                    public void onAdClicked(Ad ad) {
                        // Each click destroys the ad object that reported it.
                        ad.destroy();
                    }

                    @Override
                    public void onNativeAdFailed() {
                        loadAdMob();
                        Log.d(mLogTag, "onNativeAdLoadError: ");
                    }

                });
    }

    /**
     * A tap on the dimmed backdrop is handled like the close button.
     */
    @OnClick(R.id.open_access_dialog)
    public void onDialogFlClicked() {
        mAccessDialog.setVisibility(View.GONE);
        mHandler.sendEmptyMessageDelayed(MSG_DELAY_START, 400);
    }

    /**
     * Kept empty so the inner dialog container consumes its own taps and does not pass them on to
     * the backdrop handler.
     */
    @OnClick(R.id.dialog_container)
    public void onDialogLlClicked() {
    }

    /**
     * Sets the waiting flag before leaving, so that onResume can enable deep clean when the user
     * comes back with the service on.
     */
    public void openAccessibilitySettings() {
        mWaitingAccessibility = true;
        Intent intent = new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        mAccessDialog.setVisibility(View.GONE);
    }

    /**
     * Keeps the minute total in line with the selection: checking an app adds its share and
     * unchecking removes it, at the current battery level. At 50 %, for example, a non-system app
     * is worth 3 minutes and a system app 1.5.
     */
    @Override
    public void onItemChecked(int position, boolean isCheck) {
        mAppList.get(position).visible = isCheck;
        if (isCheck) {
            if (mAppList.get(position).isSystemApp) {
                mExtendedMins += (mBatteryPercent * 3 / 100f);
            } else {
                mExtendedMins += (mBatteryPercent * 6 / 100f);
            }
        } else if (mAppList.get(position).isSystemApp) {
            mExtendedMins -= (mBatteryPercent * 3 / 100f);
        } else {
            mExtendedMins -= (mBatteryPercent * 6 / 100f);
        }
        String mins_2 = String.format(getResources().getString(R.string.battery_time_minutes2), "" + Math.round(mExtendedMins));
        String text = String.format(getResources().getString(R.string.optimize_button_text_with_count), mins_2);
        mBtnText.setText(text);
    }

    /**
     * Asks ActivityManager to kill the package's background processes, then calls the hidden
     * forceStopPackage through reflection. Any exception, such as a missing method or permission,
     * is swallowed so the loop in the caller goes on.
     */
    public void killProcess(String packageName) {
        if (packageName != null) {
            try {
                ActivityManager activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
                activityManager.killBackgroundProcesses(packageName);
                Method forceStopPackage = activityManager.getClass().getDeclaredMethod("forceStopPackage", String.class);
                forceStopPackage.setAccessible(true);
                forceStopPackage.invoke(activityManager, packageName);
            } catch (Exception e) {
            }
        }
    }

    /**
     * The clean button can be used only while at least one app is checked.
     */
    @Override
    public void onSelectionChanged(boolean hasChecked) {
        mBtnText.setEnabled(hasChecked);
        if (hasChecked) {
            mBtnText.setTextColor(getResources().getColor(R.color.blue_end_color));
        } else {
            mBtnText.setTextColor(getResources().getColor(R.color.blue_end_color));
        }
    }

    /**
     * Chooses the clean path. The accessibility dialog appears only once: on the first press,
     * while deep clean is off, on a device with the accessibility screen, and when no settings
     * visit is pending. After that the press starts the deep clean service if it is on and
     * supported, and the normal animation otherwise.
     */
    public void startDeepClean() {
        if (!mWaitingAccessibility && !SettingsHelper.isDeepCleanOpen(getApplicationContext())
                && mAccessibilitySupported && SettingsHelper.isFirstClickCleanButton(getApplicationContext())) {
            mWaitingAccessibility = true;
            SettingsHelper.setFirstClickCleanButton(getApplicationContext(), false);
            showAccessDialog();
        } else {
            if (SettingsHelper.isDeepCleanOpen(getApplicationContext()) && mAccessibilitySupported) {
                startDeepCleanService();
                AppEventsLogger.newLogger(getApplicationContext()).logEvent("deep_clean");
            } else {
                startNormalCleanAnim();
                AppEventsLogger.newLogger(getApplicationContext()).logEvent("normal_clean");
            }
        }
    }

    /**
     * Switches to CleanAnimator, whose end callback onAnimationFinished shows the result, then
     * clears the rows and kills every selected app. The loop runs from the last index down to 0.
     */
    void clearSelectedApps() {
        Log.d(mLogTag, "clearApp: ");
        mRvApps.setItemAnimator(new CleanAnimator(this));
        mAppAdapter.clearItems();
        for (int i = mAppList.size() - 1; i >= 0; i--) {
            if (mAppList.get(i).visible) {
                killProcess(mAppList.get(i).packageName);
                Log.d(mLogTag, "clearApp:   " + i);
            }
        }
    }


    /**
     * Called by CleanAnimator once the rows have been removed.
     */
    @Override
    public void onAnimationFinished() {
        showCleanResult();
    }


    /**
     * Opens the details page of the current app, advances the cursor and, 1.5 s later, shows the
     * next app. It does nothing once the handler is gone or the service is paused, which onDestroy
     * sets.
     */
    @Override
    public void killNextApp() {
        if (mHandler == null || SettingAbService.paused) {
            return;
        }
        if (mScanIndex < mAppList.size()) {
            openAppDetailSettings(mAppList.get(mScanIndex).packageName);
        }
        mScanIndex++;
        mHandler.sendEmptyMessageDelayed(MSG_SHOW_FW, 1500);

    }

    /**
     * Moves past the current app and asks the clean animation for the next one straight away.
     */
    @Override
    public void skipCurrentApp() {
        if (mHandler != null) {
            mScanIndex++;
            mHandler.sendEmptyMessage(MSG_SHOW_FW_ANIM);
        }
    }

    /**
     * The 20 ms delay hands the finish to the handler, so stopAnim and clearSelectedApps run from
     * the message queue and not inside the caller.
     */
    @Override
    public void scheduleFinish() {
        if (mHandler != null) {
            mHandler.sendEmptyMessageDelayed(MSG_FINISH_CLEAN, 20);
        }
    }

    /**
     * With the accessibility service on, it unpauses the service, registers the key watcher, shows
     * the floating window and starts the walk through the apps 50 ms later. If showing the window
     * throws, it falls back to the normal clean. With the service off, it sends the user to the
     * accessibility settings and waits for onResume.
     */
    public void startDeepCleanService() {
        if (AccessibilityUtils.isServiceEnabled(getApplicationContext())) {
            SettingAbService.paused = false;
            mFloatWindow = FloatWindowManager.getInstance();
            if (mKeyWatcher == null) {
                mKeyWatcher = new KeyWatcherBroadcastReceiver();
            }
            mKeyWatcher.register(getApplicationContext());
            try {
                if (mFloatWindow != null && !mFloatWindow.isShowing()) {
                    mFloatWindow.show(getApplicationContext());
                    mFloatWindow.setListener(this);
                }
                mHandler.sendEmptyMessageDelayed(MSG_SHOW_FW, 50);
            } catch (Exception e) {
                startNormalCleanAnim();
            }
        } else {
            mWaitingAccessibility = true;
            Intent intent = new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }
    }

    /**
     * Message codes for MessageHandler; each code selects one step of the clean flow.
     */
    private static final int MSG_SHOW_FW_ANIM = 10;
    private static final int MSG_SHOW_FW = 3;
    private static final int MSG_START_ANIM = 4;
    private static final int MSG_SHOW_DES = 6;
    private static final int MSG_SHOW_SWITCH = 8;
    private static final int MSG_DELAY_START = 13;
    private static final int MSG_FINISH_CLEAN = 9;

    /**
     * Back first closes the dialog, which then starts the normal clean, then the floating window,
     * and only after that leaves the screen.
     */
    @Override
    public void onBackPressed() {
        if (mAccessDialog.getVisibility() == View.VISIBLE) {
            mAccessDialog.setVisibility(View.GONE);
            if (mHandler != null) {
                mHandler.sendEmptyMessageDelayed(MSG_DELAY_START, 400);
            }
        } else if (mFloatWindow != null && mFloatWindow.isShowing()) {
            mFloatWindow.dismiss();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * The order matters here: views are bound before any access, the handler exists before
     * loadAppList can post rows through it, and the battery receiver is registered before the scan
     * so that the minutes use the current percent.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_optimize_activity_layout);
        ButterKnife.bind(this);
        mHandler = new MessageHandler(this);
        mDeepCleanMode = CleanConfig.isScanNeeded(getApplicationContext());
        updateSwitchIcon(SettingsHelper.isDeepCleanOpen(getApplicationContext()));
        // Starts the loading animation after the first layout pass, when the progress view has a
        // size. The listener removes itself, and mLayoutPrepared guards against a second start.
        mLoadingView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (!mLayoutPrepared) {
                    mLayoutPrepared = true;
                    startLoadingAnim();
                }
                mLoadingView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
        Intent checkIntent = new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS);
        // Deep clean needs a device that has the accessibility settings screen
        mAccessibilitySupported = checkIntent.resolveActivity(getPackageManager()) != null;
        if (!mAccessibilitySupported) {
            mSwitchContainer.setVisibility(View.GONE);
        }
        mRvApps.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        // The adapter starts empty; rows arrive one by one through onAppScanned.
        mAppAdapter = new DeepCleanAdapter(null, getApplicationContext(), this);
        mRvApps.addItemDecoration(
                new DividerDecoration(
                        getResources(),
                        R.color.new_clean_activity_divider_color,
                        R.dimen.new_clean_activity_divider_height,
                        LinearLayoutManager.VERTICAL
                )
        );
        mRvApps.setItemAnimator(new CleanItemAnimator());
        mRvApps.setAdapter(mAppAdapter);
        findViewById(R.id.back).setOnClickListener(new OnSingleClickListener() {
            @Override
            protected void onSingleClick(View v) {
                onBackPressed();
            }
        });
        mProtectionList.setOnClickListener(new OnSingleClickListener() {
            @Override
            protected void onSingleClick(View v) {
                startActivity(new Intent(DeepCleanActivity.this, WhiteListActivity.class));
            }
        });
        registerBatteryReceiver();
        loadFacebookNativeAd();
        loadAppList();
        // The caller's "bgShouldAnim" extra selects a red gradient; without it the background is
        // plain blue. The handler turns it back to blue when the clean walk ends.
        mBgShouldAnim = getIntent().getBooleanExtra("bgShouldAnim", false);
        if (mBgShouldAnim) {
            mRootView.setGradientColors(getResources().getColor(R.color.red_start_color),
                    getResources().getColor(R.color.red_end_color));
        } else {
            mRootView.setGradientColors(getResources().getColor(R.color.main_bg_color_blue),
                    getResources().getColor(R.color.main_bg_color_blue));
        }
        // In deep clean mode the switch fades in after 500 ms and the description after 1 s.
        if (mDeepCleanMode) {
            mHandler.sendEmptyMessageDelayed(MSG_SHOW_DES, 1000);
            mHandler.sendEmptyMessageDelayed(MSG_SHOW_SWITCH, 500);
        }


        // The main button gets the same spring press as the dialog button; a completed release
        // calls startDeepClean.
        final SpringAnimation scaleXSpring = new SpringAnimation(mBtnText, SpringAnimation.SCALE_X, 0.5f);
        final SpringAnimation scaleYSpring = new SpringAnimation(mBtnText, SpringAnimation.SCALE_Y, 0.5f);

        mBtnText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        mTouchReleased = true;
                        scaleXSpring.getSpring().setFinalPosition(1f);
                        scaleYSpring.getSpring().setFinalPosition(1f);
                        scaleXSpring.start();
                        scaleYSpring.start();
                        break;
                    case MotionEvent.ACTION_DOWN:
                        if (scaleXSpring.isRunning()) {
                            return false;
                        }

                        scaleXSpring.getSpring().setStiffness(200f);
                        scaleXSpring.getSpring().setDampingRatio(0.5f);
                        scaleXSpring.getSpring().setFinalPosition(0.9f);
                        scaleYSpring.getSpring().setStiffness(200f);
                        scaleYSpring.getSpring().setDampingRatio(0.5f);
                        scaleYSpring.getSpring().setFinalPosition(0.9f);
                        scaleXSpring.start();
                        scaleYSpring.start();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        break;
                    default:
                        return false;
                }
                return true;
            }
        });

        scaleYSpring.addEndListener(new DynamicAnimation.OnAnimationEndListener() {
            @Override
            public void onAnimationEnd(DynamicAnimation animation, boolean canceled, float value, float velocity) {
                if (mTouchReleased) {
                    mTouchReleased = false;
                    startDeepClean();
                }
            }
        });

        setupSpringTouch();

        // The top dots' background must be an AnimationDrawable, otherwise this cast throws.
        mTopDotsAnim = (AnimationDrawable) mTopDots.getBackground();
        mTopDotsAnim.start();
    }

    /**
     * Toggles deep clean directly while the accessibility service is on. With the service off,
     * turning it on sends the user to the settings and onResume completes the switch, while
     * turning it off is stored at once.
     */
    @OnClick(R.id.deep_clean_switch_container)
    public void onDeepCleanSwitchClicked() {
        boolean isCurrentOpen = SettingsHelper.isDeepCleanOpen(getApplicationContext());
        if (AccessibilityUtils.isServiceEnabled(getApplicationContext())) {
            updateSwitchIcon(!isCurrentOpen);
            SettingsHelper.setDeepCleanOpen(getApplicationContext(), !isCurrentOpen);
        } else {
            if (!isCurrentOpen) {
                if (!AccessibilityUtils.isServiceEnabled(getApplicationContext())) {
                    mWaitingAccessibility = true;
                    Intent intent = new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }
            } else {
                updateSwitchIcon(!isCurrentOpen);
                SettingsHelper.setDeepCleanOpen(getApplicationContext(), !isCurrentOpen);
            }
        }
    }

    /**
     * Releases both ad objects and marks the service paused so that killNextApp stops. It also
     * drops pending messages, unregisters both receivers and closes the floating window.
     */
    @Override
    protected void onDestroy() {
        mDeepCleanAnimView.stopAnim();
        if (mNativeAd != null) {
            mNativeAd.destroy();
        }
        if (mDuAd != null) {
            mDuAd.destory();
        }
        super.onDestroy();
        SettingAbService.paused = true;
        mTopDotsAnim.stop();
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }

        if (mBatteryReceiver != null) {
            unregisterReceiver(mBatteryReceiver);
        }

        if (mKeyWatcher != null) {
            mKeyWatcher.unregister(getApplicationContext());
        }

        if (mFloatWindow != null && mFloatWindow.isShowing()) {
            mFloatWindow.dismiss();
        }
    }

    /**
     * After a settings visit, an enabled service turns deep clean on and starts the service run at
     * once. If the service is still off, the flag stays set and the next resume checks again.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (mWaitingAccessibility) {
            boolean openNow = AccessibilityUtils.isServiceEnabled(getApplicationContext());
            if (openNow) {
                mWaitingAccessibility = false;
                SettingsHelper.setDeepCleanOpen(getApplicationContext(), true);
                updateSwitchIcon(true);
                startDeepCleanService();
            }
        }
    }

    /**
     * DU callbacks are moved to the main thread. A DU ad is bound only if no other source has
     * loaded by then.
     */
    com.duapps.ad.DuAdListener mAdListener = new com.duapps.ad.DuAdListener() {
        @Override
        public void onAdLoaded(final DuNativeAd duNativeAd) {
            Log.d(mLogTag, "onAdLoaded : " + duNativeAd.getTitle());
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (!mAdLoaded) {
                        mAdLoaded = true;
                        bindDuAd(duNativeAd);
                    }
                }
            });

        }

        @Override
        public void onClick(DuNativeAd duNativeAd) {
            Log.d(mLogTag, "onClick : click ad");
        }

        @Override
        public void onError(DuNativeAd duNativeAd, com.duapps.ad.AdError adError) {
            Log.d(mLogTag, "onError : " + adError.getErrorMessage() + "code" + adError.getErrorCode());
        }
    };

    /**
     * Runs the clean steps on the main thread. It does nothing once its weak activity reference
     * has been cleared, and onDestroy removes any pending messages.
     */
    private class MessageHandler extends Handler {
        private WeakReference<DeepCleanActivity> activityRef;

        public MessageHandler(DeepCleanActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            DeepCleanActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }
            switch (msg.what) {
                // Normal clean: unchecked apps are passed over by posting the same message again
                // after 10 ms with the cursor advanced. A checked app is shown in the animation
                // view without advancing, since skipCurrentApp moves on from there. Past the end,
                // the animation is told to finish.
                case MSG_SHOW_FW_ANIM:
                    if (mScanIndex < mAppList.size()) {
                        if (!mAppList.get(mScanIndex).visible) {
                            if (mHandler != null) {
                                mHandler.sendEmptyMessageDelayed(MSG_SHOW_FW_ANIM, 10);
                            }
                            mScanIndex++;
                            return;
                        }
                        mDeepCleanAnimView.setImageDrawable(SystemUtils.getAppIcon(mAppList.get(mScanIndex).packageName));
                        mDeepCleanAnimView.setAppName(mAppList.get(mScanIndex).appName);
                    } else {
                        mDeepCleanAnimView.finishAnim();
                        if (mBgShouldAnim) {
                            mRootView.setGradientColors(getResources().getColor(R.color.main_bg_color_blue),
                                    getResources().getColor(R.color.main_bg_color_blue));
                        }
                    }
                    break;
                // Deep clean: only checked, non-system apps whose package name contains none of
                // the three listed prefixes go to the floating window; the rest are skipped after
                // 10 ms. For example, with [com.android.x, a user app] index 0 is skipped and
                // index 1 is shown. Past the end, MSG_START_ANIM follows after 1 s.
                case MSG_SHOW_FW:
                    if (mScanIndex < mAppList.size()) {
                        if (!mAppList.get(mScanIndex).packageName.contains("com.google.")
                                && !mAppList.get(mScanIndex).packageName.contains("com.facebook.")
                                && !mAppList.get(mScanIndex).packageName.contains("com.android.")
                                && !mAppList.get(mScanIndex).isSystemApp && mAppList.get(mScanIndex).visible) {
                            if (mFloatWindow != null) {
                                mFloatWindow.showAppInfo(mAppList.get(mScanIndex));
                            }
                        } else {
                            if (mHandler != null) {
                                mHandler.sendEmptyMessageDelayed(MSG_SHOW_FW, 10);
                            }
                            mScanIndex++;
                        }
                    } else {
                        if (mBgShouldAnim) {
                            mRootView.setGradientColors(getResources().getColor(R.color.main_bg_color_blue),
                                    getResources().getColor(R.color.main_bg_color_blue));
                        }
                        mHandler.sendEmptyMessageDelayed(MSG_START_ANIM, 1000);
                    }

                    break;
                // Closes the floating window before clearing, so the CleanAnimator rows and the
                // result are visible.
                case MSG_START_ANIM:
                    if (mFloatWindow != null && mFloatWindow.isShowing()) {
                        mFloatWindow.dismiss();
                    }
                    clearSelectedApps();
                    break;
                case MSG_SHOW_DES:
                    showDesContainer();
                    break;
                case MSG_SHOW_SWITCH:
                    if (mAccessibilitySupported) {
                        showSwitchContainer();
                    }
                    break;
                // Stops the clean animation, then clears the apps, which leads on to the result.
                case MSG_FINISH_CLEAN:
                    mDeepCleanAnimView.stopAnim();
                    clearSelectedApps();
                    break;
                // Delayed start of the normal clean after the dialog is dismissed, logged as a
                // normal clean.
                case MSG_DELAY_START:
                    startNormalCleanAnim();
                    AppEventsLogger.newLogger(getApplicationContext()).logEvent("normal_clean");
                    break;
                default:
                    break;
            }
        }
    }
}
