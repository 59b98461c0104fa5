/*
 * Plays a particle animation while trying to fill the screen with an ad: a Du native ad first,
 * then a MoPub banner if that fails. onCreate starts the particles after 200 ms and requests the
 * Du ad after 1500 ms. Whichever ad loads ends the particles, dims the background and slides the
 * ad in from the left. If both fail, an error picture chosen by the particle state scales in
 * instead. The close button appears only when the slide or scale animation ends, and a click on it
 * or on the Du ad finishes the activity.
 */
package tech.renmeto.battery;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.duapps.ad.DuNativeAd;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubView;

import tech.renmeto.battery.util.DebugLog;
import tech.renmeto.battery.util.theme.StatusBarHelper;
import tech.renmeto.battery.view.AdFrameLayout;
import tech.renmeto.battery.view.particle.ParticleView;

/**
 * Shows a native ad, falling back to a MoPub banner, over a particle animation.
 */
public class MainHomeAdActivity extends BaseActivity implements IntCallback {


    /**
     * The root view. It also calls onParticleState through the callback registered in onCreate.
     */
    private ParticleView particleView;
    /**
     * Screen width in pixels, used as the slide start offset: on a 1080 px screen the ad starts at
     * translationX -1080, fully off the left edge, and moves to 0.
     */
    private int screenWidth;

    /**
     * Listener handed to the Du ad; a load error moves on to the MoPub banner and the Du ad is not
     * requested again.
     */
    com.duapps.ad.DuAdListener adCallback = new com.duapps.ad.DuAdListener() {
        @Override
        public void onAdLoaded(final DuNativeAd ad) {
            Log.d("MainHomeAdActivity", "onAdLoaded : " + ad.getTitle());
            // Hops to the main thread because everything below touches views and starts animators.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    particleView.setAnimEnd(true);
                    adLayout.bindAd(ad);
                    // The offset is set before the view is made visible at animation start, so the
                    // ad never appears at its final spot first.
                    adLayout.setTranslationX(-screenWidth);
                    final ObjectAnimator animator = ObjectAnimator.ofFloat(adLayout, "translationX", -screenWidth, 0);
                    animator.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            closeButton.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onAnimationStart(Animator animation) {
                            super.onAnimationStart(animation);
                            adLayout.setVisibility(View.VISIBLE);
                        }

                    });

                    // The ad waits 1500 ms, then dims the background and slides in over 600 ms, so
                    // it is fully shown about 2.1 s after loading and only then does the close
                    // button show.
                    adLayout.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // ARGB color: black at alpha 0xAC, 172 of 255, laid over the particles
                            // behind the ad.
                            particleView.setBackgroundColor(0xAC000000);
                            animator.setDuration(600).start();
                        }
                    }, 1500);
                }
            });
        }

        @Override
        public void onError(DuNativeAd ad, com.duapps.ad.AdError error) {
            Log.d("MainHomeAdActivity", "onError : " + error.getErrorMessage() + "code" + error.getErrorCode());
            loadMoPubAd();
        }

        @Override
        public void onClick(DuNativeAd ad) {
            Log.d("MainHomeAdActivity", "onClick : click ad");
            // Clicking the ad closes this screen.
            finish();
        }
    };
    /**
     * Held so onDestroy can release it.
     */
    private DuNativeAd duAd;


    private LinearLayout adLayoutContainer;
    private ImageView adLoadFailedIcon;
    private View adLoadFailedView;
    private AdFrameLayout adLayout;
    private ImageButton closeButton;
    private boolean bgRed;
    private boolean adFailed;
    /**
     * Set in onDestroy; the delayed runnables posted in onCreate check it so they do not start
     * particles or load an ad after the activity is gone.
     */
    private boolean destroyed;
    MoPubView mopubAdView;


    private void loadDuAd() {
        duAd = new DuNativeAd(this, 140034);
        if (duAd != null) {
            duAd.setMobulaAdListener(adCallback);
            duAd.load();
        }
    }

    /**
     * Fallback after a Du error; a loaded banner gets the same 1500 ms wait and 600 ms slide as
     * the native ad.
     */
    private void loadMoPubAd() {
        mopubAdView.setAdUnitId("YOUR_MOPUB_AD_UNIT_ID");
        mopubAdView.loadAd();
        mopubAdView.setBannerAdListener(new MoPubView.BannerAdListener() {
            @Override
            public void onBannerLoaded(MoPubView banner) {
                particleView.setAnimEnd(true);
                mopubAdView.setTranslationX(-screenWidth);
                final ObjectAnimator animator = ObjectAnimator.ofFloat(mopubAdView, "translationX", -screenWidth, 0);
                animator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        closeButton.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onAnimationStart(Animator animation) {
                        super.onAnimationStart(animation);
                        mopubAdView.setVisibility(View.VISIBLE);
                    }

                });

                mopubAdView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        particleView.setBackgroundColor(0xAC000000);
                        animator.setDuration(600).start();
                    }
                }, 1500);
            }

            @Override
            public void onBannerFailed(MoPubView banner, MoPubErrorCode errorCode) {
                DebugLog.logInfo("MainHomeAdActivity","onBannerFailed" + errorCode);
                // Both ad sources have now failed, so the particles are ended and the failure view
                // is shown for the state they were in.
                particleView.setAnimEnd(true);
                onParticleState(particleView.getCurrentState());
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

    @Override
    public void onParticleState(int state) {
        adFailed = true;
        if (state == 0) {
            adLoadFailedIcon.setImageResource(R.drawable.bubble_error_icon);
        } else if (state == 1) {
            adLoadFailedIcon.setImageResource(R.drawable.balloon_error_icon);
        } else {
            adLoadFailedIcon.setImageResource(R.drawable.dandelion_failed_icon);
        }
        adLayout.setVisibility(View.GONE);
        // Scales from 0 to 1 on both axes, so the failure view grows from nothing to full size
        // about its pivot.
        final ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(adLoadFailedView,
                PropertyValuesHolder.ofFloat(View.SCALE_X, 0, 1),
                PropertyValuesHolder.ofFloat(View.SCALE_Y, 0, 1));
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                closeButton.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                adLoadFailedView.setVisibility(View.VISIBLE);
            }

        });

        // Waits 2000 ms, 500 ms longer than the ad paths, before dimming and running the 600 ms
        // scale.
        adLoadFailedView.postDelayed(new Runnable() {
            @Override
            public void run() {
                particleView.setBackgroundColor(0xAC000000);
                animator.setDuration(600);
                animator.start();
            }
        }, 2000);
    }

    @Override
    protected void onContentViewReady() {
        StatusBarHelper.setTransparent(this);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_ad_layout);
        screenWidth = getResources().getDisplayMetrics().widthPixels;
        particleView = (ParticleView) findViewById(R.id.root_view);
        adLayoutContainer = (LinearLayout) findViewById(R.id.ad_layout_container);
        adLoadFailedIcon = (ImageView) findViewById(R.id.ad_load_failed_icon);
        adLoadFailedView = findViewById(R.id.ad_load_failed);
        adLayout = (AdFrameLayout) findViewById(R.id.ad_layout);
        closeButton = (ImageButton) findViewById(R.id.close_btn);
        mopubAdView = (MoPubView) findViewById(R.id.mopub_adview);
        // Registers this activity so the particle view can report its state through
        // onParticleState.
        particleView.setAdCallback(this);
        // The two delays stagger the work: particles start at 200 ms and the Du request goes out
        // at 1500 ms, each skipped if the activity was destroyed in between.
        particleView.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!destroyed) {
                    particleView.start();
                }
            }
        }, 200);
        particleView.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!destroyed) {
                    loadDuAd();
                }
            }
        }, 1500);

        Intent intent = getIntent();
        if (intent != null) {
            bgRed = intent.getBooleanExtra("bgRed", false);
        }
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The flag lets still-queued runnables from onCreate skip their work; then the particle
        // view is stopped and the Du ad, if one was created, is released.
        destroyed = true;
        particleView.stop();
        if (duAd != null) {
            duAd.destory();
        }
    }

}
