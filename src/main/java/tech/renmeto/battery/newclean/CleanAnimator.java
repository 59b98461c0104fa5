package tech.renmeto.battery.newclean;

import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;

/**
 * Removes the cleaned rows: each one fades out, and once every removal has finished the callback
 * is told, once per batch of removals.
 */
public class CleanAnimator extends DefaultItemAnimator {
    private CleanAnimatorCallback callback;
    private boolean finishQueued;

    private final ItemAnimatorFinishedListener finishedListener = new ItemAnimatorFinishedListener() {
        @Override
        public void onAnimationsFinished() {
            finishQueued = false;
            if (callback != null) {
                callback.onAnimationFinished();
            }
        }
    };

    public CleanAnimator(CleanAnimatorCallback callback) {
        this.callback = callback;
        setRemoveDuration(400);
    }

    @Override
    public void onRemoveFinished(RecyclerView.ViewHolder item) {
        // The finished row is still counted as running here, so the listener waits for the last
        // removal instead of firing now.
        if (!finishQueued) {
            finishQueued = true;
            isRunning(finishedListener);
        }
    }

    public interface CleanAnimatorCallback {
        void onAnimationFinished();
    }
}
