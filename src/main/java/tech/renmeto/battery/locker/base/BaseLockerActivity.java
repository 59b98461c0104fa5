/*
 * Wraps each lock screen's own layout in a swipe-to-close container. Subclasses supply the layout
 * and set up their views. The container ignores drags until a subclass calls
 * getSwipeBackLayout().setEnablePullToBack(true).
 */
package tech.renmeto.battery.locker.base;

import android.os.Bundle;
import android.support.annotation.Nullable;

import butterknife.ButterKnife;

import tech.renmeto.battery.BaseActivity;
import tech.renmeto.battery.locker.base.swipe.SlideDirection;
import tech.renmeto.battery.locker.base.swipe.SwipeBackLayout;

/**
 * Base of the lock screens: the layout from getLayoutId() goes inside a SwipeBackLayout, the views
 * are bound, and then initViews runs.
 */
public abstract class BaseLockerActivity extends BaseActivity {

    private SwipeBackLayout swipeBackLayout;

    public abstract int getLayoutId();

    public abstract void initViews();

    public SwipeBackLayout getSwipeBackLayout() {
        return swipeBackLayout;
    }

    /**
     * Works only after onCreate has built the layout; before that the field is null.
     */
    public void setDragDirection(SlideDirection direction) {
        swipeBackLayout.setDragDirection(direction);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        swipeBackLayout = new SwipeBackLayout(this);
        swipeBackLayout.addView(getLayoutInflater().inflate(getLayoutId(), swipeBackLayout, false));
        setContentView(swipeBackLayout);
        // Binding comes after setContentView, so the views exist for ButterKnife and for
        // initViews.
        ButterKnife.bind(this);
        initViews();
    }
}
