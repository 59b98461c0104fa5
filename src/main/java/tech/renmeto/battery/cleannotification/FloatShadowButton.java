/*
 * A frame holding one image that grows by 10% while pressed and shrinks back when the touch ends.
 * All three constructors run the same setup, which inflates the layout into this frame and builds
 * the animators once. dispatchTouchEvent drives the press feedback and still passes every event on
 * to normal dispatch. A third animator drops the frame from 200 pixels below its place with a
 * bounce, and makes it visible as the drop starts.
 */
package tech.renmeto.battery.cleannotification;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.BounceInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import tech.renmeto.battery.R;

public class FloatShadowButton extends FrameLayout {

    private ImageView cleanButton;
    private ObjectAnimator scaleUpAnimator;
    private ObjectAnimator scaleDownAnimator;
    private ObjectAnimator bounceAnimator;

    public FloatShadowButton(Context context) {
        super(context);
        initView();
    }

    public FloatShadowButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public FloatShadowButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        LayoutInflater cleanInflater = (LayoutInflater) getContext().getSystemService
                (Context.LAYOUT_INFLATER_SERVICE);
        // With attachToRoot set to true, the inflated views are added to this frame and the frame
        // itself is returned, so the lookup below searches this view.
        View cleanView = cleanInflater.inflate(R.layout.include_clean_bounce_button, this, true);
        cleanButton = (ImageView) cleanView.findViewById(R.id.clean_btn_iv);
        // setElevation exists only from Lollipop on; older versions skip it and show no shadow.
        // The value 10 is in pixels.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            setElevation(10);
        }

        // Both scale animators run for 100 ms. Scale-up goes from 1.0 to 1.1 and scale-down from
        // 1.1 back to 1.0, so they only match when used as a pair.
        scaleUpAnimator = ObjectAnimator.ofPropertyValuesHolder(this, PropertyValuesHolder
                .ofFloat("scaleX", 1.0f, 1.1f), PropertyValuesHolder.ofFloat("scaleY", 1.0f, 1.1f));
        scaleUpAnimator.setDuration(100);
        scaleUpAnimator.setInterpolator(new AccelerateInterpolator());
        scaleDownAnimator = ObjectAnimator.ofPropertyValuesHolder(this, PropertyValuesHolder
                .ofFloat("scaleX", 1.1f, 1.0f), PropertyValuesHolder.ofFloat("scaleY", 1.1f, 1.0f));
        scaleDownAnimator.setDuration(100);
        scaleDownAnimator.setInterpolator(new AccelerateInterpolator());

        // translationY starts 200 px below the laid-out position and settles at 0 over 800 ms. The
        // bounce interpolator makes it rebound a few times before it rests.
        bounceAnimator = ObjectAnimator.ofFloat(this, "translationY",
                new float[]{200f, 0f});
        bounceAnimator.setInterpolator(new BounceInterpolator());
        bounceAnimator.setDuration(800);
        bounceAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                // Visibility is set when the drop starts, so a frame that was hidden appears at
                // the moment the drop begins.
                setVisibility(VISIBLE);
            }
        });
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The feedback is started during dispatch, not in onTouchEvent, so it also runs when a
        // child view consumes the touch.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            scaleUpAnimator.start();
        } else if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL
                || ev.getAction() == MotionEvent.ACTION_OUTSIDE) {
            Log.d("FloatShadowButton", "onInterceptTouchEvent: ");
            // A release within 100 ms of the press ends the scale-up at once, snapping it to 1.1.
            // The scale-down then starts from the value it expects instead of jumping from a
            // partly grown size.
            if (scaleUpAnimator.isRunning()) {
                scaleUpAnimator.end();
            }
            scaleDownAnimator.start();
        }
        // The super result is returned unchanged, so the animation never changes which view
        // handles the touch.
        return super.dispatchTouchEvent(ev);
    }


    /**
     * Only the inner image is replaced; the frame's size, elevation and animators stay as they
     * are.
     */
    public void setCleanButtonDrawable(Drawable drawable) {
        cleanButton.setImageDrawable(drawable);
    }


}
