/*
 * Shows the screen after cooling. Once layout has measured the views, a snow icon drops and spins
 * into a circle. Meanwhile an ad is requested through a fallback chain: a Facebook ad via
 * NativeAdUtil, then AdMob if that fails, then a DuNativeAd. The fields adLoaded and
 * layoutAnimDone form a handshake: whichever finishes second, the drop animation or an ad load,
 * calls startEntranceAnimations. That call moves the description, plays the circle and small-snow
 * animators, and fades the ad in. When the intent carries animAction=true, the background also
 * fades from red to blue during the drop.
 */
package tech.renmeto.battery;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ArgbEvaluator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.duapps.ad.DuNativeAd;
import com.duapps.ad.DuAdListener;
import com.facebook.ads.Ad;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;

import java.util.ArrayList;
import java.util.List;

import tech.renmeto.battery.ad.FacebookNativeAdBean;
import tech.renmeto.battery.cooler.listener.OnSingleClickListener;
import tech.renmeto.battery.locker.utils.BatteryUtils;
import tech.renmeto.battery.util.AdInteractionListener;
import tech.renmeto.battery.util.AdLoadCallback;
import tech.renmeto.battery.util.AnalyticsTracker;
import tech.renmeto.battery.util.DebugLog;
import tech.renmeto.battery.util.NativeAdUtil;

/**
 * The BindView fields are filled by ButterKnife.bind in onCreate, so they are null before that
 * call.
 */
public class CoolDoneResultActivity extends BaseActivity {
  @BindView(R.id.root_view)
  FrameLayout mRootView;
  @BindView(R.id.snow)
  View mSnow;
  @BindView(R.id.container)
  View mContainer;
  @BindView(R.id.cooler_down_des)
  View mCoolerDownDes;
  @BindView(R.id.circle)
  View mCircle;
  @BindView(R.id.snow_small)
  View mSmallSnow;
  @BindView(R.id.native_ad_icon)
  ImageView mAdIconIv;
  @BindView(R.id.native_ad_title)
  TextView mAdTitleTv;
  @BindView(R.id.native_ad_call_to_action)
  TextView mAdInstallTv;
  @BindView(R.id.native_ad_media)
  MediaView mAdMedia;
  @BindView(R.id.native_ad_image)
  ImageView mAdCoverIv;
  @BindView(R.id.native_ad_body)
  TextView mAdBodyTv;
  @BindView(R.id.ad_action_btn)
  FrameLayout mAdActionBtn;
  @BindView(R.id.ad_layout)
  LinearLayout mAdLayout;
  /**
   * This is true until the first Facebook or Du ad is bound. It limits the AdChoices view to one
   * insertion, and in bindDuAd it skips the cover image on the first bind.
   */
  private boolean firstAdBind = true;
  /**
   * Set by whichever ad path succeeds first. The end of the drop animation checks it to decide
   * whether to start the entrance animations now or wait for the ad.
   */
  private boolean adLoaded;
  private boolean nativeAdLoading;
  private boolean animStarted = false;

  /**
   * This starts as true, so an ad that loads during the drop does not start the entrance
   * animations early. The drop's end sets it false only when no ad has arrived; the next ad
   * callback then sets it back to true and starts them, exactly once.
   */
  private boolean layoutAnimDone = true;
  private NativeAd nativeAd;
  private String coverUrl;
  private DuNativeAd duAd;
  /**
   * destroy flag
   */
  private boolean destroyed;

  /**
   * Worked example: circle height 300 px and snow height 100 px give temp 100 and endY 200. At
   * density 2 the offset is 16 px, so endY2 is 216. The snow starts 216 px above its place and
   * eases back to 0 over 1200 ms, turning one full turn about Y. The subtraction and halving are
   * done on ints, so an odd difference is truncated before conversion to float.
   */
  private void startSnowAnimation() {
    if (animAction) {
      // This runs for 1200 ms, the same duration as the drop, so the colour change and the snow
      // end together.
      animateBackgroundColor();
    }
    float temp = (mCircle.getMeasuredHeight() - mSnow.getMeasuredHeight()) / 2;
    final float endY = temp + mSnow.getMeasuredHeight();
    float density = getResources().getDisplayMetrics().density;
    final float offset = density * 8;
    final float endY2 = endY + offset;
    // The starting offset is applied before the animator starts, so the snow is not drawn at its
    // final spot for a frame.
    mSnow.setTranslationY(-endY2);
    ValueAnimator animator = ValueAnimator.ofFloat(0f, 1.0f);
    animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
      @Override
      public void onAnimationUpdate(ValueAnimator animation) {
        final float progress = animation.getAnimatedFraction();
        mSnow.setTranslationY(-endY2 * (1 - progress));
        mSnow.setRotationY(progress * 360f);
      }
    });
    animator.addListener(new AnimatorListenerAdapter() {
      @Override
      public void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        Log.d("CoolDoneResultActivity", "onAnimationEnd: " + adLoaded);
        // If an ad is already bound, start the entrance animations now. Otherwise record that the
        // drop is done, so the ad callback starts them.
        if (adLoaded) {
          layoutAnimDone = true;
          Log.d("CoolDoneResultActivity", "onAnimationEnd: ");
          startEntranceAnimations();
        } else {
          layoutAnimDone = false;
        }
      }

      @Override
      public void onAnimationStart(Animator animation) {
        super.onAnimationStart(animation);
        // Analytics are skipped once onDestroy has run, because an animation can still start after
        // the activity is gone.
        if (!destroyed) {
          AnalyticsTracker.trackEvent("main_page",
                  "main_page_cooler", "cool_down_result");
        }
      }
    });
    animator.setInterpolator(new LinearInterpolator());
    animator.setDuration(1200);
    animator.start();
  }

  /**
   * The title, body and button text come from the parameter, while interaction is registered on
   * the field this.duAd. The whole bind sits in a try that discards any exception, so a failure
   * leaves whatever text was already set.
   */
  private void bindDuAd(DuNativeAd duAd) {
    try {
      mAdTitleTv.setText(duAd.getTitle());
      mAdBodyTv.setText(duAd.getShortDesc());
      mAdInstallTv.setText(duAd.getCallToAction());
      coverUrl = duAd.getImageUrl();
      List<View> clickViewList = new ArrayList<>();
      clickViewList.add(mAdActionBtn);
      clickViewList.add(mAdIconIv);
      clickViewList.add(mAdTitleTv);
      clickViewList.add(mAdCoverIv);
      this.duAd.registerViewForInteraction(mAdLayout, clickViewList);
      // On the first bind the cover URL is only stored; the image is fetched only on later binds.
      if (!firstAdBind) {
        loadCoverImage();
      }
      firstAdBind = false;
      // Glide is given the application context, so the icon request is not tied to this activity's
      // lifecycle.
      Glide.with(getApplicationContext()).load(duAd.getIconUrl()).into(mAdIconIv);
    } catch (Exception e) {
      // ignored
    }
  }

  // Fades the background color from red to blue.
  private void animateBackgroundColor() {
    int startColor = getResources().getColor(R.color.main_bg_color_blue);
    int endColor = getResources().getColor(R.color.main_bg_color_red);
    int startColor2 = getResources().getColor(R.color.main_bg_color_blue);
    int endColor2 = getResources().getColor(R.color.main_bg_color_red);
    ValueAnimator colorAnimation = ValueAnimator.ofPropertyValuesHolder(
            PropertyValuesHolder.ofObject("startColor", new ArgbEvaluator(), endColor,
                    startColor),
            PropertyValuesHolder.ofObject("endColor", new ArgbEvaluator(), endColor2,
                    startColor2));
    colorAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
      @Override
      public void onAnimationUpdate(ValueAnimator animator) {
        // Only the "startColor" holder is read. The second holder animates between the same two
        // colours, but its value is never used.
        mRootView.setBackgroundColor((int) animator.getAnimatedValue("startColor"));
      }
    });
    colorAnimation.setDuration(1200);
    colorAnimation.setInterpolator(new LinearInterpolator());
    colorAnimation.start();
  }

  private boolean animAction = false;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_cool_result);
    ButterKnife.bind(this);
    Intent intent = getIntent();
    // The extra is read only when the intent has extras. Without extras animAction stays false: no
    // red start colour and no background fade.
    if (intent.getExtras() != null) {
      animAction = intent.getBooleanExtra("animAction", false);
      if (animAction) {
        mRootView.setBackgroundColor(getResources().getColor(R.color.red_start_color));
      }
    }
    findViewById(R.id.back).setOnClickListener(new OnSingleClickListener() {
      @Override
      protected void onSingleClick(View v) {
        onBackPressed();
      }
    });
    // The ad request starts before the first layout, so it runs alongside the drop animation.
    loadNativeAd();
    // onGlobalLayout fires on every layout pass, and the listener is never removed. animStarted
    // makes sure the drop starts only once, at the first pass, when measured heights are
    // available.
    mSnow.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver
            .OnGlobalLayoutListener() {
      @Override
      public void onGlobalLayout() {
        Log.d("CoolDoneResultActivity", "onGlobalLayout: ");
        if (!animStarted) {
          animStarted = true;
          startSnowAnimation();
        }
      }
    });
  }

  @Override
  protected void onDestroy() {
    // The Du ad is released before super.onDestroy. The destroyed flag is set afterwards and stops
    // late analytics events.
    if (duAd != null) {
      duAd.destory();
    }
    super.onDestroy();
    destroyed = true;
  }

  DuAdListener adListener = new DuAdListener() {
    @Override
    public void onAdLoaded(final DuNativeAd duAd) {
      Log.d("CoolDoneResultActivity", "onAdLoaded : " + duAd.getTitle());
      // The Du SDK callback is moved to the UI thread, so the view updates and the
      // adLoaded/layoutAnimDone handshake all happen on one thread.
      runOnUiThread(new Runnable() {
        @Override
        public void run() {
          // If a Facebook or AdMob ad already filled the slot, this Du ad is ignored.
          if (!adLoaded) {
            adLoaded = true;
            bindDuAd(duAd);
            if (!layoutAnimDone) {
              layoutAnimDone = true;
              startEntranceAnimations();
            }
          }
        }
      });
    }

    @Override
    public void onError(DuNativeAd ad, com.duapps.ad.AdError adError) {
      Log.d("CoolDoneResultActivity", "onError : " + adError.getErrorMessage() + "code" + adError.getErrorCode());
    }

    @Override
    public void onClick(DuNativeAd ad) {
      Log.d("CoolDoneResultActivity", "onClick : click ad");
    }
  };

  private void loadNativeAd() {
    // This is the first step of the ad chain. On failure it falls through to AdMob, and AdMob's
    // failure falls through to Du.
    NativeAdUtil.loadNativeAdData(this, NativeAdUtil.adPlacementId2, new AdInteractionListener() {
      @Override
      public void onNativeAdFailed() {
        Log.d("CoolDoneResultActivity", "onNativeAdLoadError: ");
        loadAdMob();
      }

      @Override
      public void onAdClicked(Ad ad) {
        // The Facebook ad is destroyed after a click, so it is not reused once the user has acted
        // on it.
        ad.destroy();
      }

      @Override
      public void onAdDataLoaded(FacebookNativeAdBean bean) {
        Log.d("CoolDoneResultActivity", "onNativeAdLoaded: ");
        // Set the Text.
        nativeAdLoading = false;
        adLoaded = true;
        String title = bean.title;
        coverUrl = bean.coverImgUrl;
        String iconImgUrl = bean.iconImgUrl;
        String body = bean.body;
        String actionText = bean.callToAction;
        nativeAd = bean.nativeAd;
        // AdChoicesView is added only on the first bind, so repeated loads do not stack several
        // icons in the container.
        if (firstAdBind) {
          LinearLayout adChoicesContainer = findViewById(R.id.ad_choices_container);
          AdChoicesView adChoicesView = new AdChoicesView(CoolDoneResultActivity.this, nativeAd,
                  true);
          adChoicesContainer.addView(adChoicesView);
        }

        mAdTitleTv.setText(title);
        // If the call-to-action text is empty, the button text view is hidden instead of showing
        // blank text.
        if (TextUtils.isEmpty(actionText)) {
          mAdInstallTv.setVisibility(View.GONE);
        } else {
          mAdInstallTv.setText(actionText);
        }
        mAdBodyTv.setText(body);

        // Downloading and setting the ad icon.
        NativeAd.downloadAndDisplayImage(nativeAd.getAdIcon(), mAdIconIv);

        // Download and setting the cover image.
        mAdMedia.setNativeAd(nativeAd);

        firstAdBind = false;

        // Wire up the View.
        ArrayList<View> clickableViews = new ArrayList<>();
        clickableViews.add(mAdActionBtn);
        clickableViews.add(mAdMedia);
        // Only the action button and the media view are registered as clickable for this ad.
        bean.nativeAd.registerViewForInteraction(mAdLayout, clickableViews);
        if (!layoutAnimDone) {
          layoutAnimDone = true;
          startEntranceAnimations();
        }
      }
    });
  }

  private void loadAdMob() {
    DebugLog.logInfo("MainHomeAdActivity", "loadAdMob----->");
    NativeAdUtil.loadAdMobNativeAds(this, true, true,
            "ca-app-pub-0000000000000000/0000000000", new AdLoadCallback() {
              @Override
              public void onAdFailedToLoad() {
                loadDuAd();
              }

              @Override
              public void onAdLoaded(com.google.android.gms.ads.formats.NativeAd googleAd) {
                adLoaded = true;
                // The AdMob ad uses its own inflated view, which replaces everything inside
                // mAdLayout. It does not fill the Facebook fields bound above.
                View adView = NativeAdUtil.inflateDeepCleanAdView(CoolDoneResultActivity.this, googleAd);
                NativeAdUtil.bindNativeAd(adView, googleAd);
                mAdLayout.removeAllViews();
                mAdLayout.addView(adView);
                if (!layoutAnimDone) {
                  layoutAnimDone = true;
                  startEntranceAnimations();
                }
              }
            });
  }

  private void loadDuAd() {
    // The check stops a Du request if another path has already loaded an ad.
    if (!adLoaded) {
      duAd = new DuNativeAd(this, 139677);
      if (duAd != null) {
        duAd.setMobulaAdListener(adListener);
        duAd.load();
      }
    }
  }

  /**
   * The cover view is made visible even when coverUrl is empty; it is then shown without an image.
   */
  private void loadCoverImage() {
    mAdCoverIv.setVisibility(View.VISIBLE);
    if (!TextUtils.isEmpty(coverUrl)) {
      Glide.with(getApplicationContext()).load(coverUrl).into(mAdCoverIv);
    }
  }

  /**
   * Three 800 ms animations, each with a 500 ms delay, run together: the circle container, the
   * description moving, and the small snow. The ad fade is separate, with a 1000 ms delay, and
   * runs only when nativeAdLoading is false.
   */
  private void startEntranceAnimations() {
    Animator circleAnimator = AnimatorInflater.loadAnimator(getApplicationContext(),
            R.animator.cpu_result_circle_anim);
    circleAnimator.setTarget(mContainer);
    circleAnimator.addListener(new AnimatorListenerAdapter() {
      @Override
      public void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
      }
    });
    circleAnimator.setDuration(800);
    circleAnimator.setStartDelay(500);

    int[] location = new int[2];
    mCoolerDownDes.getLocationOnScreen(location);
    // The target X is a fixed dimension minus the view's current X on screen, so it moves to that
    // absolute X. Example: a dimension of 40 px and a screen X of 200 give a translateX of -160 px
    // at the end.
    final float endTranslateY = -getResources().getDimension(R.dimen.cooler_result_end_translate_y);
    final float endTranslateX = getResources().getDimension(R.dimen.cooler_result_end_translate_x)
            - location[0];
    ValueAnimator animator = ValueAnimator.ofFloat(0f, 1.0f);
    animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
      @Override
      public void onAnimationUpdate(ValueAnimator animation) {
        final float progress = animation.getAnimatedFraction();
        mCoolerDownDes.setTranslationY(endTranslateY * progress);
        mCoolerDownDes.setTranslationX(progress * endTranslateX);

      }
    });
    animator.addListener(new AnimatorListenerAdapter() {
      @Override
      public void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        // A hardware layer is used only while the view moves and is dropped at the end, so its
        // memory is not held afterwards.
        mCoolerDownDes.setLayerType(View.LAYER_TYPE_NONE, null);
      }

      @Override
      public void onAnimationStart(Animator animation) {
        super.onAnimationStart(animation);
        mCoolerDownDes.setLayerType(View.LAYER_TYPE_HARDWARE, null);
      }
    });
    animator.setDuration(800);
    animator.setStartDelay(500);


    Animator snowAnimator = AnimatorInflater.loadAnimator(getApplicationContext(),
            R.animator.cpu_result_snow_anim);
    snowAnimator.setTarget(mSmallSnow);
    snowAnimator.setDuration(800);
    snowAnimator.setStartDelay(500);

    AnimatorSet animatorSet = new AnimatorSet();
    animatorSet.addListener(new AnimatorListenerAdapter() {
      @Override
      public void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
      }

      @Override
      public void onAnimationStart(Animator animation) {
        super.onAnimationStart(animation);
        // Alpha is set to 0 before the view is made visible, so the small snow does not flash
        // fully opaque before its inflated animator runs.
        mSmallSnow.setAlpha(0f);
        mSmallSnow.setVisibility(View.VISIBLE);
      }
    });
    animatorSet.playTogether(circleAnimator, animator, snowAnimator);
    animatorSet.start();

    if (!nativeAdLoading) {
      // The ad starts 20% of its own height lower, then rises while fading in. Example: a height
      // of 500 px starts it 100 px down and ends at 0, full alpha, 800 ms after a 1000 ms delay.
      mAdLayout.setTranslationY(mAdLayout.getHeight() * 0.2f);
      ValueAnimator adAnimator = ValueAnimator.ofFloat(0f, 1.0f);
      adAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
          float progress = animation.getAnimatedFraction();
          mAdLayout.setAlpha(progress);
          mAdLayout.setTranslationY((1 - progress) * mAdLayout.getHeight() * 0.2f);
        }
      });
      adAnimator.addListener(new AnimatorListenerAdapter() {
        @Override
        public void onAnimationEnd(Animator animation) {
          super.onAnimationEnd(animation);
        }

        @Override
        public void onAnimationStart(Animator animation) {
          super.onAnimationStart(animation);
          mAdLayout.setVisibility(View.VISIBLE);
          if (!destroyed) {
            AnalyticsTracker.trackEvent("main_page",
                    "main_page_cooler", "cool_down_ad");
          }
        }
      });
      adAnimator.setDuration(800);
      adAnimator.setInterpolator(new LinearInterpolator());
      adAnimator.setStartDelay(1000);
      adAnimator.start();
    }
  }

  @Override
  protected void onResume() {
    super.onResume();
    AnalyticsTracker.trackScreen("screen_cooler_page");
    // This runs on every resume. It replaces the ad's layout params with full-width, wrap-content
    // FrameLayout params placed at the bottom with a margin. Any earlier params on mAdLayout are
    // discarded.
    if (BatteryUtils.shouldDockAdToBottom(getApplicationContext())) {
      DebugLog.logInfo("CoolDoneResultActivity", "onresume");
      ViewGroup.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
              ViewGroup.LayoutParams.WRAP_CONTENT);
      ((FrameLayout.LayoutParams) lp).bottomMargin = (int) getResources().getDimension(R.dimen.clean_activity_ad_margin_bottom);
      ((FrameLayout.LayoutParams) lp).gravity = Gravity.BOTTOM;
      mAdLayout.setLayoutParams(lp);
    }
  }
}
