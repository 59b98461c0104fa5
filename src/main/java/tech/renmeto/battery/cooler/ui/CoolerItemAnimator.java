package tech.renmeto.battery.cooler.ui;

import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;

/**
 * Keeps the cool-down button disabled while removed rows animate away, and enables it again once
 * every running item animation has finished.
 */
public class CoolerItemAnimator extends DefaultItemAnimator {

    public interface ButtonStateListener {
        void setCoolButtonEnabled(boolean enabled);
    }

    private final ButtonStateListener listener;

    public CoolerItemAnimator(ButtonStateListener listener) {
        this.listener = listener;
    }

    @Override
    public void onRemoveStarting(RecyclerView.ViewHolder item) {
        listener.setCoolButtonEnabled(false);
    }

    @Override
    public void onRemoveFinished(RecyclerView.ViewHolder item) {
        // Called back at once when nothing else runs, else when the last animation ends.
        isRunning(new ItemAnimatorFinishedListener() {
            @Override
            public void onAnimationsFinished() {
                listener.setCoolButtonEnabled(true);
            }
        });
    }
}
