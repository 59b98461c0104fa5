/*
 * Runs the junk-cleaning screen. It scans running processes, system cache and leftover app files,
 * shows the sizes found, deletes them once the clean button is released, and then shows a result
 * panel with a native ad. When CleanConfig says a scan is needed, onCreate binds BoostService and
 * CacheCleanerService. The service callbacks and EventBus scan events add into totalJunkSize and
 * set three done flags; once all three are set, CleanHandler moves the screen through the result
 * list, clean page, countdown and done panel. When no scan is needed, a scripted four-second
 * progress bar runs instead and ends on a "best state" panel. UI steps are chained through
 * animator end listeners and delayed CleanHandler messages, so they run on the main thread in a
 * fixed order, while the deleting runs on a plain background thread. Ads are tried as a fallback
 * chain of Facebook, then AdMob, then DU, and adLoaded decides whether the final panel animates
 * the ad in.
 */
package tech.renmeto.battery;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import androidx.dynamicanimation.animation.DynamicAnimation;
import androidx.dynamicanimation.animation.SpringAnimation;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.duapps.ad.DuNativeAd;
import com.facebook.ads.Ad;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.bumptech.glide.Glide;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import tech.renmeto.battery.ad.FacebookNativeAdBean;
import tech.renmeto.battery.eventbus.events.OtherJunkScanEndEvent;
import tech.renmeto.battery.eventbus.events.OtherJunkScanningEvent;
import tech.renmeto.battery.eventbus.events.SysJunkEndEvent;
import tech.renmeto.battery.eventbus.events.SysJunkScanningEvent;
import tech.renmeto.battery.junkcleaner.BoostService;
import tech.renmeto.battery.junkcleaner.CacheCleanerService;
import tech.renmeto.battery.junkcleaner.JunkInfo;
import tech.renmeto.battery.junkcleaner.SizeObject;
import tech.renmeto.battery.junkcleaner.memory.CleanProcessInfo;
import tech.renmeto.battery.junkcleaner.memory.MemoryMonitor;
import tech.renmeto.battery.process.util.CleanConfig;
import tech.renmeto.battery.util.AdInteractionListener;
import tech.renmeto.battery.util.AdLoadCallback;
import tech.renmeto.battery.util.DebugLog;
import tech.renmeto.battery.util.NativeAdUtil;
import tech.renmeto.battery.util.SettingsHelper;
import tech.renmeto.battery.util.SystemUtils;
import tech.renmeto.battery.view.BatteryCircleProgress;

/**
 * 垃圾文件清理界面.
 */
public class JunkFileCleanActivity extends BaseActivity implements BoostService
        .ScanRunningProcessCallBack, CacheCleanerService.OnActionListener {
    private static final String TAG = "JunkFileCleanActivity";
    /**
     * 清理内存服务.
     */
    private BoostService boostService;
    /**
     * 扫描系统缓存和AppCache服务.
     */
    private CacheCleanerService cacheCleanerService;
    /**
     * When bound, this registers the activity as the scan callback before calling startScan, so
     * callbacks fired by the scan already have a receiver. scanProgressUpdate and scanEnd then
     * feed the header total and the memory row. On disconnect the callback is cleared before the
     * reference is dropped.
     */
    private ServiceConnection boostConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            boostService = ((BoostService.BoostServiceBinder) service).getService();
            boostService.setScanCallBack(JunkFileCleanActivity.this);
            boostService.startScan();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            boostService.setScanCallBack(null);
            boostService = null;
        }
    };

    /**
     * Registers the activity as the action listener before the scan starts, like boostConnection.
     * The listener methods implemented here have empty bodies; the system and app rows are updated
     * by the EventBus subscribers instead.
     */
    private ServiceConnection cacheConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            cacheCleanerService = ((CacheCleanerService.CleanerServiceBinder) service).getService();
            cacheCleanerService.setOnActionListener(JunkFileCleanActivity.this);
            cacheCleanerService.startScan();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            cacheCleanerService.setOnActionListener(null);
            cacheCleanerService = null;
        }
    };

    /**
     * Views injected by ButterKnife.bind in onCreate; they are null before that call, so no code
     * may touch them earlier.
     */
    @BindView(R.id.tv_result_des)
    TextView mResultDes;
    @BindView(R.id.junk_clean_wind_ic)
    View mCleanWindAnim;
    @BindView(R.id.head_line)
    View mHeadLine;
    @BindView(R.id.bottom_lin)
    View mBottomLine;
    @BindView(R.id.scan_progress)
    BatteryCircleProgress mScanProgress;
    @BindView(R.id.clean_progress)
    BatteryCircleProgress mCleanProgress;
    @BindView(R.id.junk_size)
    TextView mJunkTotalSize;
    @BindView(R.id.junk_size_unit)
    TextView mJunkSizeUnit;
    // 扫描文件信息
    @BindView(R.id.scanning_file)
    TextView mScanningFile;
    @BindView(R.id.junk_cleaner_scan_layout)
    View mScanLayout;
    @BindView(R.id.junk_cleaner_clean_layout)
    View mCleanLayout;
    @BindView(R.id.free_up_memory_result)
    View mFreeUpMemoryResult;
    @BindView(R.id.free_up_memory_size)
    TextView mFreeUpMemorySize;
    @BindView(R.id.free_up_memory_size_unit)
    TextView mFreeUpMemorySizeUnit;
    @BindView(R.id.system_junk)
    TextView mSystemJunk;
    @BindView(R.id.app_junk)
    TextView mAppJunk;
    @BindView(R.id.memory_junk)
    TextView mMemoryJunk;
    @BindView(R.id.clean_btn)
    View mCleanBtn;
    @BindView(R.id.clean_page_junk_size)
    TextView mCleanPageJunkSize;
    @BindView(R.id.clean_page_junk_size_unit)
    TextView mCleanPageJunkSizeUnit;
    @BindView(R.id.junk_cleaner_result_list)
    View mCleanerResultList;
    @BindView(R.id.system_junk_container)
    View mSystemCacheItem;
    @BindView(R.id.app_junk_container)
    View mAppItem;
    @BindView(R.id.memory_junk_container)
    View mMemoryItem;
    @BindView(R.id.result_list_junk_size)
    TextView mResultJunkTotalSize;
    @BindView(R.id.ic_clean_des)
    LinearLayout mCleanResultDes;
    @BindView(R.id.result_list_junk_size_unit)
    TextView mResultJunkSizeUnit;
    @BindView(R.id.junk_cleaner_circle_ic)
    View mScanningCircleIc;
    @BindView(R.id.junk_cleaner_scan_ic)
    View mScanningSearchIc;
    @BindView(R.id.ic_clean_done)
    ImageView mCleanResultDone;
    @BindView(R.id.scanning_des)
    View mScanningDes;
    @BindView(R.id.scan_anim_container)
    View mScanAnimContainer;
    /**
     * Ad views filled by the Facebook or DU path. The AdMob path replaces all children of
     * mAdLayout with its own inflated view instead. createResultAnimator makes mAdLayout visible.
     */
    @BindView(R.id.ad_layout)
    ViewGroup mAdLayout;
    @BindView(R.id.native_ad_title)
    TextView mAdTitleTv;
    @BindView(R.id.native_ad_image)
    ImageView mAdCoverIv;
    @BindView(R.id.native_ad_icon)
    ImageView mAdIconIv;
    @BindView(R.id.native_ad_call_to_action)
    TextView mAdInstallTv;
    @BindView(R.id.native_ad_media)
    MediaView mAdMedia;
    @BindView(R.id.native_ad_body)
    TextView mAdBodyTv;
    @BindView(R.id.ad_action_btn)
    FrameLayout mAdActionBtn;

    /**
     * Created in onCreate on the main thread, so every message it posts, including those sent from
     * service callbacks, is handled on the main thread.
     */
    private CleanHandler handler;
    /**
     * Set once in onCreate. It decides whether the services are bound and unbound, which panel
     * MSG_CLEAN_DONE shows, and which vertical target computeResultTransform uses.
     */
    private boolean servicesEnabled;
    /**
     * Pixels per dp; it scales the radius of the search icon's loop in startSpinAnimations.
     */
    private float density;
    /**
     * sysScanDone, memoryScanDone and otherScanDone are each set by one scan's end handler;
     * checkAllScansDone moves on only when all three are true.
     */
    private boolean sysScanDone;
    private boolean memoryScanDone;
    private boolean otherScanDone;
    /**
     * Infinite rotation of the wind icon during cleaning. It is ended when the clean page shrinks
     * away, or in onDestroy if it is still running.
     */
    private ObjectAnimator windAnimator;
    /**
     * Both animators are kept so that onDestroy can cancel them before clearing the handler's
     * queue.
     */
    private ValueAnimator cleanSizeAnimator;
    private ValueAnimator scanProgressAnimator;
    /**
     * Set by whichever ad network loads first. It stops the DU path from loading or binding a
     * second ad, and the result panels animate the ad in only when it is true.
     */
    private boolean adLoaded;
    private NativeAd nativeAd;
    /**
     * Set when the clean button is lifted, and read by the scaleY spring's end listener to start
     * cleaning once.
     */
    private boolean buttonReleased;
    /**
     * What-codes dispatched by CleanHandler.handleMessage.
     */
    private static final int MSG_SCAN_PROGRESS_UPDATE = 0x1000 + 18;
    private static final int MSG_MEMORY_SCAN_OVER = 0x1000 + 19;
    private static final int MSG_SYS_CACHE_SCAN_OVER = 0x1000 + 22;
    private static final int MSG_ANIM_SCAN_DELAYED = 0x1000 + 23;
    private static final int MSG_ANIM_CHECK_SHOW_RESULT = 0x1000 + 24;
    private static final int MSG_CLEAN_DONE = 0x1000 + 25;
    /**
     * Translation targets for the done icon and text, filled by computeResultTransform just before
     * createResultAnimator runs.
     */
    private float cleanDesEndX;
    private float cleanDesEndY;
    private float cleanIconEndY;
    private float cleanIconEndX;
    /**
     * Width in pixels, used as the sideways distance for the slide-in and slide-out of the result
     * items.
     */
    private int screenWidth;
    /**
     * Stays true until an ad is bound. The Facebook path adds its AdChoices view only while it is
     * still true.
     */
    private boolean adChoicesPending = true;
    private String adCoverUrl;
    /**
     * Final scales of the result text (0.8) and done icon (0.48) after they move aside for the ad.
     */
    private float desScale = 0.8f;
    private float iconScale = 0.48f;
    /**
     * Reused buffers for getLocationOnScreen in computeResultTransform.
     */
    private int[] iconLocation = new int[2];
    private int[] desLocation = new int[2];

    /** 缓存垃圾列表. */
    private List<JunkInfo> junkList = new ArrayList<>();
    /**
     * Running total shown in the header, result list, clean countdown and done panel. It sums
     * process memory from scan progress messages and the file sizes from both scanning events.
     */
    private long totalJunkSize = 0;
    private long totalMemorySize = 0;
    /**
     * Processes reported by the last scanEnd. The cleaning thread kills each of their packages.
     */
    private List<CleanProcessInfo> processes = new ArrayList<>();
    /**
     * Rotation of the scanning circle and orbit of the search icon. Both are started in
     * startSpinAnimations and cancelled together when the scan layout goes away.
     */
    private ObjectAnimator circleAnimator;
    private ObjectAnimator searchAnimator;
    private boolean scanFinished;
    /**
     * Created only when both the Facebook and AdMob loads fail, and destroyed in onDestroy.
     */
    private DuNativeAd adLoader;
    /** 监听广告回调. */
    com.duapps.ad.DuAdListener adListener = new com.duapps.ad.DuAdListener() {
        // This callback posts to the UI thread, and the adLoaded check there binds only the first
        // ad; a second DU load result is ignored.
        @Override
        public void onAdLoaded(DuNativeAd ad) {
            Log.d(TAG, "onAdLoaded : " + ad.getTitle());
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (!adLoaded) {
                        adLoaded = true;
                        bindAd(ad);
                    }
                }
            });
        }

        // Only logs the failure; DU is the last network in the chain, so on error the ad area is
        // left unfilled.
        @Override
        public void onError(DuNativeAd duAd, com.duapps.ad.AdError adError) {
            Log.d(TAG, "onError : " + adError.getErrorMessage() + "code" + adError.getErrorCode());
        }

        @Override
        public void onClick(DuNativeAd duAd) {
            Log.d(TAG, "onClick : click ad");
        }
    };

    /**
     * 返回按钮点击事件.
     */
    @OnClick(R.id.back)
    public void onBackBtnClicked() {
        onBackPressed();
    }


    /**
     * Picks the path for the screen. With scanning, it binds both services and waits for their
     * results. Without scanning, it hides the size texts and starts the scripted scan. Either way
     * it sets up the spring-animated clean button and starts the ad chain.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_junk_file_clean);
        ButterKnife.bind(this);
        // Read once here; all later branching on the scan path uses this field.
        servicesEnabled = CleanConfig.isJunkScanNeeded(getApplicationContext());
        handler = new CleanHandler(this);
        density = getResources().getDisplayMetrics().density;
        screenWidth = getResources().getDisplayMetrics().widthPixels;
        totalJunkSize = 0;
        if (servicesEnabled) {
            bindService(new Intent(this, CacheCleanerService.class), cacheConnection,
                    BIND_AUTO_CREATE);
            bindService(new Intent(this, BoostService.class), boostConnection, BIND_AUTO_CREATE);
            // The spinners run until showResultList or showResult fades the scan layout out.
            startSpinAnimations();
        } else {
            mJunkTotalSize.setVisibility(View.GONE);
            mJunkSizeUnit.setVisibility(View.GONE);
            mScanningFile.setVisibility(View.GONE);
            // With no scan, the result text is restyled into the "best state" message that
            // showResult later reveals.
            mResultDes.setTextColor(getResources().getColor(R.color.text_white));
            mResultDes.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
            mResultDes.setText(R.string.reach_best_state);
            mFreeUpMemorySize.setVisibility(View.GONE);
            mFreeUpMemorySizeUnit.setVisibility(View.GONE);
            startSpinAnimations();
            // The scripted progress bar starts one second from now through MSG_ANIM_SCAN_DELAYED.
            sendScanDelayed();
        }
        // The 0.5 final positions are placeholders; each touch sets its own target before starting
        // the springs.
        final SpringAnimation scaleXAnim = new SpringAnimation(mCleanBtn, SpringAnimation
                .SCALE_X, 0.5f);
        final SpringAnimation scaleYAnim = new SpringAnimation(mCleanBtn, SpringAnimation
                .SCALE_Y, 0.5f);
        mCleanBtn.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                boolean res = false;
                switch (event.getAction()) {
                    // Press-down shrinks the button to 90% with a bouncy spring (stiffness 200,
                    // damping ratio 0.5).
                    case MotionEvent.ACTION_DOWN:
                        // If the spring is still moving from an earlier touch, the press is not
                        // animated and false is returned, leaving the event to the view's own
                        // touch handling.
                        if (scaleXAnim.isRunning()) {
                            break;
                        }
                        scaleXAnim.getSpring().setStiffness(200);
                        scaleXAnim.getSpring().setDampingRatio(0.5f);
                        scaleXAnim.getSpring().setFinalPosition(0.9f);

                        scaleYAnim.getSpring().setStiffness(200);
                        scaleYAnim.getSpring().setDampingRatio(0.5f);
                        scaleYAnim.getSpring().setFinalPosition(0.9f);

                        scaleXAnim.start();
                        scaleYAnim.start();
                        res = true;
                        break;
                    // Release or cancel springs the button back to full size and marks the release
                    // for the end listener.
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        buttonReleased = true;

                        scaleXAnim.getSpring().setFinalPosition(1);
                        scaleYAnim.getSpring().setFinalPosition(1);

                        scaleXAnim.start();
                        scaleYAnim.start();
                        res = true;
                        break;
                    // MOVE is consumed so the listener keeps receiving the rest of the gesture.
                    case MotionEvent.ACTION_MOVE:
                        res = true;
                        break;
                    default:
                        break;
                }
                return res;
            }
        });
        // Only the scaleY spring carries the end listener. The press-down spring ending does
        // nothing while buttonReleased is false. If the button is lifted while the press spring is
        // still running, start() retargets it to 1, and cleaning begins when that spring settles.
        scaleYAnim.addEndListener(new DynamicAnimation.OnAnimationEndListener() {
            @Override
            public void onAnimationEnd(DynamicAnimation animation, boolean canceled, float value,
                                       float velocity) {
                if (buttonReleased) {
                    buttonReleased = false;
                    startCleaning();
                }
            }
        });
        // Starts the ad chain at once, so an ad may be ready by the time the result panel appears.
        loadFacebookAd();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The countdown and scripted scan are cancelled first, so the step their end posts is
        // dropped with the other pending messages.
        if (cleanSizeAnimator != null) {
            cleanSizeAnimator.cancel();
        }
        if (scanProgressAnimator != null) {
            scanProgressAnimator.cancel();
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        // The DU loader exists only if the chain reached loadDuAd; the method name is the DU
        // library's own spelling.
        if (adLoader != null) {
            adLoader.destory();
        }
        if (nativeAd != null) {
            nativeAd.destroy();
        }
        // The wind spin repeats forever, so it has to be stopped here if cleaning never reached
        // showCleanDone.
        if (windAnimator != null && windAnimator.isRunning()) {
            windAnimator.end();
        }
        cancelSpinAnimations();
        // The services were bound only when servicesEnabled was true, so they are unbound under
        // the same condition.
        if (servicesEnabled) {
            unbindService(boostConnection);
            unbindService(cacheConnection);
        }
    }


    /**
     * May be called for each process the scan finds. totalMemorySize is updated directly, but
     * totalJunkSize is updated through a handler message, so the header changes on the main
     * thread.
     */
    @Override
    public void scanProgressUpdate(CleanProcessInfo processInfo) {
        Message message = handler.obtainMessage(MSG_SCAN_PROGRESS_UPDATE);
        // The long memory value is boxed into obj; the MSG_SCAN_PROGRESS_UPDATE handler unboxes it
        // with a (long) cast.
        message.obj = processInfo.memory;
        totalMemorySize += processInfo.memory;
        // The 50 ms delay lets the header keep changing briefly after the callbacks.
        handler.sendMessageDelayed(message, 50);
    }

    /**
     * Sums the memory of the processes that can be removed, for example 40 MB plus 60 MB gives 100
     * MB for the memory row. It also keeps the list for the cleaning thread.
     */
    @Override
    public void scanEnd(List<CleanProcessInfo> processInfos) {
        long removable = 0;
        Iterator<CleanProcessInfo> iterator = processInfos.iterator();
        while (iterator.hasNext()) {
            removable += iterator.next().memory;
        }
        // Replacing the contents instead of the reference keeps the same list object that the
        // cleaning thread later iterates.
        processes.clear();
        processes.addAll(processInfos);
        Message message = handler.obtainMessage(MSG_MEMORY_SCAN_OVER);
        message.obj = removable;
        // Sent without delay, unlike the per-process progress messages.
        message.sendToTarget();
    }

    @Override
    public void scanNum(int procNum) {
    }

    /**
     * CacheCleanerService callbacks arrive here with no effect; the system and app rows are driven
     * by the EventBus subscribers below.
     */
    @Override
    public void onOverallCacheScanProgressUpdate(JunkInfo junkInfo, int numCachesFound) {
    }

    @Override
    public void onOverallCacheScanComplete() {
    }

    /**
     * Runs on the main thread because of ThreadMode.MAIN. It writes the formatted system total
     * into its row, fills the ring and clears the file name before marking the system scan done.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveSysJunkEndEvent(SysJunkEndEvent sysJunkEndEvent) {
        SizeObject sizeObject = SystemUtils.formatSize(this, sysJunkEndEvent.totalSize);
        mSystemJunk.setText(sizeObject.size + " " + sizeObject.suffix);
        mScanProgress.setProgress(100);
        mScanningFile.setText("");
        sysScanDone = true;
        checkAllScansDone();
    }

    /**
     * Keeps the final app junk list for deletion and shows its total. The list is copied into
     * junkList, so junkList remains an ArrayList.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveOtherJunkScanEndEvent(OtherJunkScanEndEvent
                                                       otherJunkScanEndEvent) {
        SizeObject sizeObject = SystemUtils.formatSize(this, otherJunkScanEndEvent.totalSize);
        mAppJunk.setText(sizeObject.size + " " + sizeObject.suffix);
        otherScanDone = true;
        junkList.clear();
        junkList.addAll(otherJunkScanEndEvent.junkList);
        checkAllScansDone();
    }

    /**
     * Adds each found item to the running header total, for example 12 MB then 3 MB gives 15 MB,
     * reformatted with its unit by SystemUtils.formatSize.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveOtherJunkScanningEvent(OtherJunkScanningEvent
                                                       otherJunkScanningEvent) {
        totalJunkSize += otherJunkScanningEvent.junkInfo.mSize;
        SizeObject sizeObject = SystemUtils.formatSize(this, totalJunkSize);
        mJunkTotalSize.setText("" + sizeObject.size);
        mJunkSizeUnit.setText("" + sizeObject.suffix);

    }

    /**
     * Events with a null junkInfo only log their progress; the ring and texts change only when an
     * item is reported.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveSysJunkScanningEvent(SysJunkScanningEvent
                                                      sysJunkScanningEvent) {
        Log.d(TAG, "scaning system cache progress-->" + sysJunkScanningEvent.progress);
        if (sysJunkScanningEvent.junkInfo != null) {
            totalJunkSize += sysJunkScanningEvent.junkInfo.mSize;
            SizeObject sizeObject = SystemUtils.formatSize(this, totalJunkSize);
            mJunkTotalSize.setText("" + sizeObject.size);
            mJunkSizeUnit.setText("" + sizeObject.suffix);
            mScanningFile.setText("" + sysJunkScanningEvent.junkInfo.name);
            mScanProgress.setProgress(sysJunkScanningEvent.progress);
        }

    }

    /**
     * Final panel for the no-scan path. The scan layout fades out over 200 ms, then the "best
     * state" panel fades in over 200 ms, played one after the other. When that ends the spinners
     * stop, and if an ad loaded, the icon and text move aside for it.
     */
    private void showResult() {
        ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(mScanLayout,
                PropertyValuesHolder.ofFloat(View.ALPHA, 1, 0)).setDuration(200);
        ObjectAnimator animator1 = ObjectAnimator.ofFloat(mFreeUpMemoryResult, View.ALPHA, 0, 1);
        animator1.addListener(new AnimatorListenerAdapter() {
                                  @Override
                                  public void onAnimationEnd(Animator animation) {
                                      super.onAnimationEnd(animation);
                                      cancelSpinAnimations();
                                      if (!adLoaded) {
                                          return;
                                      }
                                      computeResultTransform();
                                      createResultAnimator().start();
                                  }

                                  @Override
                                  public void onAnimationStart(Animator animation) {
                                      super.onAnimationStart(animation);
                                      // Alpha is forced to 0 before the view becomes visible, so
                                      // it does not flash at full opacity before the fade.
                                      mFreeUpMemoryResult.setAlpha(0);
                                      mFreeUpMemoryResult.setVisibility(View.VISIBLE);
                                  }
                              }
        );
        animator1.setDuration(200);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playSequentially(animator, animator1);
        animatorSet.start();
    }

    /**
     * Slides a view in from one screen width to the left while fading it in over 300 ms; the delay
     * staggers several items.
     */
    private void slideInView(final View view, long delay) {
        final ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(view,
                PropertyValuesHolder.ofFloat(View.TRANSLATION_X, -screenWidth, 0),
                PropertyValuesHolder.ofFloat(View.ALPHA, 0, 1)
        );
        animator.setDuration(300);
        animator.setInterpolator(new LinearInterpolator());
        animator.setStartDelay(delay);
        animator.start();
    }

    /**
     * Fills the ad views from a DU ad, registers the action button, icon, title and cover as
     * clickable, and loads the cover and icon with Glide. Any exception thrown while binding is
     * caught, leaving the views partly filled.
     */
    private void bindAd(DuNativeAd duAdData) {
        try {
            mAdTitleTv.setText(duAdData.getTitle());
            mAdBodyTv.setText(duAdData.getShortDesc());
            mAdInstallTv.setText(duAdData.getCallToAction());
            adCoverUrl = duAdData.getImageUrl();
            List<View> clickViews = new ArrayList<>();
            clickViews.add(mAdActionBtn);
            clickViews.add(mAdIconIv);
            clickViews.add(mAdTitleTv);
            clickViews.add(mAdCoverIv);
            // Clicks on the listed views inside mAdLayout are handled by the DU loader.
            adLoader.registerViewForInteraction(mAdLayout, clickViews);
            showAdCover();
            // Cleared after binding, so a Facebook ad arriving later adds no AdChoices view.
            adChoicesPending = false;
            Glide.with(getApplicationContext()).load(
                    duAdData.getIconUrl()).into(mAdIconIv);
        } catch (Exception e) {
            //donothing
        }
    }

    /**
     * 清理垃圾文件.
     *
     * @param junkList Arraylist列表
     */
    private void cleanJunkFiles(ArrayList<JunkInfo> junkList) {
        // Deletion is handed to SystemUtils; this runs on the cleaning thread started in
        // startCleaning.
        SystemUtils.deleteJunkFiles(junkList, null);
    }

    /**
     * Slides a view out to the right while fading it over 300 ms.
     */
    private void slideOutView(View view, long delay) {
        ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(view,
                PropertyValuesHolder.ofFloat(View.TRANSLATION_X, 0, screenWidth),
                PropertyValuesHolder.ofFloat(View.ALPHA, 1, 0));
        animator.setDuration(300);
        animator.setInterpolator(new LinearInterpolator());
        // Only the item started with a 200 ms delay, which is the last of the three from
        // startCleaning, opens the clean page, so the page appears after every item has left (200
        // + 300 = 500 ms).
        if (delay == 200) {
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    showCleanPage();
                }
            });
        }
        animator.setStartDelay(delay);
        animator.start();

    }

    /**
     * Final panel for the scan path. It shows the freed total, shrinks the clean page away over
     * 400 ms, then fades the result in over 200 ms. If an ad loaded, the icon and text then move
     * aside for it.
     */
    private void showCleanDone() {
        // totalJunkSize is still the scanned total here; the countdown changed only the clean page
        // text.
        SizeObject sizeObject = SystemUtils.formatSize(this, totalJunkSize);
        mFreeUpMemorySize.setText("" + sizeObject.size);
        mFreeUpMemorySizeUnit.setText("" + sizeObject.suffix);
        PropertyValuesHolder holderScaleX = PropertyValuesHolder.ofFloat(View.SCALE_X,
                1, 0);
        PropertyValuesHolder holderScaleY = PropertyValuesHolder.ofFloat(View.SCALE_Y,
                1, 0);
        ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(mCleanLayout, holderScaleX,
                holderScaleY);
        animator.setDuration(400);
        animator.addListener(new AnimatorListenerAdapter() {
                                 @Override
                                 public void onAnimationEnd(Animator animation) {
                                     super.onAnimationEnd(animation);
                                     // The wind spin is stopped only after the clean page has
                                     // fully shrunk.
                                     if (windAnimator != null && windAnimator.isRunning()) {
                                         windAnimator.end();
                                     }
                                 }
                             }
        );

        ObjectAnimator animator1 = ObjectAnimator.ofFloat(mFreeUpMemoryResult, View.ALPHA, 0, 1);
        animator1.addListener(new AnimatorListenerAdapter() {
                                  @Override
                                  public void onAnimationEnd(Animator animation) {
                                      super.onAnimationEnd(animation);
                                      if (!adLoaded) {
                                          return;
                                      }
                                      computeResultTransform();
                                      createResultAnimator().start();
                                  }

                                  @Override
                                  public void onAnimationStart(Animator animation) {
                                      super.onAnimationStart(animation);
                                      mFreeUpMemoryResult.setVisibility(View.VISIBLE);
                                  }
                              }
        );
        animator1.setDuration(200);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playSequentially(animator, animator1);
        animatorSet.start();
    }

    /**
     * Computes how far the done icon and text must move so that, once scaled about their centres,
     * their top-left corners land on the dimension targets. Example: target x 40 px, icon width
     * 100 px, current left 200 px, offset ratio 0.26 gives 40 − 26 − 200 = −186 px. The views must
     * already be laid out and visible, which the result fade guarantees.
     */
    private void computeResultTransform() {
        mCleanResultDone.getLocationOnScreen(iconLocation);
        mCleanResultDes.getLocationOnScreen(desLocation);
        // getDimension returns pixels, so the targets match getLocationOnScreen and the measured
        // sizes.
        cleanIconEndX = getResources().getDimension(R.dimen.optimize_image_end_x)
                - mCleanResultDone.getMeasuredWidth() * getIconOffsetRatio() - iconLocation[0];
        cleanIconEndY = getResources().getDimension(R.dimen.optimize_image_end_y)
                - mCleanResultDone.getMeasuredHeight() * getIconOffsetRatio() - iconLocation[1];
        cleanDesEndX = getResources().getDimension(R.dimen.tv_end_x)
                - mCleanResultDes.getMeasuredWidth() * getDesOffsetRatio() - desLocation[0];
        // A different vertical target is used on the no-scan path, the case where onCreate hid the
        // size texts.
        if (servicesEnabled) {
            cleanDesEndY = getResources().getDimension(R.dimen.optimize_done_tv_end_y)
                    - mCleanResultDes.getMeasuredHeight() * getDesOffsetRatio() - desLocation[1];
        } else {
            cleanDesEndY = getResources().getDimension(R.dimen.optimize_done_tv_end_y_two)
                    - mCleanResultDes.getMeasuredHeight() * getDesOffsetRatio() - desLocation[1];
        }
    }


    /**
     * Offset ratio of the icon caused by its scale.
     *
     * @return 缩放偏移比例
     */
    private float getIconOffsetRatio() {
        // Scaling about the centre moves each edge inward by half the lost size: (1 − 0.48) / 2 =
        // 0.26 of the width. The text ratio is (1 − 0.8) / 2 = 0.1.
        return (1 - iconScale) / 2;
    }

    private float getDesOffsetRatio() {
        return (1 - desScale) / 2;
    }

    /**
     * Builds one 500 ms ease-in-out animation that moves and shrinks the done icon and text
     * towards the targets from computeResultTransform while sliding the ad up into view. Every
     * property is a linear function of the same animated fraction.
     */
    private Animator createResultAnimator() {
        ValueAnimator xyAnimator = ValueAnimator.ofFloat(0, 1);
        xyAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float fraction = animation.getAnimatedFraction();
                mCleanResultDone.setTranslationX(cleanIconEndX * fraction);
                mCleanResultDone.setTranslationY(cleanIconEndY * fraction);
                // The scale runs linearly from 1 to the final value; at fraction 0.5 the icon is 1
                // − 0.52 × 0.5 = 0.74.
                mCleanResultDone.setScaleX(1 - (1 - iconScale) * fraction);
                mCleanResultDone.setScaleY(1 - (1 - iconScale) * fraction);
                mCleanResultDes.setTranslationX(cleanDesEndX * fraction);
                mCleanResultDes.setTranslationY(cleanDesEndY * fraction);
                mCleanResultDes.setScaleX(1 - (1 - desScale) * fraction);
                mCleanResultDes.setScaleY(1 - (1 - desScale) * fraction);
                // The ad starts 1.2 of its height below its place and rises to 0; for a 500 px ad
                // it starts at 600 px.
                mAdLayout.setTranslationY((1.0f - fraction) * mAdLayout.getHeight() * 1.2f);
            }
        });
        xyAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
            }

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                // The ad layout becomes visible only when the slide starts, already offset by the
                // first update.
                mAdLayout.setVisibility(View.VISIBLE);
            }
        });
        xyAnimator.setDuration(500);
        xyAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.play(xyAnimator);
        return animatorSet;
    }

    /**
     * Called by each scan's end handler. Only the call that finds all three flags set posts the
     * result step, 200 ms later, so the last row text can be seen first.
     */
    private void checkAllScansDone() {
        if (otherScanDone && memoryScanDone && sysScanDone) {
            handler.sendEmptyMessageDelayed(MSG_ANIM_CHECK_SHOW_RESULT, 200);
        }
    }

    /**
     * Replaces the scan screen with the result list. The scan layout fades out while the list
     * fades in, both over 200 ms and started together. When the list is visible, the three rows
     * slide in one after another.
     */
    private void showResultList() {
        SizeObject sizeObject = SystemUtils.formatSize(this, totalJunkSize);
        mResultJunkTotalSize.setText("" + sizeObject.size);
        mResultJunkSizeUnit.setText("" + sizeObject.suffix);
        // Rows are moved off-screen first, so they stay hidden while their delayed slide-ins wait.
        mMemoryItem.setTranslationX(-screenWidth);
        mSystemCacheItem.setTranslationX(-screenWidth);
        mAppItem.setTranslationX(-screenWidth);
        ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(mScanLayout,
                PropertyValuesHolder.ofFloat(View.ALPHA, 1, 0)).setDuration(200);
        animator.addListener(new AnimatorListenerAdapter() {
                                 @Override
                                 public void onAnimationEnd(Animator animation) {
                                     super.onAnimationEnd(animation);
                                     cancelSpinAnimations();
                                     mScanLayout.setVisibility(View.GONE);
                                 }
                             }
        );
        // When this fade ends, the spinners are cancelled and the scan layout is removed from the
        // layout.
        animator.start();
        ObjectAnimator animator1 = ObjectAnimator.ofFloat(mCleanerResultList, View.ALPHA, 0,
                1).setDuration(200);
        animator1.addListener(new AnimatorListenerAdapter() {
                                  @Override
                                  public void onAnimationEnd(Animator animation) {
                                      super.onAnimationEnd(animation);
                                      slideInResultItems();
                                  }

                                  @Override
                                  public void onAnimationStart(Animator animation) {
                                      super.onAnimationStart(animation);
                                      mCleanerResultList.setAlpha(0);
                                      mCleanerResultList.setVisibility(View.VISIBLE);
                                  }
                              }
        );
        animator1.start();

    }

    /**
     * Staggers the memory, system and app rows by 100 ms each.
     */
    private void slideInResultItems() {
        slideInView(mMemoryItem, 0);
        slideInView(mSystemCacheItem, 100);
        slideInView(mAppItem, 200);
    }

    /**
     * Shows the scanned total on the clean page and grows the page from nothing over 400 ms. The
     * countdown starts when it is full size.
     */
    private void showCleanPage() {
        SizeObject sizeObject = SystemUtils.formatSize(this, totalJunkSize);
        mCleanPageJunkSize.setText("" + sizeObject.size);
        mCleanPageJunkSizeUnit.setText("" + sizeObject.suffix);
        PropertyValuesHolder holderX = PropertyValuesHolder.ofFloat(View.SCALE_X, 0, 1);
        PropertyValuesHolder holderY = PropertyValuesHolder.ofFloat(View.SCALE_Y, 0, 1);
        ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(mCleanLayout, holderX,
                holderY);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                animateCleanSize();
            }

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                mCleanLayout.setVisibility(View.VISIBLE);
            }
        });
        animator.setDuration(400);
        animator.start();
    }

    /**
     * Starts the infinite wind spin and counts the shown size down from totalJunkSize to 0 over 3
     * s, filling the clean ring as it goes. Example: for 300 MB with the default ease-in-out, at
     * 1.5 s the text shows 150 MB and the ring is at 50.
     */
    private void animateCleanSize() {
        windAnimator = ObjectAnimator.ofFloat(mCleanWindAnim, View.ROTATION, 0, 360);
        windAnimator.setDuration(1200);
        windAnimator.setInterpolator(new LinearInterpolator());
        windAnimator.setRepeatMode(ValueAnimator.RESTART);
        windAnimator.setRepeatCount(ValueAnimator.INFINITE);
        windAnimator.start();
        // The long total is animated as a float and cast back to long for formatting on each
        // frame.
        ValueAnimator valueAnimator = ObjectAnimator.ofFloat(new float[]{
                totalJunkSize, 0});
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) (animation.getAnimatedValue());
                float fraction = animation.getAnimatedFraction();
                SizeObject sizeObject = SystemUtils.formatSize(JunkFileCleanActivity.this,
                        (long) value);
                mCleanPageJunkSize.setText("" + sizeObject.size);
                mCleanPageJunkSizeUnit.setText("" + sizeObject.suffix);
                // The ring follows the animated fraction (0 to 1 times 100), not the size, so it
                // fills completely even when the total is 0.
                mCleanProgress.setProgress(fraction * 100);
            }
        });
        valueAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // The end listener also runs when the countdown is cancelled; onDestroy cancels
                // first and then removes this message.
                handler.sendEmptyMessageDelayed(MSG_CLEAN_DONE, 100);
            }
        });
        valueAnimator.setDuration(3000);
        valueAnimator.start();
        cleanSizeAnimator = valueAnimator;
    }

    /**
     * Scripted progress for the no-scan path. The six values are spaced evenly over 4 s, so the
     * ring reaches 8 at 0.8 s, 20 at 1.6 s, 36 at 2.4 s, 56 at 3.2 s and 100 at 4 s, speeding up
     * towards the end.
     */
    private void animateScanProgress() {
        ValueAnimator valueAnimator = ObjectAnimator
                .ofFloat(new float[]{0, 8, 20, 36, 56, 100});
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                mScanProgress.setProgress(value);
            }
        });
        valueAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);

                scanFinished = true;
                // With scanning, the end joins checkAllScansDone; without scanning, it leads to
                // MSG_CLEAN_DONE, which then shows the "best state" panel.
                if (servicesEnabled) {
                    checkAllScansDone();
                } else {
                    handler.sendEmptyMessageDelayed(MSG_CLEAN_DONE, 100);
                }
            }
        });
        valueAnimator.setDuration(4000);
        valueAnimator.start();
        scanProgressAnimator = valueAnimator;
    }

    /**
     * First link of the ad chain. A failure moves to AdMob. On success it sets adLoaded, fills the
     * title, body, icon and media views, and registers only the action button for clicks.
     */
    private  void  loadFacebookAd() {
        NativeAdUtil.loadNativeAdData(this,
                NativeAdUtil.adPlacementId3, new AdInteractionListener() {
                    @Override
                    public void onNativeAdFailed() {
                        loadAdMob();
                    }

                    @Override
                    public void onAdClicked(Ad ad) {
                        // The clicked ad object is destroyed at once.
                        ad.destroy();

                    }

                    @Override
                    public void onAdDataLoaded(FacebookNativeAdBean ad) {
                        adLoaded = true;
                        String adTitle = ad.title;
                        adCoverUrl = ad.coverImgUrl;
                        String adIconUrl = ad.iconImgUrl;
                        String adDescription = ad.body;
                        String actionText = ad.callToAction;
                        nativeAd = ad.nativeAd;
                        // The AdChoices view is added only if no ad has been bound before.
                        if (adChoicesPending) {
                            LinearLayout container =
                                    findViewById(R.id.ad_choices_container);
                            AdChoicesView adChoicesView = new AdChoicesView(JunkFileCleanActivity.this, nativeAd, true);
                            container.addView(adChoicesView);
                        }
                        mAdTitleTv.setText(adTitle);
                        // An empty call-to-action hides the install text instead of showing a
                        // blank label.
                        if (TextUtils.isEmpty(actionText)) {
                            mAdInstallTv.setVisibility(View.GONE);
                        } else {
                            mAdInstallTv.setText(actionText);
                        }
                        mAdBodyTv.setText(adDescription);
                        NativeAd.downloadAndDisplayImage(nativeAd.getAdIcon(), mAdIconIv);
                        mAdMedia.setNativeAd(nativeAd);
                        adChoicesPending = false;
                        List<View> clickViews = new ArrayList<>();
                        clickViews.add(mAdActionBtn);
                        ad.nativeAd.registerViewForInteraction(mAdLayout, clickViews);

                    }
                });
    }

    /**
     * Second link; a failure moves to DU. On success it sets adLoaded and replaces everything
     * inside mAdLayout with the view inflated and bound by NativeAdUtil.
     */
    private void loadAdMob() {
        DebugLog.logInfo("MainHomeAdActivity", "loadAdMob----->");
        NativeAdUtil.loadAdMobNativeAds(this, true, true,
                "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX", new AdLoadCallback() {
                    @Override
                    public void onAdFailedToLoad() {
                        loadDuAd();
                    }

                    @Override
                    public void onAdLoaded(com.google.android.gms.ads.formats.NativeAd adData) {
                        adLoaded = true;
                        View view = NativeAdUtil.inflateDeepCleanAdView(JunkFileCleanActivity.this, adData);
                        NativeAdUtil.bindNativeAd(view, adData);
                        mAdLayout.removeAllViews();
                        mAdLayout.addView(view);
                    }

                });
    }

    /**
     * Last link. The adLoaded check means no DU request is made if another network has already
     * filled the ad.
     */
    private void loadDuAd() {
        if (!adLoaded) {
            adLoader = new DuNativeAd(this, 140240);
            if (adLoader != null) {
                adLoader.setMobulaAdListener(adListener);
                adLoader.load();
            }
        }
    }

    /**
     * The cover view is shown even when there is no URL; Glide loads the image only for a
     * non-empty URL.
     */
    private void showAdCover() {
        mAdCoverIv.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(adCoverUrl)) {
                Glide.with(getApplicationContext()).load(
                        adCoverUrl).into(mAdCoverIv);

            }
    }

    /**
     * 开始清理垃圾文件
     */
    private void startCleaning() {
        // Slides the rows out in sequence, fades the header line and drops the bottom line by its
        // own height, with the last row's slide-out opening the clean page. Killing processes,
        // freeing system cache and deleting files run on a new thread with no result sent back.
        // The on-screen countdown is not tied to that work, and the clean time is recorded at
        // once, before the thread finishes.
        slideOutView(mMemoryItem, 0);
        slideOutView(mSystemCacheItem, 100);
        slideOutView(mAppItem, 200);
        ObjectAnimator.ofFloat(mHeadLine, View.ALPHA, 1, 0).setDuration(300).start();
        ObjectAnimator animator = ObjectAnimator.ofFloat(mBottomLine, View.TRANSLATION_Y, 0,
                mBottomLine.getHeight());
        animator.setDuration(300);
        animator.start();
        //clean memory
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Runs in order: each scanned process's package is killed, then the system cache
                // is freed, then junk files are deleted. The ArrayList cast holds because junkList
                // is always the ArrayList created with the field.
                if (processes != null && processes.size() > 0) {
                    Iterator<CleanProcessInfo> iterator = processes.iterator();
                    while (iterator.hasNext()) {
                        CleanProcessInfo info = iterator.next();
                        MemoryMonitor.killAppProcessesByPackageName(info.pkgName,
                                getApplicationContext());
                    }
                }
                //clean system cache
                cleanSystemCache();
                // clean other junk file
                cleanJunkFiles((ArrayList<JunkInfo>) junkList);
            }
        }).start();

        /**
         * 记录垃圾清理时间
         */
        SettingsHelper.setLastJunkCleanTime(getApplicationContext(), System.currentTimeMillis());
    }

    /**
     * 清理系统缓存.
     */
    private void cleanSystemCache() {
        SystemUtils.freeStorageCache(null, getApplicationContext());
    }

    /**
     * 延时1秒
     */
    private void sendScanDelayed() {
        // One-second pause before the scripted progress starts.
        Message message = handler.obtainMessage(MSG_ANIM_SCAN_DELAYED);
        handler.sendMessageDelayed(message, 1000);
    }

    /**
     * Dispatches the delayed UI steps by what-code. Each case uses the activity's fields directly,
     * and a message is ignored once the weak reference has been cleared.
     */
    private class CleanHandler extends Handler {

        private WeakReference<JunkFileCleanActivity> activityRef;

        public CleanHandler(JunkFileCleanActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            if (activityRef.get() != null) {
                switch (msg.what) {
                    case MSG_SCAN_PROGRESS_UPDATE:
                        // Adds one process's memory to the header total, for example 120 MB plus
                        // 30 MB shows 150 MB.
                        totalJunkSize += (long) msg.obj;
                        SizeObject sizeObject = SystemUtils.formatSize(JunkFileCleanActivity.this,
                                totalJunkSize);
                        mJunkTotalSize.setText("" + sizeObject.size);
                        mJunkSizeUnit.setText("" + sizeObject.suffix);
                        break;
                    case MSG_MEMORY_SCAN_OVER:
                        // Shows the summed removable memory from scanEnd, then counts the memory
                        // scan as done.
                        long removableMemory = (long) msg.obj;
                        SizeObject sizeObject1 = SystemUtils.formatSize(JunkFileCleanActivity.this,
                                removableMemory);
                        mMemoryJunk.setText(sizeObject1.size + " " + sizeObject1.suffix);
                        memoryScanDone = true;
                        checkAllScansDone();
                        break;
                    case MSG_SYS_CACHE_SCAN_OVER:
                        if (cacheCleanerService != null) {
                        }
                        break;
                    case MSG_ANIM_SCAN_DELAYED:
                        animateScanProgress();
                        break;
                    // Posted only by checkAllScansDone.
                    case MSG_ANIM_CHECK_SHOW_RESULT:
                        showResultList();
                        break;
                    case MSG_CLEAN_DONE:
                        // The same message closes both paths: the countdown end with scanning, and
                        // the scripted progress end without it.
                        if (servicesEnabled) {
                            showCleanDone();
                        } else {
                            showResult();
                        }
                        break;
                    default:
                        break;
                }
            }
        }
    }


    /**
    * Start the 2 spin animations.
    */
    private void startSpinAnimations() {
        // Both spinners loop every second with linear timing, forever, until cancelSpinAnimations
        // stops them.
        circleAnimator = ObjectAnimator.ofPropertyValuesHolder(
                mScanningCircleIc,PropertyValuesHolder.ofFloat(View.ROTATION, 0F, 360F));
        circleAnimator.setDuration(1000);
        circleAnimator.setRepeatCount(ObjectAnimator.INFINITE);
        circleAnimator.setRepeatMode(ObjectAnimator.RESTART);
        circleAnimator.setInterpolator(new LinearInterpolator());
        circleAnimator.start();

        // The nine keyframes trace a loop of radius 6 dp centred 6 dp right of the start, at 45°
        // steps: x = 6d(1 − cos θ), y = −6d sin θ. It goes up over the top, to 12 dp at the right,
        // under the bottom and back. With density 2 the radius is 12 px.
        searchAnimator = ObjectAnimator.ofPropertyValuesHolder(mScanningSearchIc,
                PropertyValuesHolder.ofFloat(View.TRANSLATION_X, new float[]{0F, (float)
                        ((1 - Math.cos(Math.PI / 4)) * 6 * density * 1F),
                        6F * density, (float) (6 * density *  (1 + Math.cos(Math.PI / 4))),
                        12F * density,
                        (float) (6 * density * (1 + Math.cos(Math.PI / 4))),
                        6F * density, (float) ((1 - Math.cos(Math.PI / 4)) * 6 * density * 1F),
                        0F}),
                PropertyValuesHolder.ofFloat(View.TRANSLATION_Y, new float[]{0F,
                                -(float) (Math.sin(Math.PI / 4) * 6 * density * 1F),
                                -6F * density,
                                -(float) (Math.sin(Math.PI / 4) * 6 * density),
                                0F,
                                (float) (Math.sin(Math.PI / 4) * 6 * density),
                                6F * density,
                                (float) (Math.sin(Math.PI / 4) * 6 * density),
                                0F}));
        searchAnimator.setInterpolator(new LinearInterpolator());
        searchAnimator.setDuration(1000);
        searchAnimator.setRepeatMode(ObjectAnimator.RESTART);
        searchAnimator.setRepeatCount(ObjectAnimator.INFINITE);
        searchAnimator.start();
    }


    /**
     * Cancels only animators that exist and are running, so calling it again from another path,
     * such as onDestroy, has no effect.
     */
    private void cancelSpinAnimations() {
        if (circleAnimator != null && circleAnimator.isRunning()) {
            circleAnimator.cancel();
        }
        if (searchAnimator != null && searchAnimator.isRunning()) {
            searchAnimator.cancel();
        }
    }

}
