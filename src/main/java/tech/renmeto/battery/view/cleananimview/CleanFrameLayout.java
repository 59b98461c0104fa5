/*
 * Plays a cleanup animation: one view spins, while water-drop images and then app icons appear
 * near the four corners and fly to the middle of the layout, shrinking and fading. startAnimation
 * starts the spin and posts message 1, and the handler then emits a drop every 400 ms. After
 * setStartAppAnim(true), the next drop to end calls startCleanApps; if no drop was emitted, the
 * handler makes that call. startCleanApps posts message 2, which emits one icon every 400 ms from
 * the list given to setCleanAppsList. The end of the last icon, or an empty list, runs
 * finishAnimation, which shrinks the spinning view, spins a star away and posts a
 * CleanAnimEndEvent.
 */
package tech.renmeto.battery.view.cleananimview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import tech.renmeto.battery.R;
import tech.renmeto.battery.event.EventBus;
import tech.renmeto.battery.event.model.CleanAnimEndEvent;
import tech.renmeto.battery.process.model.ProcessInfo;
import tech.renmeto.battery.util.SystemUtils;

public class CleanFrameLayout extends FrameLayout {

    /**
     * Display density, used to turn the dp amounts in the placement margins into pixels.
     */
    private float density;
    /**
     * circleMaxSize must be larger than circleMinSize, because placeCircle passes their difference
     * to Random.nextInt, which needs a positive bound.
     */
    private int circleMinSize;
    private int circleMaxSize;

    private View windView;
    private View centerView;
    private View shortcutStar;

    /**
     * Side length in pixels of every app icon view.
     */
    private int appSize = 0;
    /**
     * Both start as the display size and are replaced by the measured size in onMeasure; they turn
     * right and bottom margins into centre coordinates and set centerPos.
     */
    private int screenWidth = 0;
    private int screenHeight = 0;

    /**
     * Becomes true once the app phase has been requested, so the drop end listener and the handler
     * cannot both call startCleanApps.
     */
    private boolean finishRequested;
    /**
     * Set only through setStartAppAnim; while false, drops keep being emitted, and once true no
     * new drop is created.
     */
    private boolean appAnimStarted;

    /**
     * Target point for every flying icon, set in startAnimation to half the width and height; it
     * is (0, 0) until then.
     */
    private int[] centerPos = new int[2];
    /**
     * Spin and scale animators; the running ones are ended after the spinning view shrinks and on
     * detach.
     */
    private AnimatorSet mainAnimSet;

    private Random random;

    /**
     * Index in cleanApps of the next icon to emit, advanced only by message 2.
     */
    private int nextAppIndex = 0;

    /**
     * Counts emitted drops and is never decreased; it is only compared with zero, to tell whether
     * any drop is still going to end.
     */
    private int bubbleCount = 0;

    // 1: emit the next water drop, 2: emit the next app icon
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            switch (message.what) {
                case 1:
                    // Re-posting stops once appAnimStarted is true. The drop chain then ends, and
                    // the app phase waits for a running drop to finish. When it was set before
                    // any drop was emitted, no drop will end, so the app phase starts here.
                    if (!appAnimStarted) {
                        animateCircle();
                        bubbleCount++;
                        handler.sendEmptyMessageDelayed(1, 400);
                    } else if (bubbleCount == 0 && !finishRequested) {
                        finishRequested = true;
                        startCleanApps();
                    }
                    break;
                case 2:
                    // Stops re-posting after the last index; the handler does not finish the
                    // animation. For 3 apps, icons start at 0, 400 and 800 ms, and the last one
                    // ends at 1700 ms, where finishAnimation runs.
                    if (nextAppIndex < cleanApps.size()) {
                        animateApp(nextAppIndex);
                        nextAppIndex++;
                        handler.sendEmptyMessageDelayed(2, 400);
                    }
                    break;
                default:
                    break;
            }
            // Returning true marks the message as handled for both known and unknown codes.
            return true;
        }
    });


    private List<ProcessInfo> cleanApps = new ArrayList<>();

    /**
     * Every constructor runs initView, so the child views, sizes and Random exist before
     * startAnimation is called.
     */
    public CleanFrameLayout(@NonNull Context context) {
        super(context);
        initView();
    }

    public CleanFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public CleanFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * 动画进行中，水滴
     */
    private void animateCircle() {
        if (!appAnimStarted) {
            // nextInt(4) yields 0 to 3, one of the four corner cases in placeCircle.
            final CleanIcon circle = createCircle(random.nextInt(4));
            final View iconView = circle.icon;
            // Moving the translation from 0 to the offset computed by toTranslationX/Y carries the
            // drop's centre onto centerPos while it fades to 0.2 and shrinks to 0.45.
            ObjectAnimator alphaAndScaleAnim = ObjectAnimator.ofPropertyValuesHolder(iconView,
                    PropertyValuesHolder.ofFloat(ALPHA, 1.0f, 0.2f),
                    PropertyValuesHolder.ofFloat(SCALE_X, 1.0f, 0.45f),
                    PropertyValuesHolder.ofFloat(SCALE_Y, 1.0f, 0.45f),
                    PropertyValuesHolder.ofFloat(TRANSLATION_X, 0, toTranslationX(circle.centerX)),
                    PropertyValuesHolder.ofFloat(TRANSLATION_Y, 0, toTranslationY(circle.centerY)));
            alphaAndScaleAnim.addListener(new AnimatorListenerAdapter() {

                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);
                    // The view joins the layout only when its animation starts and leaves when it
                    // ends, so no drop view stays behind.
                    addView(iconView);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    removeView(iconView);
                    // Only the first drop to end after the switch starts the app phase;
                    // finishRequested makes later drops skip it.
                    if (appAnimStarted && !finishRequested) {
                        finishRequested = true;
                        startCleanApps();
                    }
                }
            });
            // With a new drop every 400 ms and 800 ms per drop, about two drops are on screen at
            // once.
            alphaAndScaleAnim.setDuration(800);
            alphaAndScaleAnim.setInterpolator(new LinearInterpolator());
            alphaAndScaleAnim.start();
        }
    }

    /**
     * 动画进行中，app 小图标
     *
     * @param appIndex 进度，同时也是app列表的当前操作目标
     */
    private void animateApp(final int appIndex) {
        final CleanIcon cleanIcon = createAppIcon(random.nextInt(4), appIndex);
        final View iconView = cleanIcon.icon;
        // Each icon turns by a random 270 to 449 degrees while shrinking from 1.2 to 0.55 and
        // fading to 0.2.
        ObjectAnimator appIconAnim = ObjectAnimator.ofPropertyValuesHolder(iconView,
                PropertyValuesHolder.ofFloat(ROTATION, 0, 270 + random.nextInt(180)),
                PropertyValuesHolder.ofFloat(ALPHA, 1.0f, 0.2f),
                PropertyValuesHolder.ofFloat(SCALE_X, 1.2f, 0.55f),
                PropertyValuesHolder.ofFloat(SCALE_Y, 1.2f, 0.55f),
                PropertyValuesHolder.ofFloat(TRANSLATION_X, 0, toTranslationX(cleanIcon.centerX)),
                PropertyValuesHolder.ofFloat(TRANSLATION_Y, 0, toTranslationY(cleanIcon.centerY)));
        appIconAnim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                addView(iconView);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                removeView(iconView);
                // Icons start 400 ms apart and all last 900 ms, so the one with the last index is
                // also the last to end, and only it starts the closing sequence.
                if (appIndex == cleanApps.size() - 1) {
                    finishAnimation();
                }
            }
        });
        appIconAnim.setDuration(900);
        appIconAnim.setInterpolator(new LinearInterpolator());
        appIconAnim.start();
    }

    private float toTranslationX(float targetCenterX) {
        // The offset that moves a point onto the target: with centerPos[0] = 540 and an icon
        // centre at 100, the icon moves 440 px to the right.
        return centerPos[0] - targetCenterX;
    }

    private float toTranslationY(int targetCenterY) {
        return centerPos[1] - targetCenterY;
    }

    /**
     * 动画进行中，初始app view
     *
     * @param area 所在区域
     */
    private CleanIcon createAppIcon(int area, int appIndex) {
        CleanIcon cleanIcon = new CleanIcon();
        cleanIcon.icon = new ImageView(getContext());
        // appIndex must be a valid index of cleanApps; the image comes from that entry's package
        // name through SystemUtils.
        cleanIcon.icon.setBackgroundDrawable(SystemUtils.getAppIcon(cleanApps.get(appIndex).packageName));
        placeAppIcon(cleanIcon, area);
        return cleanIcon;
    }

    /**
     * 动画进行中，初始水滴 view
     *
     * @param area 所在区域
     */
    private CleanIcon createCircle(int area) {
        CleanIcon cleanIcon = new CleanIcon();
        cleanIcon.icon = new ImageView(getContext());
        cleanIcon.icon.setBackgroundResource(R.drawable.circle_shape);
        placeCircle(cleanIcon, area);
        return cleanIcon;
    }

    private void initView() {
        // Inflates the clean_anim layout into this FrameLayout and keeps the three children that
        // finishAnimation and startAnimation animate.
        View rootView = inflate(getContext(), R.layout.clean_anim, this);
        windView = rootView.findViewById(R.id.wind);
        centerView = rootView.findViewById(R.id.center);
        shortcutStar = rootView.findViewById(R.id.shortcut_star);
        random = new Random();
        appSize = (int) getResources().getDimension(R.dimen.app_size);
        circleMinSize = (int) getResources().getDimension(R.dimen.circle_min_size);
        circleMaxSize = (int) getResources().getDimension(R.dimen.circle_max_size);
        // These display sizes are only a starting value; onMeasure overwrites them with this
        // view's own size.
        screenWidth = getResources().getDisplayMetrics().widthPixels;
        screenHeight = getResources().getDisplayMetrics().heightPixels;
        density = getResources().getDisplayMetrics().density;
        cleanApps.clear();
    }

    private void placeCircle(CleanIcon cleanIcon, int area) {
        // For example, with min 20 and max 40 the side is 20 to 39 px.
        int circleSize = circleMinSize + random.nextInt(circleMaxSize - circleMinSize);
        switch (area) {
            case 0: {//左上
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(circleSize, circleSize);
                params.gravity = Gravity.TOP;
                // The top margin spans 64 dp up to 224 dp, and the left margin spans -60 dp up to
                // +60 dp, so a drop may start partly past the left edge; with density 2 this gives
                // 128 to 447 px and -120 to 119 px.
                params.topMargin = (int) (density * 64) + random.nextInt((int) (density * 160));
                params.leftMargin = (int) (density * (-60) + random.nextInt((int) (density * 120)));
                cleanIcon.icon.setLayoutParams(params);
                // With gravity TOP and a left margin, the centre is the margin plus half the size:
                // a 30 px drop at leftMargin -20 has centerX -5.
                cleanIcon.centerX = circleSize / 2 + params.leftMargin;
                cleanIcon.centerY = circleSize / 2 + params.topMargin;
                break;
            }
            case 1: {//左下
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(circleSize, circleSize);
                params.gravity = Gravity.BOTTOM;
                params.bottomMargin = (int) (density * 64 + random.nextInt((int) (density * 160)));
                params.leftMargin = (int) (density * (-60)) + random.nextInt((int) (density * 120));
                cleanIcon.icon.setLayoutParams(params);
                cleanIcon.centerX = circleSize / 2 + params.leftMargin;
                // Bottom-anchored views are measured from the bottom edge: with height 1920,
                // bottomMargin 200 and size 30, centerY is 1920 - 200 - 15 = 1705.
                cleanIcon.centerY = screenHeight - params.bottomMargin - circleSize / 2;
                break;
            }
            case 2: {//右上
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(circleSize, circleSize);
                params.gravity = Gravity.TOP | Gravity.RIGHT;
                params.topMargin = (int) (density * 64 + random.nextInt((int) (density * 160)));
                params.rightMargin = (int) (density * (-60)) + random.nextInt((int) (density * 120));
                cleanIcon.icon.setLayoutParams(params);
                // Right-anchored views are measured from the right edge, in the same way as the
                // bottom case.
                cleanIcon.centerX = screenWidth - params.rightMargin - circleSize / 2;
                cleanIcon.centerY = params.topMargin + circleSize / 2;
                break;
            }
            case 3: {//右下
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(circleSize, circleSize);
                params.gravity = Gravity.BOTTOM | Gravity.RIGHT;
                params.bottomMargin = (int) (density * 64) + random.nextInt((int) (density * 160));
                params.rightMargin = (int) (density * (-60) + random.nextInt((int) (density * 120)));
                cleanIcon.icon.setLayoutParams(params);
                cleanIcon.centerX = screenWidth - params.rightMargin - circleSize / 2;
                cleanIcon.centerY = screenHeight - params.bottomMargin - circleSize / 2;
                break;
            }
        }
    }

    /**
     * Mirrors placeCircle but uses the fixed appSize and narrower ranges: the top or bottom margin
     * spans 64 dp up to 184 dp, and the side margin spans -60 dp up to +40 dp.
     */
    private void placeAppIcon(CleanIcon cleanIcon, int area) {
        switch (area) {
            case 0: {//左上
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(appSize, appSize);
                params.gravity = Gravity.TOP;
                params.topMargin = (int) (density * 64) + random.nextInt((int) (density * 120));
                params.leftMargin = (int) (density * (-60) + random.nextInt((int) (density * 100)));
                cleanIcon.icon.setLayoutParams(params);
                cleanIcon.centerX = appSize / 2 + params.leftMargin;
                cleanIcon.centerY = appSize / 2 + params.topMargin;
                break;
            }
            case 1: {//左下
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(appSize, appSize);
                params.gravity = Gravity.BOTTOM;
                params.bottomMargin = (int) (density * 64 + random.nextInt((int) (density * 120)));
                params.leftMargin = (int) (density * (-60)) + random.nextInt((int) (density * 100));
                cleanIcon.icon.setLayoutParams(params);
                cleanIcon.centerX = appSize / 2 + params.leftMargin;
                cleanIcon.centerY = screenHeight - params.bottomMargin - appSize / 2;
                break;
            }
            case 2: {//右上
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(appSize, appSize);
                params.gravity = Gravity.TOP | Gravity.RIGHT;
                params.topMargin = (int) (density * 64 + random.nextInt((int) (density * 120)));
                params.rightMargin = (int) (density * (-60)) + random.nextInt((int) (density * 100));
                cleanIcon.icon.setLayoutParams(params);
                cleanIcon.centerX = screenWidth - params.rightMargin - appSize / 2;
                cleanIcon.centerY = params.topMargin + appSize / 2;
                break;
            }
            case 3: {//右下
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(appSize, appSize);
                params.gravity = Gravity.BOTTOM | Gravity.RIGHT;
                params.bottomMargin = (int) (density * 64) + random.nextInt((int) (density * 120));
                params.rightMargin = (int) (density * (-60) + random.nextInt((int) (density * 100)));
                cleanIcon.icon.setLayoutParams(params);
                cleanIcon.centerX = screenWidth - params.rightMargin - appSize / 2;
                cleanIcon.centerY = screenHeight - params.bottomMargin - appSize / 2;
                break;
            }
        }
    }

    /**
     * 全属性动画结束
     */
    private void finishAnimation() {
        // The spinning view shrinks from 0.95 to 0.15, which is the end value of the earlier scale
        // animation.
        ObjectAnimator windShrink = ObjectAnimator.ofPropertyValuesHolder(windView,
                PropertyValuesHolder.ofFloat(SCALE_X, 0.95f, 0.15f),
                PropertyValuesHolder.ofFloat(SCALE_Y, 0.95f, 0.15f));
        windShrink.setDuration(600);
        windShrink.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // The view is hidden, and the main set's still-running children, including the
                // endlessly repeating spin, are ended so it stops turning.
                windView.setVisibility(GONE);

                if (mainAnimSet != null) {
                    List<Animator> animators = mainAnimSet.getChildAnimations();
                    for (Animator animator : animators) {
                        if (animator != null && animator.isRunning())
                            animator.end();
                    }
                }
            }
        });
        windShrink.setInterpolator(new LinearInterpolator());

        ObjectAnimator shortcutStarAnim = ObjectAnimator.ofPropertyValuesHolder(shortcutStar,
                PropertyValuesHolder.ofFloat(ROTATION, 0, 180),
                PropertyValuesHolder.ofFloat(SCALE_X, 0.5f, 0f),
                PropertyValuesHolder.ofFloat(SCALE_Y, 0.5f, 0f));
        shortcutStarAnim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // Posted once the star has shrunk to nothing, so listeners hear about it only
                // after the whole sequence has finished.
                EventBus.getInstance().post(new CleanAnimEndEvent());
            }

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                // Setting the start scale before making the star visible matches the animation's
                // first values.
                shortcutStar.setScaleY(0.5f);
                shortcutStar.setScaleX(0.5f);
                shortcutStar.setVisibility(VISIBLE);
            }
        });
        shortcutStarAnim.setDuration(600);
        shortcutStarAnim.setInterpolator(new LinearInterpolator());
        AnimatorSet animatorSet = new AnimatorSet();
        // Runs 800 ms after the call, then the shrink for 600 ms and the star for 600 ms, so the
        // end event arrives about 2000 ms later.
        animatorSet.playSequentially(windShrink, shortcutStarAnim);
        animatorSet.setStartDelay(800);
        animatorSet.start();//小风车消失,shortcutStar出现（闪动+缩小）
    }

    /**
     * 入口：动画开始
     */
    public void startAnimation() {
        windView.setScaleX(1.05f);
        windView.setScaleY(1.05f);
        // Uses the size known at call time: the measured size if the layout has been measured,
        // otherwise the display size.
        centerPos[0] = screenWidth / 2;
        centerPos[1] = screenHeight / 2;

        //旋转
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(windView, ROTATION, 0, -360);
        objectAnimator.setDuration(1200);
        // It repeats endlessly, so only finishAnimation or onDetachedFromWindow stops the spin.
        objectAnimator.setRepeatCount(ValueAnimator.INFINITE);
        // Each turn jumps back to 0 degrees, giving one
        // counter-clockwise turn every 1200 ms.
        objectAnimator.setRepeatMode(ValueAnimator.RESTART);
        objectAnimator.setInterpolator(new LinearInterpolator());
        //缩放比偏移
        ObjectAnimator scaleAnim = ObjectAnimator.ofPropertyValuesHolder(windView,
                PropertyValuesHolder.ofFloat(SCALE_Y, 1.05f, 0.95f),
                PropertyValuesHolder.ofFloat(SCALE_X, 1.05f, 0.95f));
        // Begins after one full turn (1200 ms) and settles the scale from 1.05 to 0.95 over 800
        // ms.
        scaleAnim.setDuration(800);
        scaleAnim.setStartDelay(1200);
        scaleAnim.setInterpolator(new LinearInterpolator());

        mainAnimSet = new AnimatorSet();
        mainAnimSet.playTogether(objectAnimator, scaleAnim);
        mainAnimSet.start();
        // The first drop is emitted at once; the handler chains the rest every 400 ms.
        handler.sendEmptyMessage(1);
    }

    public void startCleanApps() {
        // With no apps, the icon phase is skipped and the closing sequence runs directly.
        if (cleanApps.size() <= 0) {
            finishAnimation();
        } else {
            handler.sendEmptyMessage(2);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Removes pending messages 1 and 2, so no drop or icon view is created after detach.
        handler.removeCallbacksAndMessages(null);

        if (mainAnimSet != null) {
            List<Animator> animators = mainAnimSet.getChildAnimations();
            // Only the main set's animators are ended here; drops, icons and the closing set
            // already started keep running until they finish.
            for (Animator animator : animators) {
                if (animator != null && animator.isRunning())
                    animator.end();
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The placement code and centerPos then work in this layout's own size instead of the
        // display size.
        screenWidth = getMeasuredWidth();
        screenHeight = getMeasuredHeight();
    }

    public void setCleanAppsList(List<ProcessInfo> list) {
        // Replaces the apps held so far with a copy of the given ones, so the caller's list is
        // neither emptied nor followed afterwards. The list must not be null.
        cleanApps.clear();
        cleanApps.addAll(list);
    }

    /**
     * The switch from drops to app icons happens through the next drop that ends, or at once when
     * this is set true before the first drop.
     */
    public void setStartAppAnim(boolean isAnimStart) {
        appAnimStarted = isAnimStart;
    }
}
