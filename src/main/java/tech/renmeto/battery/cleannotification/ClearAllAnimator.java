/*
 * Queues removed rows in animateRemove and starts them together in runPendingAnimations, each with
 * a start delay growing by ROW_DELAY. A holder sits in pendingRemoves until its batch starts and
 * in runningRemoves until its slide ends; isRunning counts both along with DefaultItemAnimator's
 * own work. When the last animation of any kind finishes, requestClose fires the callback, guarded
 * so it happens once per animator.
 */
package tech.renmeto.battery.cleannotification;

import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPropertyAnimatorListenerAdapter;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * "Clean all": removed rows slide out to the right one after the other, top row first, fading as
 * they go. Once the last removal has ended the callback is asked, once, to close the screen. Other
 * changes are left to DefaultItemAnimator.
 */
public class ClearAllAnimator extends DefaultItemAnimator {

    public interface Callback {
        void onCloseRequested();
    }

    /**
     * Delay between the starts of two rows' slides.
     */
    private static final long ROW_DELAY = 60;

    private final Callback callback;
    private final List<RecyclerView.ViewHolder> pendingRemoves = new ArrayList<>();
    private final List<RecyclerView.ViewHolder> runningRemoves = new ArrayList<>();
    private boolean closeRequested;

    public ClearAllAnimator(Callback callback) {
        this.callback = callback;
    }

    @Override
    public boolean animateRemove(RecyclerView.ViewHolder holder) {
        // Settles any animation still on this holder first, so it is not tracked twice.
        endAnimation(holder);
        pendingRemoves.add(holder);
        // Returning true makes RecyclerView call runPendingAnimations later.
        return true;
    }

    @Override
    public void runPendingAnimations() {
        super.runPendingAnimations();
        // A copy is walked so removals queued while these start wait for the next batch. Example:
        // five rows get delays 0, 60, 120, 180 and 240 ms, in the order animateRemove saw them.
        List<RecyclerView.ViewHolder> removes = new ArrayList<>(pendingRemoves);
        pendingRemoves.clear();
        for (int i = 0; i < removes.size(); i++) {
            animateRemoveImpl(removes.get(i), i * ROW_DELAY);
        }
    }

    private void animateRemoveImpl(final RecyclerView.ViewHolder holder, long delay) {
        runningRemoves.add(holder);
        View view = holder.itemView;
        ViewCompat.animate(view).translationX(view.getWidth()).alpha(0).setStartDelay(delay)
                .setDuration(getRemoveDuration()).setListener(new ViewPropertyAnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(View view) {
                dispatchRemoveStarting(holder);
            }

            @Override
            public void onAnimationEnd(View view) {
                // ViewCompat.animate hands back the view's one animator, so its listener and delay
                // are cleared before a later animation reuses it.
                ViewCompat.animate(view).setListener(null).setStartDelay(0);
                // The view goes back to the pool, so it must look like a fresh row again.
                resetView(view);
                dispatchRemoveFinished(holder);
                runningRemoves.remove(holder);
                // Only the last animation to end passes this check and closes the screen.
                if (!isRunning()) {
                    dispatchAnimationsFinished();
                    requestClose();
                }
            }
        }).start();
    }

    private void requestClose() {
        if (!closeRequested) {
            closeRequested = true;
            callback.onCloseRequested();
        }
    }

    private void resetView(View view) {
        view.setTranslationX(0);
        view.setAlpha(1);
    }

    @Override
    public void endAnimation(RecyclerView.ViewHolder item) {
        ViewCompat.animate(item.itemView).cancel();
        // A remove that never started is finished on the spot, with the row reset.
        if (pendingRemoves.remove(item)) {
            resetView(item.itemView);
            dispatchRemoveFinished(item);
        }
        super.endAnimation(item);
    }

    @Override
    public void endAnimations() {
        // Walked backwards so removing by index does not skip entries.
        for (int i = pendingRemoves.size() - 1; i >= 0; i--) {
            RecyclerView.ViewHolder holder = pendingRemoves.remove(i);
            resetView(holder.itemView);
            dispatchRemoveFinished(holder);
        }
        // Running slides are only cancelled here; their entries leave runningRemoves in the end
        // listener.
        for (int i = runningRemoves.size() - 1; i >= 0; i--) {
            ViewCompat.animate(runningRemoves.get(i).itemView).cancel();
        }
        super.endAnimations();
    }

    @Override
    public boolean isRunning() {
        return !pendingRemoves.isEmpty() || !runningRemoves.isEmpty() || super.isRunning();
    }
}
