/*
 * Shows a charging screen: the battery level, which of three charging stages is active, a time
 * estimate and a native ad. Battery broadcasts reach onBatteryChanged through
 * BatteryChangedWatcher, which redraws the level image, moves the stage indicator with its
 * rotating progress ring, blinks the charge tag and picks the time text. The ad is requested from
 * Facebook through NativeAdUtil; if that fails, a DuNativeAd is loaded instead. The first ad to
 * arrive posts showAdRunnable, which measures the battery views and animates them shrinking aside
 * while the ad slides up from below. Tapping a stage icon opens a dialog with a four-page tip
 * pager whose arrows and detail sections follow the selected page.
 */
package tech.renmeto.battery;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;

import tech.renmeto.battery.ad.FacebookNativeAdBean;
import tech.renmeto.battery.cooler.listener.OnSingleClickListener;
import tech.renmeto.battery.locker.utils.BatteryUtils;
import tech.renmeto.battery.receiver.BatteryChangedWatcher;
import tech.renmeto.battery.util.AdInteractionListener;
import tech.renmeto.battery.util.AnalyticsTracker;
import tech.renmeto.battery.util.NativeAdUtil;
import tech.renmeto.battery.util.SettingsHelper;
import tech.renmeto.battery.util.SystemUtils;

public class HealthyChargeActivity extends BaseActivity implements BatteryChangedWatcher.BatteryChangedListener {
    /**
     * Created in onCreate and unregistered in onDestroy; it delivers battery intents to
     * onBatteryChanged.
     */
    private BatteryChangedWatcher batteryReceiver;
    /**
     * Cover image address of whichever ad was bound last; bindAdCover reads it, so it must be set
     * before that call.
     */
    private String adCoverUrl;
    /**
     * Kept so the dialog's close button can dismiss the dialog it belongs to.
     */
    private AlertDialog detailDialog;
    private View detailsDefault;
    private View detailsOne;
    private View detailsTwo;
    private View detailsThree;
    /**
     * Recreated by each showDetailDialog call; the arrow listeners read it when clicked, not when
     * they are set up.
     */
    private ViewPager tipPager;
    /**
     * Four tip pages; the pager adapter hands out these same View objects, so index 0 to 3 here is
     * the page number everywhere else.
     */
    private ArrayList<View> tipViews;
    private View nextArrow;
    private View prevArrow;
    private boolean paused;
    /**
     * An ActivityHandler; loadNativeAd and adListener post showAdRunnable to it, so it must exist
     * before loadNativeAd runs.
     */
    private Handler handler;
    /**
     * Infinite blink animator; onBatteryChanged starts it while charging and ends it when not, and
     * onDestroy ends it.
     */
    private ObjectAnimator chargeTagAnimator;
    /**
     * Holds one infinite rotation at a time, for the ring of the current stage; startRotateAnim
     * ends the old one before making a new one.
     */
    private ValueAnimator rotateAnimator;
    /**
     * Starts at -1 so the first charging update always differs from it and applies a stage.
     */
    private int chargeStatus = -1;
    /**
     * Last percentage computed from a battery intent; read only inside onBatteryChanged.
     */
    private int batteryLevel;
    /**
     * True when the intent reports charging or full, so a full battery still on the charger counts
     * as charging.
     */
    private boolean charging;

    /**
     * Holds the hour and minute values; hidden but still taking its space once the ten-minute
     * trickle window after a full charge has passed.
     */
    @BindView(R.id.charge_value)
    View mChargeValue;

    @BindView(R.id.usage_time_container)
    LinearLayout mBatteryDes;

    @BindView(R.id.battery_container_total)
    FrameLayout mBatteryContainer;

    @BindView(R.id.battery_status)
    LinearLayout mBatteryStatus;

    @BindView(R.id.ad_layout)
    LinearLayout mAdLayout;

    @BindView(R.id.link_one)
    View mLinkOne;

    @BindView(R.id.link_two)
    View mLinkTwo;

    @BindView(R.id.iv_battery_progress)
    ImageView mIvBatteryProgress;

    @BindView(R.id.tv_battery_progress)
    TextView mTvBatteryProgress;

    @BindView(R.id.tv_speed)
    TextView mTvSpeed;

    @BindView(R.id.tv_continuous)
    TextView mTvContinuous;

    @BindView(R.id.tv_trickle)
    TextView mTvTrickle;

    @BindView(R.id.ic_speed)
    ImageView mSpeed;

    @BindView(R.id.ic_continuous)
    ImageView mContinuous;

    @BindView(R.id.ic_trickle)
    ImageView mTrickle;

    @BindView(R.id.ic_speed_progress)
    ImageView mSpeedProgress;

    @BindView(R.id.ic_continuous_progress)
    ImageView mContinuousProgress;

    @BindView(R.id.ic_trickle_progress)
    ImageView mTrickleProgress;

    @BindView(R.id.time_left_des)
    TextView mTimeLeftDes;

    @BindView(R.id.left_time_hour_value)
    TextView mTimeLeftHourValue;

    @BindView(R.id.left_time_mins_value)
    TextView mTimeLeftMinutesValue;

    /**
     * Blinks while charging and is hidden otherwise.
     */
    @BindView(R.id.charge_tag)
    ImageView mChargeTag;

    private boolean showingUsageTime;
    private boolean showingTrickleTime;

    @BindView(R.id.native_ad_icon)
    ImageView mAdIconIv;
    @BindView(R.id.native_ad_title)
    TextView mAdTitleTv;
    @BindView(R.id.native_ad_body)
    TextView mAdBodyTv;
    @BindView(R.id.native_ad_call_to_action)
    TextView mAdInstallTv;
    /**
     * Filled only on the Facebook path, through setNativeAd.
     */
    @BindView(R.id.native_ad_media)
    MediaView mAdMedia;
    @BindView(R.id.native_ad_image)
    ImageView mAdCoverIv;

    /**
     * Offsets in pixels that the ad-reveal animation reaches at full progress;
     * calculateTranslations fills them just before the animation starts.
     */
    private float batteryTranslateX;
    private float batteryTranslateY;
    private float descTranslateX;
    private float descTranslateY;
    private float statusTranslateY;
    /**
     * Created only when the Facebook ad fails and no DuNativeAd has loaded; onDestroy releases it.
     */
    private DuNativeAd adLoader;
    /**
     * Facebook ad bound to the layout; kept so onDestroy can destroy it.
     */
    private NativeAd fbAd;

    /**
     * Builds fresh tip pages and a new dialog on every call, opened at the given page (0 to 3);
     * the stage icons pass 1, 2 or 3.
     */
    private void showDetailDialog(final int page) {
        tipViews = new ArrayList<>();
        View view1 = LayoutInflater.from(this).inflate(
                R.layout.health_tips_layout, null);
        View view2 = LayoutInflater.from(this).inflate(
                R.layout.health_tips_layout_one, null);
        View view3 = LayoutInflater.from(this).inflate(
                R.layout.health_tips_layout_two, null);
        View view4 = LayoutInflater.from(this).inflate(
                R.layout.health_tips_layout_three, null);
        // The add order fixes the page numbers that updateDetailPage and the arrow visibility
        // depend on.
        tipViews.add(view1);
        tipViews.add(view2);
        tipViews.add(view3);
        tipViews.add(view4);

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View view = View.inflate(this, R.layout.charge_detail_dialog_layout,
                null);
        // Wires the pager and arrows before the view is handed to the builder, so the dialog opens
        // already on the requested page.
        setupDetailDialog(view, page);
        builder.setView(view);
        // Stored in the field so the close button set up earlier can find and dismiss it.
        detailDialog = builder.create();
        detailDialog.show();
    }

    /**
     * Spins the given ring a full turn every 2000 ms, linearly and without end, after a 500 ms
     * delay.
     */
    private void startRotateAnim(View view) {
        Log.d("HealthyChargeActivity", "startRotateAnim: ");
        // The previous stage's rotation repeats without end, so it is ended before the next one.
        if (rotateAnimator != null && rotateAnimator.isStarted()) {
            rotateAnimator.end();
        }
        // Rotation runs from 0 to 360 degrees and RESTART jumps back to 0, which looks seamless
        // because both angles are the same.
        rotateAnimator = ObjectAnimator.ofPropertyValuesHolder(view,
                PropertyValuesHolder.ofFloat(View.ROTATION, 0f, 360));
        rotateAnimator.setRepeatMode(ValueAnimator.RESTART);
        rotateAnimator.setRepeatCount(ObjectAnimator.INFINITE);
        rotateAnimator.setInterpolator(new LinearInterpolator());
        rotateAnimator.setDuration(2000);
        rotateAnimator.setStartDelay(500);
        rotateAnimator.start();
    }

    /**
     * Looks up the four detail sections and two arrows in the dialog view, then installs a pager
     * whose page changes drive updateDetailPage.
     */
    private void setupDetailDialog(View view, final int page) {
        detailsDefault = view.findViewById(R.id.battery_charge_details_default);
        detailsOne = view.findViewById(R.id.battery_charge_details_one);
        detailsTwo = view.findViewById(R.id.battery_charge_details_two);
        detailsThree = view.findViewById(R.id.battery_charge_details_three);
        nextArrow = view.findViewById(R.id.ll_tv_Health_charging_icon_right);
        prevArrow = view.findViewById(R.id.ll_tv_Health_charging_icon_left);

        // Arrow clicks step the pager by one; ViewPager limits the index to its page range, and
        // updateDetailPage hides the arrow at each end.
        nextArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tipPager.setCurrentItem(tipPager.getCurrentItem() + 1);
            }
        });
        prevArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tipPager.setCurrentItem(tipPager.getCurrentItem() - 1);
            }
        });

        // The close button dismisses only a dialog that is still showing.
        view.findViewById(R.id.battery_charge_details_del).setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (detailDialog != null && detailDialog.isShowing()) {
                            detailDialog.dismiss();
                        }
                    }
                });
        tipPager = view
                .findViewById(R.id.health_horizontal_scroll_view);
        // Adapter over the fixed tipViews list: each position maps to the same View object, which
        // is attached on instantiate and detached on destroy.
        tipPager.setAdapter(new PagerAdapter() {
            @Override
            public void destroyItem(ViewGroup container, int position,
                                    Object object) {
                // Removes the exact view that instantiateItem added for this position.
                container.removeView(tipViews.get(position));
            }

            @Override
            public int getCount() {
                return tipViews.size();
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // The view itself is the key object returned to the pager, which is why
                // isViewFromObject only compares identities.
                container.addView(tipViews.get(position));
                return tipViews.get(position);
            }

            @Override
            public boolean isViewFromObject(View view, Object obj) {
                return view == obj;
            }
        });
        // Set before the page-change listener is added, so this jump fires no onPageSelected; the
        // direct call below sets the matching arrows and section.
        tipPager.setCurrentItem(page);

        tipPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                updateDetailPage(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // Brings arrows and detail sections in line with the starting page, since the listener
        // misses the initial selection.
        updateDetailPage(page);
    }

    /**
     * Fills the ad views from a DuNativeAd and makes the whole ad layout clickable only through
     * the install button; any exception is caught so a bad ad leaves the screen working.
     */
    private void bindAdData(DuNativeAd nativeAd) {
        try {
            mAdTitleTv.setText(nativeAd.getTitle());
            mAdBodyTv.setText(nativeAd.getShortDesc());
            mAdInstallTv.setText(nativeAd.getCallToAction());
            // Stored before bindAdCover, which reads this field.
            adCoverUrl = nativeAd.getImageUrl();
            nativeAd.registerViewForInteraction(mAdLayout, Collections.<View>singletonList(mAdInstallTv));
            bindAdCover();
            Glide.with(getApplicationContext()).load(nativeAd.getIconUrl()).into(mAdIconIv);
        } catch (Exception ignored) {
        }
    }

    /**
     * Page 0 hides the back arrow, page 3 hides the forward arrow, and any page in between shows
     * both; the same page number picks which detail section is visible.
     */
    private void updateDetailPage(int page) {
        if (page == 0) {
            prevArrow.setVisibility(View.INVISIBLE);
            nextArrow.setVisibility(View.VISIBLE);
        } else if (page == 3) {
            prevArrow.setVisibility(View.VISIBLE);
            nextArrow.setVisibility(View.INVISIBLE);
        } else {
            prevArrow.setVisibility(View.VISIBLE);
            nextArrow.setVisibility(View.VISIBLE);
        }

        // Exactly one section is visible at a time; pages other than 1 to 3, including 0, show the
        // default section.
        switch (page) {
            case 1:
                detailsDefault.setVisibility(View.GONE);
                detailsOne.setVisibility(View.VISIBLE);
                detailsTwo.setVisibility(View.GONE);
                detailsThree.setVisibility(View.GONE);
                break;
            case 2:
                detailsDefault.setVisibility(View.GONE);
                detailsOne.setVisibility(View.GONE);
                detailsTwo.setVisibility(View.VISIBLE);
                detailsThree.setVisibility(View.GONE);
                break;
            case 3:
                detailsDefault.setVisibility(View.GONE);
                detailsOne.setVisibility(View.GONE);
                detailsTwo.setVisibility(View.GONE);
                detailsThree.setVisibility(View.VISIBLE);
                break;

            default:
                detailsDefault.setVisibility(View.VISIBLE);
                detailsOne.setVisibility(View.GONE);
                detailsTwo.setVisibility(View.GONE);
                detailsThree.setVisibility(View.GONE);
                break;
        }

    }

    /**
     * Picks one of eleven images in steps of ten: 45 maps to the 50 image, 91 to the 99 image, and
     * only values above 99 show the 100 image.
     */
    private void updateBatteryProgress(int percent) {

        if (percent <= 10) {
            mIvBatteryProgress.setImageResource(R.drawable.battery_progress_10);
        } else if (percent <= 20) {
            mIvBatteryProgress.setImageResource(R.drawable.battery_progress_20);
        } else if (percent <= 30) {
            mIvBatteryProgress.setImageResource(R.drawable.battery_progress_30);
        } else if (percent <= 40) {
            mIvBatteryProgress.setImageResource(R.drawable.battery_progress_40);
        } else if (percent <= 50) {
            mIvBatteryProgress.setImageResource(R.drawable.battery_progress_50);
        } else if (percent <= 60) {
            mIvBatteryProgress.setImageResource(R.drawable.battery_progress_60);
        } else if (percent <= 70) {
            mIvBatteryProgress.setImageResource(R.drawable.battery_progress_70);
        } else if (percent <= 80) {
            mIvBatteryProgress.setImageResource(R.drawable.battery_progress_80);
        } else if (percent <= 90) {
            mIvBatteryProgress.setImageResource(R.drawable.battery_progress_90);
        } else if (percent <= 99) {
            mIvBatteryProgress.setImageResource(R.drawable.battery_progress_99);
        } else {
            mIvBatteryProgress.setImageResource(R.drawable.battery_progress_100);
        }

    }

    // chargeStatus: 0 = speed, 1 = continuous, 2 = trickle, -1 = not charging
    private void updateChargeStatus(int percent) {
        // Each stage branch runs only when chargeStatus differs from it, so the colours and
        // rotation restart only when the stage changes, not on every broadcast.
        Log.d("HealthyChargeActivity",
                "setCurrentStatusByPercent: percent" + percent);
        if (charging) {
            // For example, at 85% while charging the first test fails because 85 exceeds 80, the
            // second fails because it is not 100, and the third sets stage 1, the continuous
            // stage.
            if (percent <= 80 && chargeStatus != 0) {
                chargeStatus = 0;
                showSpeedStatus();
            } else if (percent == 100 && chargeStatus != 2) {
                chargeStatus = 2;
                showTrickleStatus();
            } else if (percent < 100 && percent > 80
                    && chargeStatus != 1) {
                chargeStatus = 1;
                showContinuousStatus();
            }
        } else {
            // Off the charger, every stage indicator is greyed, all rings are hidden and any
            // rotation is stopped.
            chargeStatus = -1;
            mSpeedProgress.setVisibility(View.GONE);
            mTrickleProgress.setVisibility(View.GONE);
            mContinuousProgress.setVisibility(View.GONE);
            mLinkOne.setBackgroundColor(getResources().getColor(
                    R.color.text_light_gray));
            mLinkTwo.setBackgroundColor(getResources().getColor(
                    R.color.text_light_gray));
            mTvSpeed.setTextColor(getResources().getColor(R.color.text_light_gray));
            mTvContinuous.setTextColor(getResources().getColor(
                    R.color.text_light_gray));
            mTvTrickle.setTextColor(getResources().getColor(
                    R.color.text_light_gray));
            if (rotateAnimator != null && rotateAnimator.isRunning()) {
                rotateAnimator.end();
            }
        }
    }

    /**
     * Each stage icon opens the tip dialog on its own page; OnSingleClickListener is the click
     * type used here.
     */
    private void setupClickListeners() {

        mSpeed.setOnClickListener(new OnSingleClickListener() {
            @Override
            protected void onSingleClick(View v) {
                showSpeedDetails();
            }
        });
        mContinuous.setOnClickListener(new OnSingleClickListener() {
            @Override
            protected void onSingleClick(View v) {
                showContinuousDetails();
            }
        });
        mTrickle.setOnClickListener(new OnSingleClickListener() {
            @Override
            protected void onSingleClick(View v) {
                showTrickleDetails();
            }
        });
    }

    /**
     * Requests a Facebook native ad; on success it reveals the ad area once and binds the ad, on
     * failure it falls back to loadDuAd.
     */
    private void loadNativeAd() {
        NativeAdUtil.loadNativeAdData(this, NativeAdUtil.adPlacementId1,
                new AdInteractionListener() {
                    @Override
                    public void onAdDataLoaded(FacebookNativeAdBean nativeAdBean) {
                        // adShown ensures the reveal animation is posted only once, even if both
                        // ad paths deliver.
                        if (!adShown) {
                            Log.d("HealthyChargeActivity", "onNativeAdLoaded: run");
                            // Hidden and pushed down by its own height so it starts off screen;
                            // the animation's start makes it visible and slides it back up.
                            mAdLayout.setVisibility(View.INVISIBLE);
                            mAdLayout
                                    .setTranslationY(mAdLayout.getMeasuredHeight());
                            adShown = true;
                            // Posted rather than run at once, so the measurements in
                            // showAdRunnable happen on a later pass of the message queue.
                            handler.postDelayed(showAdRunnable, 0);
                        }
                        final String title = nativeAdBean.title;
                        adCoverUrl = nativeAdBean.coverImgUrl;
                        final String iconUrl = nativeAdBean.iconImgUrl;
                        final String about = nativeAdBean.body;
                        final String callToAction = nativeAdBean.callToAction;

                        // Kept in the field so onDestroy can release it.
                        fbAd = nativeAdBean.nativeAd;

                        fbAd.getAdSocialContext();

                        // Add the AdChoices icon
                        LinearLayout adChoicesContainer = findViewById(R.id.ad_choices_container);
                        AdChoicesView adChoicesView = new AdChoicesView(HealthyChargeActivity.this,
                                fbAd, true);
                        // Adds a new AdChoices view on each load into the same container.
                        adChoicesContainer.addView(adChoicesView);

                        mAdTitleTv.setText(title);

                        // With no call-to-action text the install button is hidden rather than
                        // left blank.
                        if (TextUtils.isEmpty(callToAction)) {
                            mAdInstallTv.setVisibility(View.GONE);
                        } else {
                            mAdInstallTv.setText(callToAction);
                        }
                        mAdBodyTv.setText(about);
                        NativeAd.downloadAndDisplayImage(fbAd.getAdIcon(), mAdIconIv);
                        mAdMedia.setNativeAd(fbAd);

                        // Register the CTA button to listen for clicks.
                        ArrayList<View> clickableViews = new ArrayList<>();
                        clickableViews.add(mAdInstallTv);
                        adRegisterPending = false;
                        // The install button is the only view passed as clickable for the ad
                        // layout.
                        nativeAdBean.nativeAd.registerViewForInteraction(mAdLayout, clickableViews);
                    }

                    @Override
                    public void onNativeAdFailed() {
                        Log.d("HealthyChargeActivity", "onNativeAdLoadError: ");
                        // The Facebook failure is the only path that starts a DuNativeAd request.
                        loadDuAd();
                    }

                    @Override
                    public void onAdClicked(Ad ad) {
                        // The clicked ad is destroyed right away.
                        ad.destroy();
                    }
                });
    }

    /**
     * Does nothing once a DuNativeAd has already been bound; results arrive in adListener.
     */
    private void loadDuAd() {
        if (!adLoaded) {
            adLoader = new DuNativeAd(HealthyChargeActivity.this, 139679);
            if (adLoader != null) {
                adLoader.setMobulaAdListener(adListener);
                adLoader.load();
            }
        }
    }

    /**
     * The back button acts the same as the system back key.
     */
    @OnClick(R.id.back)
    public void finishActivity() {
        onBackPressed();
    }

    /**
     * ButterKnife.bind must come before anything touches the bound views, and the handler before
     * loadNativeAd, whose callbacks post to it.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_charge_layout);
        ButterKnife.bind(this);
        handler = new ActivityHandler(this);
        initBatteryReceiver();
        loadNativeAd();
        setupClickListeners();
    }

    /**
     * Holds the activity only weakly so queued messages do not keep it alive; it does nothing with
     * the messages it receives.
     */
    private class ActivityHandler extends Handler {
        private WeakReference<HealthyChargeActivity> activityRef;

        public ActivityHandler(HealthyChargeActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            // A collected activity means the screen is gone, so the message is dropped.
            HealthyChargeActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }
        }
    }

    /**
     * Shows the cover view and loads adCoverUrl into it when it is non-empty; with an empty value
     * the view is shown with whatever it already holds.
     */
    private void bindAdCover() {
        mAdCoverIv.setVisibility(View.VISIBLE);
        if (!TextUtils.isEmpty(adCoverUrl)) {
            Glide.with(getApplicationContext())
                    .load(adCoverUrl)
                    .into(mAdCoverIv);
        }
    }

    /**
     * Callbacks for the fallback DuNativeAd; a load error is only logged, so the ad area stays
     * hidden.
     */
    com.duapps.ad.DuAdListener adListener = new com.duapps.ad.DuAdListener() {
        @Override
        public void onAdLoaded(final DuNativeAd duNativeAd) {
            Log.d("HealthyChargeActivity", "onAdLoaded : " + duNativeAd.getTitle());
            // The view updates run through runOnUiThread so they happen on the main thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // adLoaded makes the first delivered ad the only one bound; it also stops
                    // loadDuAd from requesting again.
                    if (!adLoaded) {
                        adLoaded = true;
                        // Shares adShown with the Facebook path, so the reveal animation runs once
                        // whichever ad arrives first.
                        if (!adShown) {
                            Log.d("HealthyChargeActivity", "onNativeAdLoaded: run");
                            mAdLayout.setVisibility(View.INVISIBLE);
                            mAdLayout
                                    .setTranslationY(mAdLayout.getMeasuredHeight());
                            adShown = true;
                            handler.postDelayed(showAdRunnable, 0);
                        }
                        bindAdData(duNativeAd);
                    }
                }
            });
        }

        @Override
        public void onError(DuNativeAd duNativeAd, com.duapps.ad.AdError duAdError) {
            Log.d("HealthyChargeActivity", "onError : " + duAdError.getErrorMessage() + "code" + duAdError.getErrorCode());
        }

        @Override
        public void onClick(DuNativeAd duNativeAd) {
            //广告点击回调
            Log.d("HealthyChargeActivity", "onClick : click ad");
        }
    };

    /**
     * Final size of the battery container after the reveal; 0.8 shrinks it by a fifth.
     */
    private float batteryScale = 0.8f;
    /**
     * Final size of the usage-time block after the reveal.
     */
    private float descScale = 0.75f;
    /**
     * Reused buffers that getLocationOnScreen fills with the x and y on screen of each view.
     */
    int[] batteryContainerLocation = new int[2];
    int[] batteryDesLocation = new int[2];
    int[] batteryStatusLocation = new int[2];
    /**
     * Set only by the DuNativeAd path, once its ad has been bound.
     */
    private boolean adLoaded = false;
    /**
     * Set by whichever ad path first reveals the ad area.
     */
    private boolean adShown = false;
    private boolean adRegisterPending = true;

    /**
     * Logs an analytics event, then measures and animates; measuring must come first because the
     * animation only multiplies the stored offsets.
     */
    private Runnable showAdRunnable = new Runnable() {
        @Override
        public void run() {
            AnalyticsTracker.trackEvent("main_page",
                    "main_page_charge", "charge_ad");
            calculateTranslations();
            showAdWithAnimation();
        }
    };

    /**
     * Each offset is the target position from dimension resources minus the view's current
     * position on screen, with an extra term for the shrink.
     */
    private void calculateTranslations() {
        Log.d("HealthyChargeActivity", "calculateTranslate: ");
        mBatteryContainer.getLocationOnScreen(batteryContainerLocation);
        mBatteryDes.getLocationOnScreen(batteryDesLocation);
        mBatteryStatus.getLocationOnScreen(batteryStatusLocation);
        // Scaling about the view's centre pulls each edge in by width times (1 - scale) / 2, so
        // that amount is subtracted to land the shrunk edge on the target; for width 200 and scale
        // 0.8 that is 20, so a view at x 100 with target 40 moves by 40 - 20 - 100 = -80.
        batteryTranslateX = getResources().getDimension(
                R.dimen.battery_container_end_x)
                - mBatteryContainer.getWidth() * getBatteryOffsetRatio()
                - batteryContainerLocation[0];
        batteryTranslateY = getResources().getDimension(
                R.dimen.battery_container_end_y)
                - mBatteryContainer.getHeight() * getBatteryOffsetRatio()
                - batteryContainerLocation[1];

        descTranslateX = getResources().getDimension(
                R.dimen.battery_des_end_x)
                - mBatteryDes.getWidth() * getDescOffsetRatio()
                - batteryDesLocation[0];
        descTranslateY = getResources().getDimension(
                R.dimen.battery_des_end_y)
                - mBatteryDes.getHeight() * getDescOffsetRatio()
                - batteryDesLocation[1];

        // The status row is not scaled, so only its vertical gap to the target is used.
        statusTranslateY = getResources().getDimension(R.dimen.battery_status_end_y)
                - batteryStatusLocation[1];
    }

    /**
     * Fraction of the width or height that each side loses when scaled about the centre: (1 - 0.8)
     * / 2 = 0.1.
     */
    private float getBatteryOffsetRatio() {
        return (1 - batteryScale) / 2;
    }

    /**
     * Same fraction for the description block: (1 - 0.75) / 2 = 0.125.
     */
    private float getDescOffsetRatio() {
        return (1 - descScale) / 2;
    }

    /**
     * Optionally pins the ad to the bottom with margins, then runs an 800 ms linear 0-to-1
     * animation that translateUpdateListener turns into movement.
     */
    private void showAdWithAnimation() {
        // Only when BatteryUtils says so are new bottom-gravity layout params with side and bottom
        // margins set on the ad layout; otherwise its layout is left as it is.
        if (BatteryUtils.shouldDockAdToBottom(getApplicationContext())) {
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.bottomMargin = (int) getResources().getDimension(R.dimen.charge_activity_ad_margin_bottom);
            layoutParams.rightMargin = (int) getResources().getDimension(R.dimen.charge_activity_ad_margin);
            layoutParams.leftMargin = (int) getResources().getDimension(R.dimen.charge_activity_ad_margin);
            layoutParams.gravity = Gravity.BOTTOM;
            mAdLayout.setLayoutParams(layoutParams);
        }
        ValueAnimator translateAnimator = ValueAnimator.ofFloat(0, 1);
        translateAnimator.addUpdateListener(translateUpdateListener);
        translateAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(final Animator animation) {
                super.onAnimationEnd(animation);
            }

            @Override
            public void onAnimationStart(final Animator animation) {
                super.onAnimationStart(animation);
                // The layout was made invisible while it was moved off screen, so it is shown only
                // once the slide begins.
                mAdLayout.setVisibility(View.VISIBLE);
            }
        });

        translateAnimator.setDuration(800);
        translateAnimator.setInterpolator(new LinearInterpolator());
        translateAnimator.start();
    }

    /**
     * Turns one progress value into every view's position and size, so the battery views and the
     * ad move in step.
     */
    ValueAnimator.AnimatorUpdateListener translateUpdateListener = new ValueAnimator.AnimatorUpdateListener() {
        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            // Runs from 0 to 1; each offset and scale change below is that fraction of its full
            // amount.
            float progress = animation.getAnimatedFraction();
            mBatteryContainer
                    .setTranslationX(batteryTranslateX * progress);
            mBatteryContainer
                    .setTranslationY(batteryTranslateY * progress);
            // Scale runs from 1 down to batteryScale; at progress 0.5 it is 1 - 0.2 * 0.5 = 0.9.
            mBatteryContainer
                    .setScaleX(1 - (1 - batteryScale) * progress);
            mBatteryContainer
                    .setScaleY(1 - (1 - batteryScale) * progress);
            mBatteryDes
                    .setTranslationX(descTranslateX * progress);
            mBatteryDes
                    .setTranslationY(descTranslateY * progress);

            mBatteryDes
                    .setScaleX(1 - (1 - descScale) * progress);
            mBatteryDes
                    .setScaleY(1 - (1 - descScale) * progress);

            mBatteryStatus.setTranslationY(statusTranslateY * progress);

            // Moves the ad from one full height below its place (progress 0) up to its place
            // (progress 1).
            mAdLayout.setTranslationY(((1 - progress))
                    * mAdLayout.getHeight());
        }
    };

    /**
     * Passes this activity as listener, so battery intents arrive in onBatteryChanged.
     */
    private void initBatteryReceiver() {
        batteryReceiver = new BatteryChangedWatcher(this, this);
    }

    /**
     * Fades the tag from opaque to clear and back on a loop.
     */
    private void startChargeTagBlink() {
        chargeTagAnimator = ObjectAnimator.ofPropertyValuesHolder(mChargeTag, PropertyValuesHolder.ofFloat
                (View.ALPHA, 1.0f, 0.0f));
        chargeTagAnimator.setDuration(800);
        // INFINITE repeats without end; with REVERSE the tag fades out over 800ms and back in over
        // 800ms.
        chargeTagAnimator.setRepeatCount(ValueAnimator.INFINITE);
        chargeTagAnimator.setRepeatMode(ValueAnimator.REVERSE);
        chargeTagAnimator.setInterpolator(new LinearInterpolator());
        chargeTagAnimator.start();
    }

    /**
     * Whole minutes left in a ten-minute window that begins at the stored fully-charged time,
     * rounded up.
     */
    private String formatTrickleMinutes() {

        long passed = System.currentTimeMillis() - SettingsHelper.getFullyChargedTime(getApplicationContext());
        // Ten minutes in milliseconds minus the time since the battery became full.
        long timeRest = 10 * 60 * 1000 - passed;
        // For example, 3.5 minutes passed leaves 6.5 minutes, which rounds up to 7.
        int minutes = (int) Math.ceil(timeRest * 1.0f / (1000 * 60));
        // Values below ten get a leading zero, so 7 becomes "07"; any other value is shown as
        // "10".
        return minutes < 10 ? "0" + minutes : "" + 10;
    }

    /**
     * Middle stage: the first link and the first two labels turn white, the rest stay grey, and
     * only the continuous ring is shown and spun.
     */
    private void showContinuousStatus() {
        mSpeedProgress.setVisibility(View.GONE);
        mTrickleProgress.setVisibility(View.GONE);
        mContinuousProgress.setVisibility(View.VISIBLE);
        // A white first link marks the speed stage as done.
        mLinkOne.setBackgroundColor(getResources().getColor(R.color.text_white));
        mLinkTwo.setBackgroundColor(getResources().getColor(
                R.color.text_light_gray));
        mTvSpeed.setTextColor(getResources().getColor(R.color.text_white));
        mTvContinuous.setTextColor(getResources().getColor(R.color.text_white));
        mTvTrickle.setTextColor(getResources().getColor(R.color.text_light_gray));
        startRotateAnim(mContinuousProgress);
    }

    /**
     * Last stage: both links and all three labels are white, and only the trickle ring is shown
     * and spun.
     */
    private void showTrickleStatus() {
        mSpeedProgress.setVisibility(View.GONE);
        mTrickleProgress.setVisibility(View.VISIBLE);
        mContinuousProgress.setVisibility(View.GONE);
        mLinkOne.setBackgroundColor(getResources().getColor(R.color.text_white));
        mLinkTwo.setBackgroundColor(getResources().getColor(R.color.text_white));
        mTvSpeed.setTextColor(getResources().getColor(R.color.text_white));
        mTvContinuous.setTextColor(getResources().getColor(R.color.text_white));
        mTvTrickle.setTextColor(getResources().getColor(R.color.text_white));
        startRotateAnim(mTrickleProgress);
    }

    /**
     * True only when a fully-charged time has been stored and more than ten minutes have passed
     * since it; with no stored time it counts as not expired.
     */
    private boolean isTrickleExpired() {
        return SettingsHelper.getFullyChargedTime(getApplicationContext()) != 0
                && System.currentTimeMillis() - SettingsHelper.getFullyChargedTime(getApplicationContext()) > 10 * 60 * 1000;
    }

    /**
     * First stage: only the speed label is white, both links stay grey, and only the speed ring is
     * shown and spun.
     */
    private void showSpeedStatus() {
        Log.d("HealthyChargeActivity", "setSpeedStatus: ");
        mSpeedProgress.setVisibility(View.VISIBLE);
        mTrickleProgress.setVisibility(View.GONE);
        mContinuousProgress.setVisibility(View.GONE);

        mLinkOne.setBackgroundColor(getResources().getColor(
                R.color.text_light_gray));
        mLinkTwo.setBackgroundColor(getResources().getColor(
                R.color.text_light_gray));
        mTvSpeed.setTextColor(getResources().getColor(R.color.text_white));
        mTvContinuous.setTextColor(getResources().getColor(
                R.color.text_light_gray));
        mTvTrickle.setTextColor(getResources().getColor(R.color.text_light_gray));
        startRotateAnim(mSpeedProgress);
    }

    /**
     * Opens the tip dialog on page 1, the speed details.
     */
    public void showSpeedDetails() {
        showDetailDialog(1);
    }

    /**
     * Runs for each battery intent: reads level, scale and status, updates the level text and
     * image, the stage row, the charge tag and then the time block.
     */
    @Override
    public void onBatteryChanged(Intent intent) {
        // Level and scale both default to 0 when missing; BatteryUtils turns them into a
        // percentage.
        batteryLevel = BatteryUtils.getBatteryPercent(
                intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0),
                intent.getIntExtra(BatteryManager.EXTRA_SCALE, 0));

        int chargeState = intent.getIntExtra(BatteryManager.EXTRA_STATUS, 0);
        charging = chargeState == BatteryManager.BATTERY_STATUS_CHARGING || chargeState == BatteryManager.BATTERY_STATUS_FULL;

        mTvBatteryProgress.setText(batteryLevel + "%");
        updateBatteryProgress(batteryLevel);
        // Must come after charging is set, since updateChargeStatus branches on that field.
        updateChargeStatus(batteryLevel);
        // Off the charger the tag is hidden and its blink stopped; on it, a blink is started only
        // if none is running.
        if (!charging) {
            mChargeTag.setVisibility(View.GONE);
            if (chargeTagAnimator != null && chargeTagAnimator.isRunning()) {
                chargeTagAnimator.end();
            }
        } else {
            mChargeTag.setVisibility(View.VISIBLE);
            // The blink repeats without end, so a running one is kept rather than started again.
            if (chargeTagAnimator == null || !chargeTagAnimator.isRunning()) {
                startChargeTagBlink();
            }
        }

        if (charging) {
            mChargeTag.setVisibility(View.VISIBLE);
        } else {
            mChargeTag.setVisibility(View.GONE);
        }
        // Four cases: charging below 100 shows the time left to full; charging at 100 within ten
        // minutes of full shows the trickle countdown; charging at 100 after that shows a
        // completed message; not charging shows the stored usage time.
        if (charging && batteryLevel != 100) {
            mChargeValue.setVisibility(View.VISIBLE);
            showingUsageTime = false;
            showingTrickleTime = false;
            mTimeLeftDes.setText(R.string.charging_time);
            mTimeLeftHourValue.setText(BatteryUtils.getChargeTimeHours(getApplicationContext(), intent, batteryLevel));
            mTimeLeftMinutesValue.setText(BatteryUtils.getChargeTimeMinutes(getApplicationContext(), intent, batteryLevel));
        } else if (charging && batteryLevel == 100 && !isTrickleExpired()) {
            mChargeValue.setVisibility(View.VISIBLE);
            showingTrickleTime = true;
            mTimeLeftDes.setText(R.string.trickle_charging_time);
            mTimeLeftHourValue.setText("00");
            mTimeLeftMinutesValue.setText(formatTrickleMinutes());
        } else if (charging && batteryLevel == 100 && isTrickleExpired()) {

            // Shows only the completed message, with the value block hidden.
            showingTrickleTime = false;
            mTimeLeftDes.setText(R.string.charged_completed);
            mChargeValue.setVisibility(View.INVISIBLE);
        } else {
            // Not charging: shows usage time from SettingsHelper, split into hours and minutes by
            // SystemUtils.
            mChargeValue.setVisibility(View.VISIBLE);
            showingUsageTime = true;
            showingTrickleTime = false;
            mTimeLeftDes.setText(R.string.usage_time);
            String hour = SystemUtils.formatHours(SettingsHelper
                    .getUsageTime(getApplicationContext()));
            String mins = SystemUtils.formatMinutes(SettingsHelper
                    .getUsageTime(getApplicationContext()));
            mTimeLeftHourValue.setText(hour);
            mTimeLeftMinutesValue.setText(mins);
        }
    }

    /**
     * Opens the tip dialog on page 2, the continuous details.
     */
    public void showContinuousDetails() {
        showDetailDialog(2);
    }

    /**
     * Opens the tip dialog on page 3, the trickle details.
     */
    public void showTrickleDetails() {
        showDetailDialog(3);
    }

    /**
     * Releases both ad objects, ends both endless animations, drops queued handler work such as a
     * pending showAdRunnable, and unregisters the battery watcher.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (fbAd != null) {
            fbAd.destroy();
        }

        if (adLoader != null) {
            adLoader.destory();
        }

        if (rotateAnimator != null && rotateAnimator.isRunning()) {
            rotateAnimator.end();
        }
        if (chargeTagAnimator != null && chargeTagAnimator.isRunning()) {
            chargeTagAnimator.end();
        }

        // Passing null removes every callback and message, so a pending ad reveal cannot run
        // against the closing screen.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        batteryReceiver.unregister();
    }

    @Override
    protected void onPause() {
        super.onPause();
        paused = false;
    }

    /**
     * Sends an analytics screen event each time the page comes to the front, not only on first
     * creation.
     */
    @Override
    protected void onResume() {
        super.onResume();
        AnalyticsTracker.trackScreen("screen_charge_page");
    }
}
