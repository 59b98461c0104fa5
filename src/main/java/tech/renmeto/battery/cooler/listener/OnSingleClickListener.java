package tech.renmeto.battery.cooler.listener;

import android.os.SystemClock;
import android.view.View;

/**
 * A click listener that ignores clicks coming faster than MIN_CLICK_INTERVAL after the last one it
 * passed on, so a double tap opens a screen only once.
 */
public abstract class OnSingleClickListener implements View.OnClickListener {

    private static final long MIN_CLICK_INTERVAL = 600;

    // Starts one interval back, so the first click passes even right after boot.
    private long lastClickTime = -MIN_CLICK_INTERVAL;

    @Override
    public void onClick(View v) {
        long now = SystemClock.elapsedRealtime();
        if (now - lastClickTime >= MIN_CLICK_INTERVAL) {
            lastClickTime = now;
            onSingleClick(v);
        }
    }

    protected abstract void onSingleClick(View v);
}
