package tech.renmeto.battery.windowmanager;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import tech.renmeto.battery.R;

/**
 * The normal clean's animation: a ring spins while each app's icon, set by the caller, shrinks
 * into it. When an icon is gone the listener is asked for the next app (skipCurrentApp); after
 * finishAnim the view fades out and the listener is asked to finish (scheduleFinish).
 */
public class DeepCleanAnimView extends FrameLayout {
    private ImageView ring;
    private ImageView icon;
    private TextView name;
    private ObjectAnimator ringAnim;
    private Animator appAnim;
    private Animator finishAnim;
    private AnimViewListener listener;

    public DeepCleanAnimView(Context context) {
        super(context);
        init(context);
    }

    public DeepCleanAnimView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.deep_clean_anim_view, this, true);
        ring = (ImageView) findViewById(R.id.deep_clean_anim_ring);
        icon = (ImageView) findViewById(R.id.deep_clean_anim_icon);
        name = (TextView) findViewById(R.id.deep_clean_anim_name);
    }

    public void setNormalCleanAnimEndListener(AnimViewListener listener) {
        this.listener = listener;
    }

    public void startAnim() {
        setAlpha(1);
        if (ringAnim == null) {
            ringAnim = ObjectAnimator.ofFloat(ring, View.ROTATION, 0, 360);
            ringAnim.setDuration(1000);
            ringAnim.setRepeatCount(ValueAnimator.INFINITE);
            ringAnim.setInterpolator(new LinearInterpolator());
        }
        ringAnim.start();
    }

    /**
     * Shows the next app's icon and shrinks it into the ring; the listener hears when it is gone.
     */
    public void setImageDrawable(Drawable drawable) {
        icon.setImageDrawable(drawable);
        if (appAnim != null) {
            appAnim.cancel();
        }
        appAnim = ObjectAnimator.ofPropertyValuesHolder(icon,
                PropertyValuesHolder.ofFloat(View.SCALE_X, 1f, 0f),
                PropertyValuesHolder.ofFloat(View.SCALE_Y, 1f, 0f),
                PropertyValuesHolder.ofFloat(View.ALPHA, 1f, 0f));
        appAnim.setDuration(600);
        appAnim.setInterpolator(new AccelerateInterpolator());
        appAnim.addListener(new EndListener() {
            @Override
            void onEnd() {
                if (listener != null) {
                    listener.skipCurrentApp();
                }
            }
        });
        appAnim.start();
    }

    public void setAppName(String appName) {
        name.setText(appName);
    }

    /**
     * Fades the view out after the last app; the listener is then asked to finish the clean.
     */
    public void finishAnim() {
        icon.setImageDrawable(null);
        name.setText(null);
        finishAnim = ObjectAnimator.ofFloat(this, View.ALPHA, 1f, 0f);
        finishAnim.setDuration(300);
        finishAnim.addListener(new EndListener() {
            @Override
            void onEnd() {
                setVisibility(View.GONE);
                if (listener != null) {
                    listener.scheduleFinish();
                }
            }
        });
        finishAnim.start();
    }

    /**
     * Stops every animation without telling the listener.
     */
    public void stopAnim() {
        if (ringAnim != null) {
            ringAnim.cancel();
        }
        if (appAnim != null) {
            appAnim.cancel();
        }
        if (finishAnim != null) {
            finishAnim.cancel();
        }
    }

    /**
     * Calls onEnd only when the animation ran to its end, not when it was cancelled.
     */
    private abstract static class EndListener extends AnimatorListenerAdapter {
        private boolean cancelled;

        @Override
        public void onAnimationCancel(Animator animation) {
            cancelled = true;
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            if (!cancelled) {
                onEnd();
            }
        }

        abstract void onEnd();
    }

    public interface AnimViewListener {
        void skipCurrentApp();

        void scheduleFinish();
    }
}
