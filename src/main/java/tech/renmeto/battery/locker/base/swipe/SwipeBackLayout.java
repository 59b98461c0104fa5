/*
 * Two touch handlers share one gesture through downX, downY and dragging. onInterceptTouchEvent
 * watches touches meant for the child views and claims the gesture once a move is long enough,
 * mostly sideways and in the drag direction. onTouchEvent then moves the first child with the
 * finger and, on release, slides it out or back.
 */
package tech.renmeto.battery.locker.base.swipe;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * Holds a screen's content and lets it be dragged sideways. Released past a third of the width in
 * the drag direction, the content slides out and the activity finishes; released short of it, the
 * content slides back.
 */
public class SwipeBackLayout extends FrameLayout {

    private final int touchSlop;
    /**
     * False by default, so every touch passes through until it is turned on.
     */
    private boolean enablePullToBack;
    private SlideDirection dragDirection = SlideDirection.LEFT;
    private float downX, downY;
    /**
     * Set during a move and cleared on release, so only a real drag decides between sliding out
     * and sliding back.
     */
    private boolean dragging;

    public SwipeBackLayout(Context context) {
        super(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setEnablePullToBack(boolean enable) {
        enablePullToBack = enable;
    }

    public void setDragDirection(SlideDirection direction) {
        dragDirection = direction;
    }

    private View getContent() {
        return getChildCount() > 0 ? getChildAt(0) : null;
    }

    /**
     * The drag distance turned into the content's offset: only movement in the drag direction
     * counts, at most the full width.
     */
    private float offsetFor(float dx) {
        switch (dragDirection) {
            case LEFT:
            default:
                // Example with a width of 1080: dx -300 gives -300; dx 200 gives 0, since
                // rightward moves do not count; dx -1500 gives -1080.
                return Math.max(-getWidth(), Math.min(0, dx));
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!enablePullToBack || getContent() == null) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // The down point is kept here because the down goes to the children; later events
                // reach onTouchEvent only once this method returns true.
                downX = ev.getX();
                downY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - downX;
                // Taken over only when the move is mostly sideways and leads the right way.
                if (Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(ev.getY() - downY)
                        && offsetFor(dx) != 0) {
                    dragging = true;
                }
                break;
        }
        // Returning true takes the gesture: the child gets ACTION_CANCEL and the remaining events
        // come to onTouchEvent.
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        View content = getContent();
        if (!enablePullToBack || content == null) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                dragging = true;
                content.setTranslationX(offsetFor(ev.getX() - downX));
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    float offset = offsetFor(ev.getX() - downX);
                    // Example with a width of 900: released at -350 the content slides out, at
                    // -250 it slides back. A cancel always slides back.
                    if (ev.getActionMasked() == MotionEvent.ACTION_UP
                            && Math.abs(offset) > getWidth() / 3f) {
                        slideOut(content, offset);
                    } else {
                        // Clearing the listener stops a finish listener that slideOut left on this
                        // view's animator from firing at the end of this slide back.
                        content.animate().translationX(0).setDuration(200).setListener(null).start();
                    }
                }
                return true;
        }
        return true;
    }

    private void slideOut(View content, float offset) {
        // The sign keeps the side of the drag: an offset of -350 on a width of 900 animates to
        // -900.
        content.animate().translationX(Math.signum(offset) * getWidth()).setDuration(200)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        if (getContext() instanceof Activity) {
                            ((Activity) getContext()).finish();
                        }
                    }
                }).start();
    }
}
