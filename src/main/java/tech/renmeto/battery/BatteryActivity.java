/*
 * Drives the main battery screen: it shows the charge level, a battery image and either the
 * estimated usage time or the time left to charge, all taken from battery broadcasts delivered to
 * onBatteryChanged. When CleanConfig reports that a scan is needed, onCreate starts a background
 * scan of running apps and a chain of main-thread runnables posted through one handler. That chain
 * fills a scan bar, then swaps the battery view for a found-problems view, then fades in and
 * pulses the optimize button. Pressing that button, or the drawer's optimize item, opens the deep
 * clean screen, and a successful result resets the layout to its idle form. The side drawer, its
 * dimming mask and the menu items route to the app's other screens.
 */
package tech.renmeto.battery;

import android.animation.AnimatorInflater;
import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import androidx.dynamicanimation.animation.DynamicAnimation;
import androidx.dynamicanimation.animation.SpringAnimation;
import androidx.dynamicanimation.animation.SpringForce;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import tech.renmeto.battery.cleannotification.NotificationCleanerService;
import tech.renmeto.battery.cleannotification.WhiteListManager;
import tech.renmeto.battery.cooler.helper.CoolerHelper;
import tech.renmeto.battery.cooler.listener.OnSingleClickListener;
import tech.renmeto.battery.process.model.ProcessInfo;
import tech.renmeto.battery.process.util.AppUtils;
import tech.renmeto.battery.process.util.CleanConfig;
import tech.renmeto.battery.event.model.UsageTimeChangeEvent;
import tech.renmeto.battery.locker.utils.BatteryUtils;
import tech.renmeto.battery.mode.ModeActivity;
import tech.renmeto.battery.receiver.BatteryChangedWatcher;
import tech.renmeto.battery.service.BatteryService;
import tech.renmeto.battery.share.ShareDialog;
import tech.renmeto.battery.util.AnalyticsTracker;
import tech.renmeto.battery.util.DeviceInfo;
import tech.renmeto.battery.util.SettingsHelper;
import tech.renmeto.battery.util.SystemUtils;
import tech.renmeto.battery.view.BatteryHorizontalProgress;
import tech.renmeto.battery.view.DuoDrawerLayout;
import tech.renmeto.battery.view.MainFrameLayout;
import tech.renmeto.battery.view.particle.BottomBubbleView;

/**
 * Acts as the BatteryChangedListener of the BatteryChangedWatcher built in initReceiver; onDestroy
 * unregisters that watcher.
 */
public class BatteryActivity extends BaseActivity implements BatteryChangedWatcher.BatteryChangedListener {

    @BindView(R.id.battery_container)
    View mBatteryContainer;
    @BindView(R.id.iv_battery_progress)
    ImageView mIvBatteryProgress;
    @BindView(R.id.found_problem_des)
    TextView mFoundProblemDes;
    @BindView(R.id.tv_battery_progress)
    TextView mBatteryProgress;
    @BindView(R.id.left_time_hour_value)
    TextView mTimeLeftHourValue;
    @BindView(R.id.left_time_mins_value)
    TextView mTimeLeftMinutesValue;
    @BindView(R.id.time_left_des)
    TextView mUsageTimeDes;
    @BindView(R.id.optimize_btn)
    View mOptimizeBtn;
    @BindView(R.id.btn_optimize_container)
    View mOptimizeContainer;
    @BindView(R.id.optimize_text)
    TextView mOptimizeText;
    /**
     * Its background color doubles as state: startOptimize and the ad item treat any color other
     * than exactly main_bg_color_blue as the red, problem-found look.
     */
    @BindView(R.id.root_view)
    MainFrameLayout mRootView;
    @BindView(R.id.find_problem_container)
    View mProblemContainer;
    @BindView(R.id.drawer_layout)
    DuoDrawerLayout mDrawer;
    /**
     * Dimming layer over the content while the drawer is open. Its alpha follows the drawer slide,
     * and it takes clicks only once the drawer has fully opened.
     */
    @BindView(R.id.mask)
    FrameLayout mMask;
    @BindView(R.id.menu_red_point)
    View mMenuRedPoint;
    /**
     * Filled from about 0 to 100 by scanProgressRunnable during the startup scan, then animated
     * out by resultRunnable.
     */
    @BindView(R.id.scan_progress)
    BatteryHorizontalProgress mScanProgress;
    @BindView(R.id.cooler_item)
    View mCoolerMenuItem;
    @BindView(R.id.cooler)
    View mCoolerItem;
    @BindView(R.id.bubble_view)
    BottomBubbleView bubbleView;
    @BindView(R.id.usage_time_container)
    View mUsageTimeContainer;
    @BindView(R.id.main_page_tips)
    TextView mMainPageTips;
    @BindView(R.id.menu_optimize)
    View mMenuOptimize;
    @BindView(R.id.main_home_red_point)
    View mHomeRedPoint;
    @BindView(R.id.charge_image)
    View mChargeImage;
    @BindView(R.id.charge)
    View mChargeItem;
    @BindView(R.id.charge_tag)
    ImageView mChargeTag;
    @BindView(R.id.mode)
    View mModeItem;
    @BindView(R.id.mode_image)
    View mModeImage;
    @BindView(R.id.junk_cleaner)
    View mJunkCleanItem;
    @BindView(R.id.menu_junk_cleaner)
    View mJunkCleanMenuItem;
    @BindView(R.id.rank)
    View mRankItem;
    @BindView(R.id.share)
    View mShare;
    @BindView(R.id.menu_white_list)
    View mMenuWhiteList;
    @BindView(R.id.settings)
    View mSettingsItem;
    @BindView(R.id.main_ad)
    View mMainAd;
    @BindView(R.id.find_apps_consume_power_container)
    View mAppConsumePowerContainer;

    /**
     * True while the time row shows the usage estimate rather than the charge time.
     * onBatteryChanged sets it, and onResume refreshes the estimate only when it is true.
     */
    private boolean showingUsageTime = true;

    private final String logTag = "MainActivityNew";
    /**
     * Value returned by the deep clean screen under the "time" extra. It is zero when the extra is
     * missing, and zero suppresses the rate prompt.
     */
    private float deepCleanTime;
    private boolean active = true;
    private BatteryChangedWatcher batteryReceiver;
    private Handler handler;
    /**
     * Latest battery broadcast, kept as it was passed to onBatteryChanged.
     */
    private Intent batteryIntent;
    private float threshold = 37f;
    /**
     * Fills the scan bar over 3000 ms, starting slowly and speeding up, then posts resultRunnable
     * to swap in the found-problems layout. onCreate posts it with a 300 ms delay, after the bar
     * has been set to 0.5.
     */
    private Runnable scanProgressRunnable = new Runnable() {

        @Override
        public void run() {

            ValueAnimator animator = ObjectAnimator.ofFloat(0f, 1f);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator valueAnimator) {
                    float fraction = valueAnimator.getAnimatedFraction();
                    // Maps the fraction to the range -0.5 to 99.5. Fraction 0.5 gives 49.5 and the
                    // end gives 99.5, so this bar never reaches exactly 100.
                    mScanProgress.setProgress(fraction * 100f - 0.5f);
                }
            });
            animator.addListener(new android.animation.AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(android.animation.Animator animation) {
                    super.onAnimationEnd(animation);
                    // Posted through the handler, so resultRunnable runs as its own main-thread
                    // message after this end callback returns.
                    handler.post(resultRunnable);
                }
            });
            animator.setDuration(3000);
            animator.setInterpolator(new AccelerateInterpolator(0.5f));
            animator.start();
        }
    };
    /**
     * Battery charge as a percentage from onBatteryChanged. It stays 0 until the first broadcast
     * arrives, and onResume treats 0 as no reading yet.
     */
    private int batteryLevel;
    /**
     * True when the battery reports charging or full. It switches the time row to charge time and
     * makes usage-time refresh events do nothing.
     */
    private boolean charging;
    private ObjectAnimator chargeTagAnimator;
    /**
     * Running apps found by scanRunnable that are not white-listed, at most 15 of them. Its size
     * is the count shown in the problem text and in the logs.
     */
    private List<ProcessInfo> problemApps = new ArrayList<>();
    /**
     * Runs on the thread started in onCreate. It reads the white list, collects running apps
     * through AppUtils and, once that call returns, posts the count to the main thread, where
     * views may be changed. Example: with 20 running apps of which 3 are white-listed, 17 qualify
     * but only the first 15 found are kept, giving "15 " followed by the scan_memory text.
     */
    private Runnable scanRunnable = new Runnable() {
        @Override
        public void run() {
            // Fetched once before the scan, so every callback checks against the same set.
            final java.util.Set<String> whiteList = WhiteListManager.getInstance(getApplicationContext()).getWhiteList();
            AppUtils.getRunningAppsInfo(getApplicationContext(), new AppUtils.ProcessCallback() {
                @Override
                public void onProcessFound(ProcessInfo processInfo) {
                    // limit the number of collected apps
                    if (problemApps.size() < 15) {
                        if (!whiteList.contains(processInfo.packageName)) {
                            Log.d(logTag, "scanApp: percent-->" + batteryLevel);
                            problemApps.add(processInfo);
                        }
                    }
                }
            });
            Log.d(logTag, "run: " + problemApps.size());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    mFoundProblemDes.setText(problemApps.size() + " " + getResources().getString(R.string.scan_memory));
                }
            });
        }
    };

    /**
     * Shifts the screen from the blue to the red background over 3000 ms at a steady rate, tinting
     * the optimize label with the same color. When it ends it posts resultRunnable, as
     * scanProgressRunnable does.
     */
    private Runnable colorRunnable = new Runnable() {
        @Override
        public void run() {

            int beginColor = getResources().getColor(R.color.main_bg_color_blue);
            int endColor = getResources().getColor(R.color.main_bg_color_red);
            // ArgbEvaluator blends each color channel separately, so midway the color is an even
            // mix of the two rather than an interpolation of the raw int values.
            ValueAnimator animator = ValueAnimator.ofPropertyValuesHolder(PropertyValuesHolder.ofObject("startColor",
                    new ArgbEvaluator(), beginColor, endColor));
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator valueAnimator) {
                    int color = 0;
                    color = (Integer) valueAnimator.getAnimatedValue("startColor");
                    mRootView.setBgColor(color);
                    mOptimizeText.setTextColor(color);
                }
            });
            animator.addListener(new android.animation.AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(android.animation.Animator animation) {
                    super.onAnimationEnd(animation);
                    handler.post(resultRunnable);
                }

                @Override
                public void onAnimationStart(android.animation.Animator animation) {
                    super.onAnimationStart(animation);
                }
            });
            animator.setDuration(3000);
            animator.setInterpolator(new LinearInterpolator());
            animator.start();
        }
    };
    /**
     * Swaps the scanning layout for the found-problems layout. The battery view and scan bar play
     * the battery exit animation for 200 ms, alongside the problem container's entry animation and
     * a 400 ms fade-and-slide of the app list. When the whole set ends, optimizeRunnable is
     * scheduled 100 ms later.
     */
    private Runnable resultRunnable = new Runnable() {
        @Override
        public void run() {
            android.animation.Animator out = AnimatorInflater.loadAnimator(getApplicationContext(), R.animator.main_page_battery_anim);
            out.setTarget(mBatteryContainer);
            out.setDuration(200);
            out.start();

            android.animation.Animator out1 = AnimatorInflater.loadAnimator(getApplicationContext(), R.animator.main_page_battery_anim);
            out1.setTarget(mScanProgress);
            out1.setDuration(200);
            out1.start();

            final android.animation.AnimatorSet animatorSet = new android.animation.AnimatorSet();
            animatorSet.playTogether(out, out1);

            android.animation.Animator out2 = AnimatorInflater.loadAnimator(getApplicationContext(), R.animator.main_page_found_problem_anim);
            out2.setTarget(mProblemContainer);
            out2.setDuration(200);

            // Density converts 16 dp into pixels. At density 3 the list starts 48 px above its
            // place; at fraction 0.5 it sits 24 px above it with alpha 0.5.
            final float density = getResources().getDisplayMetrics().density;
            // Set before the animation is built, so the list already starts hidden and raised.
            mAppConsumePowerContainer.setAlpha(0f);
            mAppConsumePowerContainer.setTranslationY(-16f * density);
            ValueAnimator valueAnimator = ValueAnimator.ofFloat(0f, 1f);
            valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator valueAnimator) {
                    float fraction = valueAnimator.getAnimatedFraction();
                    mAppConsumePowerContainer.setAlpha(fraction);
                    mAppConsumePowerContainer.setTranslationY(-16f * density * (1 - fraction));
                }
            });
            valueAnimator.setDuration(400);


            final android.animation.AnimatorSet animatorSet1 = new android.animation.AnimatorSet();
            // play(...).with(...) starts both children at the same moment, and this set ends when
            // the longer, 400 ms value animator does.
            animatorSet1.play(out2).with(valueAnimator);
            final android.animation.AnimatorSet animatorSet2 = new android.animation.AnimatorSet();
            animatorSet2.addListener(new android.animation.AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(android.animation.Animator animation) {
                    super.onAnimationEnd(animation);
                    handler.postDelayed(optimizeRunnable, 100);
                }

                @Override
                public void onAnimationStart(android.animation.Animator animation) {
                    super.onAnimationStart(animation);
                    Log.d(logTag, "onAnimationStart: " + problemApps.size());
                    mBatteryContainer.setVisibility(View.GONE);
                    mUsageTimeContainer.setVisibility(View.GONE);
                    mAppConsumePowerContainer.setAlpha(0f);
                    mAppConsumePowerContainer.setVisibility(View.VISIBLE);
                    mAppConsumePowerContainer.setTranslationY(-16f * density);
                    mProblemContainer.setVisibility(View.VISIBLE);
                }
            });
            // Runs the exit set and the entry set side by side, so the listener above fires once
            // for the whole swap.
            animatorSet2.play(animatorSet).with(animatorSet1);
            animatorSet2.start();


        }
    };
    /**
     * Brings in the optimize label. The text is set and made transparent, and the show-in
     * animation runs for 600 ms with ease-in-out. When it ends, a 600 ms pulse scales the button
     * container through 1.04, 0.94 and 1.05 before settling at 1.
     */
    private Runnable optimizeRunnable = new Runnable() {
        @Override
        public void run() {
            mOptimizeText.setText(R.string.optimize);
            mOptimizeText.setAlpha(0f);
            android.animation.Animator showIn = AnimatorInflater.loadAnimator(getApplicationContext(), R.animator.main_activity_optimize_show_in);
            showIn.setTarget(mOptimizeText);
            showIn.addListener(new android.animation.AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(android.animation.Animator animation) {
                    super.onAnimationEnd(animation);
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Both axes use the same keyframes, so the button pulses without
                            // distortion. The eight values sit evenly, 1/7 apart, along the
                            // animation fraction, and the accelerate interpolator then packs the
                            // later ones closer together in time.
                            final ObjectAnimator scaleAnimation = ObjectAnimator.ofPropertyValuesHolder(mOptimizeContainer, PropertyValuesHolder.ofFloat("scaleX", 1f, 1.04f, 1.01f, 0.94f, 1f, 1.05f, 1.05f, 1.0f),
                                    PropertyValuesHolder.ofFloat("scaleY", 1f, 1.04f, 1.01f, 0.94f, 1f, 1.05f, 1.05f, 1.0f));
                            scaleAnimation.addListener(new android.animation.AnimatorListenerAdapter() {
                                @Override
                                public void onAnimationEnd(android.animation.Animator animation) {
                                    super.onAnimationEnd(animation);
                                }
                            });
                            scaleAnimation.setInterpolator(new AccelerateInterpolator());
                            scaleAnimation.setDuration(600);
                            scaleAnimation.start();
                        }
                    });
                }
            });
            showIn.setInterpolator(new AccelerateDecelerateInterpolator());
            showIn.setDuration(600);
            showIn.start();
        }
    };

    /**
     * Set by a finger lift on the optimize button and consumed by the scale-Y spring's end
     * listener, so the deep clean screen opens only after the button has sprung back.
     */
    private boolean pendingOptimize;


    /**
     * Picks one of eleven images by rounding the percentage up to the next step of ten. For
     * example, 45 uses the 50 image, 10 or less uses the 10 image, 91 to 99 use the 99 image, and
     * only levels above 99 use the full one.
     */
    private void updateBatteryImage(int level) {
        if (level <= 10) {
            mIvBatteryProgress.setImageResource(R.drawable.battery_progress_10);
        } else if (level <= 20) {
            mIvBatteryProgress.setImageResource(R.drawable.battery_progress_20);
        } else if (level <= 30) {
            mIvBatteryProgress.setImageResource(R.drawable.battery_progress_30);
        } else if (level <= 40) {
            mIvBatteryProgress.setImageResource(R.drawable.battery_progress_40);
        } else if (level <= 50) {
            mIvBatteryProgress.setImageResource(R.drawable.battery_progress_50);
        } else if (level <= 60) {
            mIvBatteryProgress.setImageResource(R.drawable.battery_progress_60);
        } else if (level <= 70) {
            mIvBatteryProgress.setImageResource(R.drawable.battery_progress_70);
        } else if (level <= 80) {
            mIvBatteryProgress.setImageResource(R.drawable.battery_progress_80);
        } else if (level <= 90) {
            mIvBatteryProgress.setImageResource(R.drawable.battery_progress_90);
        } else if (level <= 99) {
            mIvBatteryProgress.setImageResource(R.drawable.battery_progress_99);
        } else {
            mIvBatteryProgress.setImageResource(R.drawable.battery_progress_100);
        }

    }

    /**
     * Opens a mail composer through ACTION_SENDTO, with a subject built from the
     * feedback_email_title format plus the app version, device model and system version. Any
     * exception, such as no installed app handling the mailto URI, is swallowed, so the click
     * simply does nothing.
     */
    private void sendFeedbackEmail() {
        try {
            Uri uri = Uri.parse("mailto:feedback@mail.example");
            Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
            String appVersion = DeviceInfo.getAppVersion(getApplicationContext());
            String deviceModel = DeviceInfo.getDeviceModel();
            String systemVersion = DeviceInfo.getSystemVersion();
            intent.putExtra(Intent.EXTRA_SUBJECT, String.format(getResources().getString(R.string.feedback_email_title), appVersion, deviceModel, systemVersion));
            startActivity(intent);
        } catch (Exception ignored) {

        }

    }

    private void bindClickListeners() {

        mModeItem.setOnClickListener(new OnSingleClickListener() {
            @Override
            protected void onSingleClick(View v) {
                openMode();
            }
        });

        mChargeItem.setOnClickListener(new OnSingleClickListener() {
            @Override
            protected void onSingleClick(View v) {
                openCharge();
            }
        });

        mJunkCleanItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openJunkClean();
            }
        });

        mRankItem.setOnClickListener(new OnSingleClickListener() {
            @Override
            protected void onSingleClick(View v) {
                openRank();
            }
        });

        mShare.setOnClickListener(new OnSingleClickListener() {
            @Override
            protected void onSingleClick(View v) {
                shareApp();
            }
        });

        mCoolerItem.setOnClickListener(new OnSingleClickListener() {
            @Override
            protected void onSingleClick(View v) {
                openCooler();
            }
        });

        mCoolerMenuItem.setOnClickListener(new OnSingleClickListener() {
            @Override
            protected void onSingleClick(View v) {
                openCooler();
            }
        });

        // Besides opening the cleaner, this clears both red dots and stores the hasClickedShare
        // flag that onResume reads, so the dots stay hidden on later visits.
        mJunkCleanMenuItem.setOnClickListener(new OnSingleClickListener() {
            @Override
            protected void onSingleClick(View v) {
                openJunkClean();
                mHomeRedPoint.setVisibility(View.GONE);
                mMenuRedPoint.setVisibility(View.GONE);
                SettingsHelper.setHasClickedShare(getApplicationContext(), true);
            }
        });

        mMenuWhiteList.setOnClickListener(new OnSingleClickListener() {
            @Override
            protected void onSingleClick(View v) {
                openWhiteList();
            }
        });

        findViewById(R.id.menu_notification_cleaner).setOnClickListener(new OnSingleClickListener() {
            @Override
            protected void onSingleClick(View v) {
                openNotificationCleaner();
            }
        });

        mSettingsItem.setOnClickListener(new OnSingleClickListener() {
            @Override
            protected void onSingleClick(View v) {
                openSettings();
            }
        });

        // Opens the ad page only when a network connection exists. The bgRed extra is true for any
        // background color other than exactly the blue one, including colors partway through the
        // blend.
        mMainAd.setOnClickListener(new OnSingleClickListener() {
            @Override
            protected void onSingleClick(View v) {
                if (SystemUtils.isNetworkConnected(getApplicationContext())) {
                    Intent intent = new Intent(BatteryActivity.this, MainHomeAdActivity.class);
                    intent.putExtra("bgRed", (mRootView.getBgColor() != getResources().getColor(R.color.main_bg_color_blue)));
                    startActivity(intent);
                } else {
                    Toast.makeText(BatteryActivity.this, R.string.no_connection, Toast.LENGTH_SHORT).show();
                }
            }
        });

        mMask.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mDrawer.isDrawerOpen()) {
                    mDrawer.closeDrawer();
                }
            }
        });

        // The mask starts invisible and ignores taps, so the content under it stays usable while
        // the drawer is closed.
        mMask.setAlpha(0f);
        mMask.setClickable(false);
        mMask.setFocusable(false);
        mMask.clearFocus();

        mDrawer.setDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
                // slideOffset runs from 0 when closed to 1 when open, so the dimming tracks the
                // drawer; a drawer halfway open gives alpha 0.5.
                mMask.setAlpha(slideOffset);
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                mMask.findFocus();
                mMask.setClickable(true);
                mMask.setFocusable(true);
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                // Made non-clickable again on close, so taps reach the content beneath.
                mMask.setClickable(false);
                mMask.setFocusable(false);
                mMask.clearFocus();
            }

            @Override
            public void onDrawerStateChanged(int newState) {

            }
        });

        mMenuOptimize.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startOptimize();
            }
        });

        // The 0.5 final position given here is replaced on each touch before either spring starts.
        final SpringAnimation scaleXSpring = new SpringAnimation(mOptimizeContainer, SpringAnimation.SCALE_X, 0.5f);
        final SpringAnimation scaleYSpring = new SpringAnimation(mOptimizeContainer, SpringAnimation.SCALE_Y, 0.5f);

        mOptimizeContainer.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // ignore the touch while the previous scaling is still running
                        if (scaleXSpring.isRunning()) {
                            return false;
                        }
                        // Low stiffness with medium-bouncy damping gives a slow press down to 0.9
                        // with a slight overshoot.
                        scaleXSpring.getSpring().setStiffness(SpringForce.STIFFNESS_LOW);
                        scaleXSpring.getSpring().setDampingRatio(SpringForce.DAMPING_RATIO_MEDIUM_BOUNCY);
                        scaleXSpring.getSpring().setFinalPosition(0.9f);

                        scaleYSpring.getSpring().setStiffness(SpringForce.STIFFNESS_LOW);
                        scaleYSpring.getSpring().setDampingRatio(SpringForce.DAMPING_RATIO_MEDIUM_BOUNCY);
                        scaleYSpring.getSpring().setFinalPosition(0.9f);
                        scaleXSpring.start();
                        scaleYSpring.start();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        break;
                    // ACTION_CANCEL springs back like ACTION_UP, but only a release queues an
                    // optimize.
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        pendingOptimize = event.getAction() == MotionEvent.ACTION_UP;
                        // Both springs head back to 1 from wherever they are, so a quick tap
                        // reverses the press mid-flight.
                        scaleXSpring.getSpring().setFinalPosition(1f);
                        scaleYSpring.getSpring().setFinalPosition(1f);
                        scaleXSpring.start();
                        scaleYSpring.start();
                        break;
                    default:
                        return false;
                }
                // Returning true for handled actions keeps the later events of the same gesture
                // coming to this listener.
                return true;
            }
        });

        // Only the Y spring carries the end listener. Both springs start together with the same
        // settings, so its end stands for the pair.
        scaleYSpring.addEndListener(new DynamicAnimation.OnAnimationEndListener() {
            @Override
            public void onAnimationEnd(DynamicAnimation animation, boolean canceled, float value, float velocity) {
                // The flag is cleared first, so one release opens the deep clean screen once even
                // if the spring ends again later.
                if (pendingOptimize) {
                    pendingOptimize = false;
                    startOptimize();
                }
            }
        });
    }

    /**
     * The notification cleaner: its guide until the listener has notification access, then the list.
     */
    private void openNotificationCleaner() {
        if (NotificationCleanerService.hasAccess(getApplicationContext())) {
            startActivity(new Intent(BatteryActivity.this, NotificationCleanerActivity.class));
        } else {
            startActivity(new Intent(BatteryActivity.this, NotificationGuideActivity.class));
        }
    }

    private void openWhiteList() {
        Intent intent = new Intent(BatteryActivity.this, WhiteListActivity.class);
        startActivity(intent);
    }

    /**
     * Both dialogs are dismissed in onDestroy if they are showing.
     */
    private AlertDialog dialog;
    private AlertDialog otherDialog;

    /**
     * Grows the optimize container from 95% to full size over one second, starting slowly. The
     * scale is set to 0.95 first, so no full-size frame appears before the animator begins.
     */
    private void playEntryAnimation() {
        mOptimizeContainer.setScaleX(0.95f);
        mOptimizeContainer.setScaleY(0.95f);
        final ObjectAnimator scaleAnimation = ObjectAnimator
                .ofPropertyValuesHolder(mOptimizeContainer,
                        PropertyValuesHolder.ofFloat("scaleX",
                                0.95f, 1),
                        PropertyValuesHolder.ofFloat("scaleY",
                                0.95f, 1));
        scaleAnimation.addListener(new android.animation.AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(android.animation.Animator animation) {
                super.onAnimationEnd(animation);
            }
        });
        scaleAnimation.setInterpolator(new AccelerateInterpolator());
        scaleAnimation.setDuration(1000);
        scaleAnimation.start();
    }

    /**
     * The watcher receives this activity as its listener; onDestroy calls unregister on it.
     */
    private void initReceiver() {
        batteryReceiver = new BatteryChangedWatcher(BatteryActivity.this, BatteryActivity.this);
    }

    /**
     * Shows the rate dialog with no guard, so any exception reaches the caller.
     */
    private void showRateDialog() {
        RateUsDialog dialog = new RateUsDialog(this);
        dialog.show();
    }

    /**
     * Shows the same dialog as showRateDialog, but swallows any failure while building or showing
     * it; onActivityResult uses this version.
     */
    private void showRateDialogSafely() {
        try {
            RateUsDialog dialog = new RateUsDialog(this);
            dialog.show();
        } catch (Exception ignored) {

        }
    }

    /**
     * Holds the activity only through a weak reference. The activity posts runnables to it, and
     * those run without going through handleMessage.
     */
    private class WeakActivityHandler extends Handler {

        private WeakReference<BatteryActivity> activityRef;

        public WeakActivityHandler(BatteryActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            if (activityRef.get() == null) {

            }
        }
    }

    /**
     * Blinks the charge tag: alpha falls from 1 to 0 in 800 ms and then rises back, without end,
     * so one full blink takes 1600 ms at a steady rate. The animator is kept in a field so
     * onBatteryChanged and onDestroy can end it.
     */
    private void startChargeTagAnimation() {
        chargeTagAnimator = ObjectAnimator.ofPropertyValuesHolder(mChargeTag,
                PropertyValuesHolder.ofFloat(View.ALPHA, 1, 0));
        chargeTagAnimator.setDuration(800);
        chargeTagAnimator.setRepeatCount(ValueAnimator.INFINITE);
        chargeTagAnimator.setRepeatMode(ValueAnimator.REVERSE);
        chargeTagAnimator.setInterpolator(new LinearInterpolator());
        chargeTagAnimator.start();
    }

    /**
     * With the lock screen enabled, the tip leads to AboutActivity; otherwise it leads to the
     * locker settings.
     */
    @OnClick(R.id.charge_screen_tips)
    public void OnChargeScreenTipsClicked() {
        AnalyticsTracker.trackEvent("main_page", "main_page_lock_screen_tips");
        if (SettingsHelper.isLockScreenEnabled(getApplicationContext())) {
            startActivity(new Intent(this, AboutActivity.class));
        } else {
            startActivity(new Intent(getApplicationContext(), LockerSettingActivity.class));
        }
    }

    public void openSettings() {
        AnalyticsTracker.trackEvent("main_page_menu", "menu_catogory_settings");
        startActivity(new Intent(getApplicationContext(), SettingsActivity.class));
    }

    /**
     * Refreshes every battery view from one broadcast: the percentage text and image, the blinking
     * charge tag and bubbles, and the time row. A full status counts as charging, so a device that
     * sits full on its charger keeps the tag.
     */
    @Override
    public void onBatteryChanged(Intent intent) {
        batteryIntent = intent;
        int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
        int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 0);
        // adapt to devices whose battery scale is not 100
        int percent = BatteryUtils.getBatteryPercent(level, scale);
        batteryLevel = percent;

        int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, 0);
        // A missing status defaults to 0, which matches neither constant and so reads as not
        // charging.
        charging = status == BatteryManager.BATTERY_STATUS_CHARGING || status == BatteryManager.BATTERY_STATUS_FULL;

        mBatteryProgress.setText(percent + "%");

        updateBatteryImage(percent);

        if (charging) {

            mChargeTag.setVisibility(View.VISIBLE);
            // The blink repeats without end, so a running one is kept rather than started again.
            if (chargeTagAnimator == null || !chargeTagAnimator.isRunning()) {
                startChargeTagAnimation();
            }
            // Bubbles start only when no scan is needed; with a scan pending, only the charge tag
            // blinks.
            if (!CleanConfig.isScanNeeded(getApplicationContext())) {
                bubbleView.start();
            }
        } else {
            mChargeTag.setVisibility(View.GONE);
            if (chargeTagAnimator != null && chargeTagAnimator.isRunning()) {
                chargeTagAnimator.end();
            }
            bubbleView.stop();
        }


        // Both strings come from the same usage estimate for the current percentage, and only the
        // not-charging branch uses them.
        String leftHours = SystemUtils.formatHours(SystemUtils.estimateUsageTime(getApplicationContext(), batteryLevel));
        String leftMins = SystemUtils.formatMinutes(SystemUtils.estimateUsageTime(getApplicationContext(), batteryLevel));
        // Charge time is shown only while charging below 100%; at 100% with a full status, the row
        // falls back to usage time. Example: charging at 73% shows charge_time with hours and
        // minutes from BatteryUtils, while unplugged at 73% shows usage_time.
        if (charging && percent != 100) {

            showingUsageTime = false;
            mUsageTimeDes.setText(getResources().getString(R.string.charging_time));
            mTimeLeftHourValue.setText(BatteryUtils.getChargeTimeHours(getApplicationContext(), intent, percent));
            mTimeLeftMinutesValue.setText(BatteryUtils.getChargeTimeMinutes(getApplicationContext(), intent, percent));
        } else {
            showingUsageTime = true;
            mUsageTimeDes.setText(getResources().getString(R.string.usage_time));
            mTimeLeftHourValue.setText(leftHours);
            mTimeLeftMinutesValue.setText(leftMins);
        }

    }

    @Override
    protected void onContentViewReady() {

    }

    public void shareApp() {
        AnalyticsTracker.trackEvent("menu_catogory", "menu_catogory_share");

        new ShareDialog(this).show();
    }

    public void openRank() {
        AnalyticsTracker.trackEvent("main_page", "main_page_rank");
        Intent intent = new Intent(BatteryActivity.this, AppRankActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    public void openJunkClean() {
        AnalyticsTracker.trackEvent("main_page", "main_page_cleaner");
        startActivity(new Intent(BatteryActivity.this, JunkFileCleanActivity.class));
    }

    public void openMode() {
        SettingsHelper.setHasClickedMode(getApplicationContext(), true);
        AnalyticsTracker.trackEvent("main_page", "main_page_mode");
        Intent intent = new Intent(BatteryActivity.this, ModeActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    public void openCharge() {
        AnalyticsTracker.trackEvent("main_page", "main_page_charge");
        Log.d(logTag, "onChargeClicked: ");
        startActivity(new Intent(BatteryActivity.this, HealthyChargeActivity.class));
    }

    /**
     * The cooler opens through CoolerHelper with the application context, and the clicked flag is
     * stored afterwards.
     */
    public void openCooler() {
        Log.d(logTag, "onCoolerClicked: ");
        AnalyticsTracker.trackEvent("main_page", "main_page_cooler");
        CoolerHelper.start(getApplicationContext());
        SettingsHelper.setHasClickedCooler(getApplicationContext(), true);
    }

    /**
     * Adds one to the stored clean count, then opens the deep clean screen for a result under
     * request code 2, which onActivityResult matches. bgShouldAnim is true whenever the background
     * is not exactly the blue color, as after the red blend.
     */
    public void startOptimize() {
        SettingsHelper.setCleanTimes(getApplicationContext(), SettingsHelper.getCleanTimes(getApplicationContext()) + 1);
        AnalyticsTracker.trackEvent("main_page", "main_page_optimize");
        Intent intent = new Intent(BatteryActivity.this, DeepCleanActivity.class);
        intent.putExtra("bgShouldAnim",
                (mRootView.getBgColor() != getResources().getColor(R.color.main_bg_color_blue)));
        startActivityForResult(intent, 2);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful deep clean restores the idle layout; any other result leaves the
        // problem view in place.
        if (requestCode == 2 && resultCode == RESULT_OK) {
            mRootView.setBgColor(getResources().getColor(R.color.main_bg_color_blue));
            mAppConsumePowerContainer.setVisibility(View.GONE);
            mUsageTimeContainer.setVisibility(View.VISIBLE);
            mUsageTimeContainer.setAlpha(1f);
            mBatteryContainer.setVisibility(View.VISIBLE);
            mProblemContainer.setVisibility(View.GONE);

            // The rate prompt appears at most once through this path. With a stored count of 0 and
            // no rating, the count rises to 1 and the dialog shows; after that the count check
            // fails.
            deepCleanTime = data.getFloatExtra("time", 0f);
            if (deepCleanTime != 0f) {
                if (!SettingsHelper.hasRatedUs(getApplicationContext()) && SettingsHelper.getShowRateUsDialogCount(getApplicationContext()) < 1) {
                    SettingsHelper.setShowRateUsDialogCount(getApplicationContext(), SettingsHelper.getShowRateUsDialogCount(getApplicationContext()) + 1);
                    showRateDialogSafely();
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Opens the drawer from the start edge, whose side follows the layout direction.
     */
    @OnClick(R.id.menu)
    public void onClickMenuHamburger() {
        mDrawer.openDrawer(Gravity.START);
    }

    /**
     * The "start" extra names a screen to open at once, before this screen's own layout is built:
     * clean, charge, cooler or mode. Any other value, or none, opens nothing extra, and the main
     * screen is still set up below it.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Log.d(logTag, "start from: " + getIntent().getStringExtra("start"));
        if ("clean".equals(getIntent().getStringExtra("start"))) {
            Log.d(logTag, "onCreate: ");
            AnalyticsTracker.trackEvent("notification", "notification_clean");
            Intent intent = new Intent(getApplicationContext(), DeepCleanActivity.class);
            startActivity(intent);
        } else if ("charge".equals(getIntent().getStringExtra("start"))) {
            Log.d(logTag, "onCreate: ");
            Intent intent = new Intent(getApplicationContext(), HealthyChargeActivity.class);
            startActivity(intent);
        } else if ("cooler".equals(getIntent().getStringExtra("start"))) {
            Log.d(logTag, "onCreate: ");
            Intent intent = new Intent(getApplicationContext(), CoolerScanActivity.class);
            startActivity(intent);
        } else if ("mode".equals(getIntent().getStringExtra("start"))) {
            Intent intent = new Intent(getApplicationContext(), ModeActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }

        // ButterKnife.bind has to follow setContentView, because it finds the views in the layout
        // just set, and it has to come before any use of the bound fields below.
        setContentView(R.layout.activity_main_new_two);
        ButterKnife.bind(this);

        // Created before the scan starts, because the delayed progress runnable and the scan
        // thread both post through it. It is built on the main thread, so its posted runnables run
        // there.
        handler = new WeakActivityHandler(this);
        BatteryService.start(getApplicationContext());
        initReceiver();
        bindClickListeners();
        SettingsHelper.setFirstStart(getApplicationContext(), false);

        // With a scan needed, the label reads scanning and the time row gives way to the progress
        // bar at 0.5. The bar starts filling 300 ms later, while the app scan runs on its own
        // thread at the same time.
        if (CleanConfig.isScanNeeded(getApplicationContext())) {
            {

                mOptimizeText.setText(R.string.scaning);
                mUsageTimeContainer.setVisibility(View.GONE);
                mScanProgress.setVisibility(View.VISIBLE);

                mScanProgress.setProgress(0.5f);
                handler.postDelayed(scanProgressRunnable, 300);

                new Thread(scanRunnable).start();
            }
        }


        // Uses whatever batteryLevel holds at this point, which is 0 unless onBatteryChanged has
        // already run.
        String leftHours = SystemUtils.formatHours(SystemUtils.estimateUsageTime(getApplicationContext(), batteryLevel));
        String leftMins = SystemUtils.formatMinutes(SystemUtils.estimateUsageTime(getApplicationContext(), batteryLevel));

        mTimeLeftHourValue.setText(leftHours);
        mTimeLeftMinutesValue.setText(leftMins);

        playEntryAnimation();
    }

    /**
     * Tears down what onCreate and onBatteryChanged started: the battery watcher, any showing
     * dialogs, the bubbles, the endless blink animator and the posted runnables.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        batteryReceiver.unregister();

        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }

        if (otherDialog != null && otherDialog.isShowing()) {
            otherDialog.dismiss();
        }
        bubbleView.stop();
        if (chargeTagAnimator != null && chargeTagAnimator.isRunning()) {
            chargeTagAnimator.end();
        }
        // stop handler
        if (handler != null) {
            // A null token removes every pending callback and message, including any queued scan,
            // result or optimize runnable, so those no longer run.
            handler.removeCallbacksAndMessages(null);
        }
    }

    @OnClick(R.id.feedback)
    public void onFeedbackItemClicked() {
        AnalyticsTracker.trackEvent("main_page_menu", "menu_catogory_feedback");
        sendFeedbackEmail();
    }

    /**
     * Repeats the onCreate routing for an intent delivered to the running activity, without the
     * analytics event for clean. Nothing here rebuilds the main screen.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        Log.d(logTag, "onNewIntent: " + intent.getStringExtra("start"));
        if ("clean".equals(intent.getStringExtra("start"))) {
            Intent intent1 = new Intent(getApplicationContext(), DeepCleanActivity.class);
            startActivity(intent1);
        }
        else if ("charge".equals(intent.getStringExtra("start"))) {
            Intent intent1 = new Intent(getApplicationContext(), HealthyChargeActivity.class);
            startActivity(intent1);
        } else if ("cooler".equals(intent.getStringExtra("start"))) {
            Log.d(logTag, "onNewIntent: cooler CPU scan ");
            Intent intent1 = new Intent(getApplicationContext(), CoolerScanActivity.class);
            startActivity(intent1);
        } else if ("mode".equals(intent.getStringExtra("start"))) {
            Intent intent1 = new Intent(getApplicationContext(), ModeActivity.class);
            intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent1);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @OnClick(R.id.rate)
    public void onRateItemClicked() {
        AnalyticsTracker.trackEvent("main_page_menu", "menu_catogory_rate");
        showRateDialog();
    }

    /**
     * EventBus delivers this on the main thread. It refreshes the estimate only while unplugged,
     * because while charging the time row shows charge time from onBatteryChanged.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveUsageTimeChangeEvent(UsageTimeChangeEvent event) {
        if (!charging) {
            String leftHours = SystemUtils.formatHours(SystemUtils.estimateUsageTime(getApplicationContext(), batteryLevel));
            String leftMins = SystemUtils.formatMinutes(SystemUtils.estimateUsageTime(getApplicationContext(), batteryLevel));

            mTimeLeftHourValue.setText(leftHours);
            mTimeLeftMinutesValue.setText(leftMins);
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        AnalyticsTracker.trackScreen("screen_main_page");
        // A batteryLevel of 0 means no broadcast has arrived yet, so the estimate is left as it
        // is.
        if (showingUsageTime && batteryLevel != 0) {
            mUsageTimeDes.setText(R.string.usage_time);
            String leftHours = SystemUtils.formatHours(SystemUtils.estimateUsageTime(getApplicationContext(), batteryLevel));
            String leftMins = SystemUtils.formatMinutes(SystemUtils.estimateUsageTime(getApplicationContext(), batteryLevel));
            mTimeLeftHourValue.setText(leftHours);
            mTimeLeftMinutesValue.setText(leftMins);
        }
        // With no scan needed, resets the layout to its idle blue form each time the screen
        // returns, which undoes any problem view left from a scan.
        if (!CleanConfig.isScanNeeded(getApplicationContext())) {
            mRootView.setBgColor(getResources().getColor(R.color.main_bg_color_blue));
            mOptimizeText.setTextColor(getResources().getColor(R.color.main_bg_color_blue));
            mAppConsumePowerContainer.setVisibility(View.GONE);
            mUsageTimeContainer.setVisibility(View.VISIBLE);
            mUsageTimeContainer.setAlpha(1f);
            mProblemContainer.setVisibility(View.GONE);
            mBatteryContainer.setVisibility(View.VISIBLE);
            mBatteryContainer.setAlpha(1f);
        }

        // Hides the red dots once the stored hasClickedShare flag is set, which the junk cleaner
        // menu item does.
        if (SettingsHelper.hasClickedShare(getApplicationContext())) {
            mHomeRedPoint.setVisibility(View.GONE);
            mMenuRedPoint.setVisibility(View.GONE);
        }
    }
}
