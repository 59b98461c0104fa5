/*
 * Plays a one-shot animated walkthrough of notification cleaning. When the clean button is
 * released, it sends the user to the cleaner screen or to the system notification-listener
 * settings. The walkthrough is a chain of animators, each started from the previous one's end
 * listener: a delayed description fade-in, the head scaling up, a scan step, one dismiss step per
 * further child of container, a head bounce, and then endlessly pulsing stars. The scan and
 * dismiss steps share currentIndex to walk container's children and notificationViews in order,
 * and container's translation builds up across those steps. onDestroy strips listeners before
 * cancelling, so no later stage starts after the activity is gone.
 */
package tech.renmeto.battery;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import androidx.dynamicanimation.animation.DynamicAnimation;
import androidx.dynamicanimation.animation.SpringAnimation;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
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

import java.lang.reflect.Method;

import tech.renmeto.battery.cleannotification.NotificationCleanerService;
import tech.renmeto.battery.util.AnalyticsTracker;

public class NotificationGuideActivity extends BaseActivity {

    /**
     * Duration in ms of the head scale-up; the same step adds 200 to it for its start delay,
     * giving 800 ms.
     */
    private static final int HEAD_SCALE_TIME = 600;

    /**
     * Duration of the head title's fade-out in createTitleSwapAnimator.
     */
    private static final int TOO_MANY_DES_TIME = 350;
    /**
     * Delay after onCreate before the first stage, the description fade-in, begins.
     */
    private static final int TOO_MANY_DES_DELAY = 800;

    /**
     * Star i runs STAR_BASE_TIME + STAR_SCALE_TIME * i ms in each direction, so the stars drift
     * out of step; for example, star 4 gets 600 + 20 * 4 = 680 ms.
     */
    private static final int STAR_BASE_TIME = 600;
    private static final int STAR_SCALE_TIME = 20;

    /**
     * Start delay before each dismiss step.
     */
    private static final int SCALE_ANIM_DELAY = 300;
    /**
     * Length of the container slide and of the outgoing view's shrink, in both the scan and
     * dismiss steps.
     */
    private static final int SCALE_ANIM_DURATION = 350;

    /**
     * Length of the scale-in of the next notification view after each slide.
     */
    private static final int NOTIFICATION_SCALE_DURATION = 100;

    @BindView(R.id.btn_clean_now)
    View mCleanBtn;
    /**
     * Set when the clean button is released or its touch is cancelled. The Y spring's end listener
     * consumes it and runs onGuideComplete, so the guide completes only after the release spring
     * has settled.
     */
    private boolean releasePending;


    private LinearLayout container, notificationsContainer;
    private TextView notificationNums;
    private FrameLayout flContainer;
    /**
     * Revealed one by one as the steps progress: dismiss steps index this array with currentIndex,
     * while the scan step always uses slot 0.
     */
    private View[] notificationViews = new View[3];
    private View[] stars = new View[5];
    private View headItem, headItemTitle, tooManyNotifiDes, twitterItem, notificationNumsContainer, fileItem, scanItem;
    private ImageView imageBg;
    /**
     * Held in fields so onDestroy can cancel these sets and their children.
     */
    private AnimatorSet starSet, scanSet, headSet, tooManySet;
    /**
     * Index of the container child being dismissed and of the notification view to reveal. It
     * starts at 0, becomes 1 after the scan step, and grows by one after each dismiss step.
     */
    private int currentIndex;
    private ObjectAnimator headBounceAnimator, tooManyFadeIn;
    /**
     * Runs the delayed start; onDestroy removes all of its callbacks.
     */
    private Handler handler = new Handler();

    /**
     * Posted from onCreate with TOO_MANY_DES_DELAY to begin the whole chain.
     */
    private Runnable startRunnable = new Runnable() {
        @Override
        public void run() {
            showTooManyView();
        }
    };

    /**
     * 删除 view 并且 container 移动相对应距离
     */
    private void dismissNotification(final View view) {
        // The start value is read when the step is built, so each slide continues from where the
        // last one left container. For example, after a scan step that moved it to -h0, dismissing
        // a view of height h1 ends at -h0 - h1 - translate_y.
        float beforeY = container.getTranslationY();
        ObjectAnimator translateY = ObjectAnimator.ofPropertyValuesHolder(container,
                PropertyValuesHolder.ofFloat(View.TRANSLATION_Y, beforeY, beforeY - view.getMeasuredHeight() - getResources().getDimension(R.dimen.translate_y)));

        translateY.setDuration(SCALE_ANIM_DURATION);
        translateY.setInterpolator(new AccelerateDecelerateInterpolator());


        // Shrinks the outgoing view unevenly, to 70% width and 30% height, while container slides
        // up.
        ObjectAnimator scaleAnim = ObjectAnimator.ofPropertyValuesHolder(view, PropertyValuesHolder.ofFloat(View.SCALE_X, 1.0f, 0.7f), PropertyValuesHolder.ofFloat(View.SCALE_Y, 1.0f, 0.3f));
        scaleAnim.setDuration(SCALE_ANIM_DURATION);
        scaleAnim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
            }

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
            }
        });
        scaleAnim.setInterpolator(new AccelerateDecelerateInterpolator());

        // notificationViews[currentIndex] is read when this animator is built, so currentIndex
        // must be below notificationViews.length (3) whenever this method is called.
        ObjectAnimator scaleOtherAnim = ObjectAnimator.ofPropertyValuesHolder(notificationViews[currentIndex], PropertyValuesHolder
                .ofFloat(View.SCALE_Y, 0.0f, 1.0f), PropertyValuesHolder.ofFloat(View.SCALE_X, 0.0f, 1.0f));
        scaleOtherAnim.setDuration(NOTIFICATION_SCALE_DURATION);
        scaleOtherAnim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // INVISIBLE keeps the view's layout space; the container translation already makes
                // up for its height.
                view.setVisibility(View.INVISIBLE);
                // Advances and recurses until every remaining child has been dismissed. After the
                // last one, container is removed from layout and the head bounce plays.
                currentIndex++;
                if (currentIndex < container.getChildCount()) {
                    dismissNotification(container.getChildAt(currentIndex));
                } else {
                    container.setVisibility(View.GONE);
                    playHeadBounce();
                }
            }

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                // Shows currentIndex + 1. On the first dismiss step this is "2", because the scan
                // step has already moved currentIndex to 1.
                notificationNums.setText("" + (currentIndex + 1));

                if (currentIndex < notificationViews.length) {
                    if (notificationViews[currentIndex] != null) {
                        // Scale is zeroed before the view becomes visible, so it doesn't show at
                        // full size before the first frame.
                        notificationViews[currentIndex].setScaleX(0f);
                        notificationViews[currentIndex].setScaleY(0f);
                        notificationViews[currentIndex].setVisibility(View.VISIBLE);
                    }
                }
            }
        });

        tooManySet = new AnimatorSet();
        // translateY and scaleAnim start together, and scaleOtherAnim starts when translateY ends.
        // Each step therefore takes 300 delay + 350 + 100 = 750 ms.
        tooManySet.play(translateY).with(scaleAnim).before(scaleOtherAnim);
        tooManySet.setStartDelay(SCALE_ANIM_DELAY);
        tooManySet.start();
    }

    private void onGuideComplete() {
        // 引导已经走完了
        if (NotificationCleanerService.hasAccess(getApplicationContext())) {
            startActivity(new Intent(getApplicationContext(), NotificationCleanerActivity.class));
            finish();
        } else {
            startActivity(new Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS));
        }
    }

    private void showTooManyView() {

        // Fades the description in over 400 ms while it rises from nf_des_translate_y below to its
        // laid-out position.
        tooManyFadeIn = ObjectAnimator.ofPropertyValuesHolder(tooManyNotifiDes,
                PropertyValuesHolder.ofFloat(View.ALPHA, 0f, 1f),
                PropertyValuesHolder.ofFloat(View.TRANSLATION_Y, getResources().getDimension(R.dimen.nf_des_translate_y), 0f));
        tooManyFadeIn.setDuration(400);
        tooManyFadeIn.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // Starts the next stage only once the description is fully shown.
                playHeadSequence();
            }

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                // Applies the animation's starting values before making the view visible, so it
                // never appears at its laid-out spot first.
                tooManyNotifiDes.setTranslationY(getResources().getDimension(R.dimen.nf_des_translate_y));
                tooManyNotifiDes.setAlpha(0);
                tooManyNotifiDes.setVisibility(View.VISIBLE);
            }
        });
        tooManyFadeIn.start();
    }

    private void playHeadSequence() {
        ObjectAnimator headScaleAnim = createHeadAnimator();
        createTitleSwapAnimator();

        headSet = new AnimatorSet();
        headSet.playTogether(headScaleAnim);
        headSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                playScanAnimation();
            }
        });
        // With an 800 ms delay and a 600 ms scale, the head finishes about 1.4 s after the
        // description has appeared.
        headSet.setStartDelay(HEAD_SCALE_TIME + 200);
        headSet.start();

    }

    /**
     * Builds, without starting, a 550 ms sequence. The head title fades out linearly while rising
     * by nf_des_translate_y (350 ms), then the count container fades in while rising from
     * nf_title_translate_y (200 ms). The caller must start the result or add it to a set.
     */
    private Animator createTitleSwapAnimator() {
        // 出现 too many 的时候 头部再 移动一段距离..
        ObjectAnimator topAnimation = ObjectAnimator.ofPropertyValuesHolder(headItemTitle, PropertyValuesHolder
                        .ofFloat(View.ALPHA, 1.0f, 0.0f),
                PropertyValuesHolder.ofFloat(View.TRANSLATION_Y, 0, -getResources().getDimension(R.dimen.nf_des_translate_y)));
        topAnimation.setInterpolator(new LinearInterpolator());
        topAnimation.setDuration(TOO_MANY_DES_TIME);
        ObjectAnimator numsAnimation = ObjectAnimator.ofPropertyValuesHolder(notificationNumsContainer, PropertyValuesHolder.ofFloat(View.ALPHA, 0.0f, 1.0f), PropertyValuesHolder
                .ofFloat(View.TRANSLATION_Y, getResources().getDimension(R.dimen.nf_title_translate_y), 0f));
        numsAnimation.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
            }

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                // Starting values are applied before the view turns visible, for the same reason
                // as in the description fade-in.
                notificationNumsContainer.setAlpha(0);
                notificationNumsContainer.setTranslationY(getResources().getDimension(R.dimen.nf_title_translate_y));
                notificationNumsContainer.setVisibility(View.VISIBLE);
            }
        });
        numsAnimation.setDuration(200);

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playSequentially(topAnimation, numsAnimation);
        return animatorSet;
    }

    private void playScanAnimation() {

        // Unlike dismissNotification, this slide moves container by scanItem's height alone, with
        // no extra translate_y.
        float beforeY = container.getTranslationY();
        ObjectAnimator translateY = ObjectAnimator.ofPropertyValuesHolder(container,
                PropertyValuesHolder.ofFloat(View.TRANSLATION_Y, beforeY, beforeY - scanItem.getMeasuredHeight()));

        translateY.setDuration(SCALE_ANIM_DURATION);
        translateY.setInterpolator(new AccelerateDecelerateInterpolator());


        ObjectAnimator scaleAnim = ObjectAnimator.ofPropertyValuesHolder(scanItem, PropertyValuesHolder.ofFloat(View.SCALE_X, 1.0f, 0.7f), PropertyValuesHolder.ofFloat(View.SCALE_Y, 1.0f, 0.4f));
        scaleAnim.setDuration(SCALE_ANIM_DURATION);
        scaleAnim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
            }

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
            }
        });
        scaleAnim.setInterpolator(new AccelerateDecelerateInterpolator());

        // Always reveals notificationViews[0], whatever currentIndex holds.
        ObjectAnimator scaleOtherAnim = ObjectAnimator.ofPropertyValuesHolder(notificationViews[0], PropertyValuesHolder
                .ofFloat(View.SCALE_Y, 0.0f, 1.0f), PropertyValuesHolder.ofFloat(View.SCALE_X, 0.0f, 1.0f));
        scaleOtherAnim.setDuration(NOTIFICATION_SCALE_DURATION);
        scaleOtherAnim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                scanItem.setVisibility(View.INVISIBLE);
                // Moves currentIndex from 0 to 1 and hands over to dismissNotification for
                // container child 1. If container has a single child, the chain ends here:
                // container stays shown and no head bounce plays.
                currentIndex++;
                if (currentIndex < container.getChildCount()) {
                    dismissNotification(container.getChildAt(currentIndex));
                }
            }

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                // Shows "1", since currentIndex is still 0 at this point.
                notificationNums.setText("" + (currentIndex + 1));

                if (currentIndex < notificationViews.length) {
                    if (notificationViews[0] != null) {
                        notificationViews[0].setScaleX(0f);
                        notificationViews[0].setScaleY(0f);
                        notificationViews[0].setVisibility(View.VISIBLE);
                    }
                }
            }
        });

        scanSet = new AnimatorSet();
        scanSet.setStartDelay(200);
        // The title swap runs alongside the slide. The reveal of notificationViews[0] starts when
        // the 350 ms slide ends, possibly while the 550 ms title swap is still running.
        scanSet.play(translateY).with(scaleAnim).with(createTitleSwapAnimator()).before(scaleOtherAnim);
        scanSet.start();
    }

    private void playHeadBounce() {
        // Returns the head from 1.3x, where createHeadAnimator left it, to normal size over 400 ms
        // after a 100 ms delay.
        headBounceAnimator = ObjectAnimator.ofPropertyValuesHolder(headItem, PropertyValuesHolder.ofFloat(View.SCALE_Y, 1.3F, 1.0f), PropertyValuesHolder.ofFloat(View.SCALE_X, 1.3f, 1.0f));
        headBounceAnimator.setDuration(400);
        headBounceAnimator.setInterpolator(new LinearInterpolator());
        headBounceAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                playStarAnimation();
            }

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
            }
        });
        headBounceAnimator.setStartDelay(100);
        headBounceAnimator.start();
    }

    private void playStarAnimation() {
        Animator star1Animator = createStarAnimator(0);
        Animator star2Animator = createStarAnimator(1);
        Animator star3Animator = createStarAnimator(2);
        Animator star4Animator = createStarAnimator(3);
        Animator star5Animator = createStarAnimator(4);

        // This set never ends on its own, because each child repeats infinitely; onDestroy cancels
        // it.
        starSet = new AnimatorSet();
        starSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
                super.onAnimationRepeat(animation);
            }

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                for (int i = 0; i < stars.length; i++) {
                    // Matches the animators' start values, so the stars first appear small and
                    // faint rather than at full size.
                    stars[i].setScaleX(0.2f);
                    stars[i].setScaleY(0.2f);
                    stars[i].setAlpha(0.2f);
                    stars[i].setVisibility(View.VISIBLE);
                }
                imageBg.setImageResource(R.drawable.notification_phone_bg_two);
            }
        });

        starSet.playTogether(star1Animator, star2Animator, star3Animator, star4Animator, star5Animator);
        starSet.setStartDelay(100);
        starSet.start();
    }


    /**
     * Builds a pulse for stars[position] that grows from 0.2 to full scale and opacity and back
     * again, repeating forever in REVERSE mode. position must be 0 to 4 to index stars, and each
     * step lengthens the period by 20 ms.
     */
    public Animator createStarAnimator(int position) {
        ObjectAnimator starAnimator = ObjectAnimator.ofPropertyValuesHolder(stars[position], PropertyValuesHolder.ofFloat(View
                .SCALE_Y, 0.2f, 1.0f), PropertyValuesHolder.ofFloat(View.SCALE_X, 0.2f, 1.0f), PropertyValuesHolder.ofFloat(View.ALPHA, 0.2f, 1.0f));
        starAnimator.addListener(new AnimatorListenerAdapter() {


            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
            }
        });
        starAnimator.setInterpolator(new LinearInterpolator());
        starAnimator.setRepeatMode(ValueAnimator.REVERSE);
        starAnimator.setRepeatCount(ValueAnimator.INFINITE);
        starAnimator.setDuration(STAR_BASE_TIME + STAR_SCALE_TIME * position);
        return starAnimator;
    }

    /**
     * Builds, without starting, a 600 ms linear scale of headItem from 1.0 to 1.3 on both axes;
     * playHeadBounce later brings it back.
     */
    public ObjectAnimator createHeadAnimator() {
        ObjectAnimator objectAnimator = ObjectAnimator.ofPropertyValuesHolder(headItem, PropertyValuesHolder.ofFloat(View.SCALE_Y, 1.0f, 1.3f), PropertyValuesHolder
                .ofFloat(View.SCALE_X, 1.0f, 1.3f));
        objectAnimator.setDuration(HEAD_SCALE_TIME);
        objectAnimator.setInterpolator(new LinearInterpolator());
        objectAnimator.addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
            }

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
            }
        });
        return objectAnimator;
    }

    /**
     * Decides whether the device shows an on-screen navigation bar. The framework resource
     * config_showNavigationBar gives the default, and the qemu.hw.mainkeys property, read by
     * reflection on KitKat and later, overrides it: "1" means no bar and "0" forces one. When the
     * resource is absent, the property is ignored and a bar is assumed exactly when there is no
     * permanent menu key.
     */
    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    public boolean hasNavigationBar(Context context) {
        // Stays null below KitKat or when the property can't be read, so neither override applies.
        String settingsValue = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            try {

                Class<?> clazz = Class.forName("android.os.SystemProperties");
                Method method = clazz.getDeclaredMethod("get", String.class);
                method.setAccessible(true);
                settingsValue = (String) method.invoke(null, "qemu.hw.mainkeys");
            } catch (Throwable e) {
                // property not readable, fall back to the other checks
            }
        }

        boolean hasNavigationBar;
        Resources resources = context.getResources();
        // getIdentifier returns 0 when the framework has no such resource, which selects the
        // menu-key fallback.
        int id = resources.getIdentifier("config_showNavigationBar", "bool", "android");
        if (id != 0) {
            hasNavigationBar = resources.getBoolean(id);
            if ("1".equals(settingsValue)) {
                hasNavigationBar = false;
            } else if ("0".equals(settingsValue)) {
                hasNavigationBar = true;
            }
        } else {
            hasNavigationBar = !ViewConfiguration.get(context).hasPermanentMenuKey();
        }


        return hasNavigationBar;
    }

    @OnClick(R.id.back)
    public void onBackBtnPressed() {
        onBackPressed();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification_guide_layout);
        // Binds mCleanBtn, which the springs below animate, and the back button's click handler.
        ButterKnife.bind(this);
        flContainer = findViewById(R.id.fl_container);
        tooManyNotifiDes = findViewById(R.id.tv_too_many_notifi_des);
        imageBg = findViewById(R.id.image_bg);
        headItem = findViewById(R.id.head_item);
        headItemTitle = findViewById(R.id.head_item_title);
        notificationNumsContainer = findViewById(R.id.notification_nums_container);
        notificationNums = findViewById(R.id.notification_nums);
        notificationsContainer = findViewById(R.id.ll_notifications_container);
        notificationViews[0] = findViewById(R.id.notification_one);
        notificationViews[1] = findViewById(R.id.notification_two);
        notificationViews[2] = findViewById(R.id.notification_three);
        scanItem = findViewById(R.id.scan_item);
        stars[0] = findViewById(R.id.star_one);
        stars[1] = findViewById(R.id.star_two);
        stars[2] = findViewById(R.id.star_three);
        stars[3] = findViewById(R.id.star_four);
        stars[4] = findViewById(R.id.star_five);
        fileItem = findViewById(R.id.file_item);
        twitterItem = findViewById(R.id.twitter_item);
        container = findViewById(R.id.ll_container);
        // The layout differs by navigation bar: with one, only the bottom margin of flContainer
        // changes; without one, the description also gets a top margin.
        if (hasNavigationBar(getApplicationContext())) {
            FrameLayout.LayoutParams flParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            flParams.gravity = Gravity.BOTTOM;
            flParams.bottomMargin = (int) getResources().getDimension(R.dimen.nf_margin_bottom_one);
            flContainer.setLayoutParams(flParams);

        } else {
            FrameLayout.LayoutParams textParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // The cast happens before the division, so a 16.5 px margin becomes 16 and then 8.
            textParams.topMargin = (int) getResources().getDimension(R.dimen.activity_vertical_margin) / 2;
            tooManyNotifiDes.setLayoutParams(textParams);

            FrameLayout.LayoutParams flParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            flParams.gravity = Gravity.BOTTOM;
            flParams.bottomMargin = (int) getResources().getDimension(R.dimen.nf_margin_two);
            flContainer.setLayoutParams(flParams);

        }

        // The 0.5 final position given here is replaced before every start, on press and on
        // release.
        final SpringAnimation xAnim = new SpringAnimation(mCleanBtn, SpringAnimation.SCALE_X, 0.5f);
        final SpringAnimation yAnim = new SpringAnimation(mCleanBtn, SpringAnimation.SCALE_Y, 0.5f);
        mCleanBtn.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(final View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // A press while the X spring is still moving starts nothing new.
                        if (xAnim.isRunning()) {
                            // ignore the press while the spring is still running
                            return false;
                        }
                        // On press, both axes spring toward 90% with stiffness 200 and damping
                        // 0.5, so the button briefly overshoots before settling.
                        xAnim.getSpring().setStiffness(200f);
                        xAnim.getSpring().setDampingRatio(0.5f);
                        xAnim.getSpring().setFinalPosition(0.9f);
                        yAnim.getSpring().setStiffness(200f);
                        yAnim.getSpring().setDampingRatio(0.5f);
                        yAnim.getSpring().setFinalPosition(0.9f);
                        xAnim.start();
                        yAnim.start();
                        return true;
                    case MotionEvent.ACTION_MOVE:
                        return true;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:

                        // Cancel is handled like a release, so an interrupted touch also completes
                        // the guide once the spring settles.
                        releasePending = true;
                        xAnim.getSpring().setFinalPosition(1f);
                        yAnim.getSpring().setFinalPosition(1f);
                        xAnim.start();
                        yAnim.start();


                        return true;
                }
                return false;
            }
        });

        // Only the Y spring's end is watched. It also ends after a press, but releasePending is
        // false then, so nothing happens.
        yAnim.addEndListener(new DynamicAnimation.OnAnimationEndListener() {
            @Override
            public void onAnimationEnd(DynamicAnimation animation, boolean canceled, float value, float velocity) {
                if (releasePending) {
                    releasePending = false;
                    onGuideComplete();
                }
            }
        });

        // Starts the animation chain after TOO_MANY_DES_DELAY ms.
        handler.postDelayed(startRunnable, TOO_MANY_DES_DELAY);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (handler != null) {
            // Drops the pending start if the activity is destroyed within the first 800 ms.
            handler.removeCallbacksAndMessages(null);
        }
        if (headBounceAnimator != null) {
            // Listeners are removed before cancel because cancel also delivers onAnimationEnd,
            // which would start the next stage on a destroyed screen.
            headBounceAnimator.removeAllListeners();
            headBounceAnimator.cancel();
        }
        if (tooManyFadeIn != null) {
            tooManyFadeIn.removeAllListeners();
            tooManyFadeIn.cancel();
        }
        if (headSet != null) {
            for (Animator anim : headSet.getChildAnimations()) {
                if (anim != null) {
                    anim.removeAllListeners();
                    anim.cancel();
                }
            }
            headSet.removeAllListeners();
            headSet.cancel();
        }

        if (scanSet != null) {
            // For scanSet and tooManySet only the children are cancelled. With their listeners
            // gone, the scale-in end handler can no longer advance currentIndex or start another
            // dismiss step.
            for (Animator anim : scanSet.getChildAnimations()) {
                if (anim != null) {
                    anim.removeAllListeners();
                    anim.cancel();
                }
            }
        }

        if (tooManySet != null) {
            for (Animator anim : tooManySet.getChildAnimations()) {
                if (anim != null) {
                    anim.removeAllListeners();
                    anim.cancel();
                }
            }
        }

        if (starSet != null) {
            for (Animator anim : starSet.getChildAnimations()) {
                Log.d("GuideActivity", "onDestroy: endAnim");
                // Only stars still running are cancelled one by one here.
                if (anim != null && anim.isRunning()) {
                    anim.removeAllListeners();
                    anim.cancel();
                }
            }
            // The set itself is cancelled too, so stars still in its start delay never begin.
            starSet.removeAllListeners();
            starSet.cancel();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reports the screen on every resume, including each return from the settings screen.
        AnalyticsTracker.trackScreen("notification_cleaner_guide_screen");
    }
}
