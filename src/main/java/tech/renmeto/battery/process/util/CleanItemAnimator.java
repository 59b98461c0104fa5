/*
 * Gives rows their own add animation beside DefaultItemAnimator's work by tracking two lists.
 * animateAdd parks a holder in pendingAdds, already offset and transparent. runPendingAnimations
 * moves each one into runningAdds and starts it. The end callback then drops it and reports
 * completion once nothing is left. endAnimation, endAnimations and isRunning are overridden so
 * that these lists count together with the superclass's own bookkeeping.
 */
package tech.renmeto.battery.process.util;

import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPropertyAnimatorListener;
import android.support.v4.view.ViewPropertyAnimatorListenerAdapter;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Slides added rows in from the right while they fade in. A ViewHolder that implements
 * {@link ViewHolderAnimator} plays its own add animation instead. Moves, changes and removals are
 * left to DefaultItemAnimator.
 */
public class CleanItemAnimator extends DefaultItemAnimator {
    private List<RecyclerView.ViewHolder> pendingAdds = new ArrayList<>();
    private List<RecyclerView.ViewHolder> runningAdds = new ArrayList<>();

    @Override
    public boolean animateAdd(RecyclerView.ViewHolder holder) {
        // Settles any animation already on this view first, so the offset and alpha below start
        // from a known state.
        endAnimation(holder);
        // The row starts one full view width to the right; a view not yet laid out has width 0 and
        // only fades in.
        holder.itemView.setTranslationX(holder.itemView.getWidth());
        holder.itemView.setAlpha(0);
        pendingAdds.add(holder);
        // Returning true asks RecyclerView to call runPendingAnimations later.
        return true;
    }

    @Override
    public void runPendingAnimations() {
        // The superclass runs the removes, moves and changes; the adds below start in the same
        // pass rather than waiting for those.
        super.runPendingAnimations();
        // Iterates over a copy so the pending list can be emptied before any add starts.
        List<RecyclerView.ViewHolder> adds = new ArrayList<>(pendingAdds);
        pendingAdds.clear();
        for (RecyclerView.ViewHolder holder : adds) {
            animateAddImpl(holder);
        }
    }

    private void animateAddImpl(final RecyclerView.ViewHolder holder) {
        runningAdds.add(holder);
        ViewPropertyAnimatorListener listener = new ViewPropertyAnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(View view) {
                dispatchAddStarting(holder);
            }

            @Override
            public void onAnimationCancel(View view) {
                // A cancelled add snaps to its resting place at full opacity, so no row is left
                // off-screen or invisible.
                resetView(view);
            }

            @Override
            public void onAnimationEnd(View view) {
                // Clears the listener so later animations on this reused view do not fire this
                // holder's callbacks.
                ViewCompat.animate(view).setListener(null);
                dispatchAddFinished(holder);
                // The holder is removed before the check below, so isRunning no longer counts it.
                runningAdds.remove(holder);
                dispatchFinishedWhenDone();
            }
        };
        // Such a holder has to start an animation that reports to this listener; otherwise
        // dispatchAddFinished is never called and the holder stays in runningAdds.
        if (holder instanceof ViewHolderAnimator) {
            ((ViewHolderAnimator) holder).animateAddWith(holder, listener);
        } else {
            ViewCompat.animate(holder.itemView).translationX(0).alpha(1)
                    .setDuration(getAddDuration()).setListener(listener).start();
        }
    }

    private void resetView(View view) {
        view.setTranslationX(0);
        view.setAlpha(1);
    }

    private void dispatchFinishedWhenDone() {
        if (!isRunning()) {
            dispatchAnimationsFinished();
        }
    }

    @Override
    public void endAnimation(RecyclerView.ViewHolder item) {
        ViewCompat.animate(item.itemView).cancel();
        // An add that has not started yet has no listener, so it is reset and finished here
        // directly.
        if (pendingAdds.remove(item)) {
            resetView(item.itemView);
            dispatchAddFinished(item);
        }
        super.endAnimation(item);
    }

    @Override
    public void endAnimations() {
        // Walks backwards so that removing by index does not shift the entries still to visit.
        for (int i = pendingAdds.size() - 1; i >= 0; i--) {
            RecyclerView.ViewHolder holder = pendingAdds.remove(i);
            resetView(holder.itemView);
            dispatchAddFinished(holder);
        }
        for (int i = runningAdds.size() - 1; i >= 0; i--) {
            ViewCompat.animate(runningAdds.get(i).itemView).cancel();
        }
        super.endAnimations();
    }

    @Override
    public boolean isRunning() {
        return !pendingAdds.isEmpty() || !runningAdds.isEmpty() || super.isRunning();
    }
}
