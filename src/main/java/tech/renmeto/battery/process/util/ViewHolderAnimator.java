package tech.renmeto.battery.process.util;

import android.support.v4.view.ViewPropertyAnimatorListener;
import android.support.v7.widget.RecyclerView;

/**
 * Animation hooks for RecyclerView items being added or removed. The With variants take a listener
 * that receives the start and end callbacks.
 */
public interface ViewHolderAnimator {
    /**
     * Animate a ViewHolder when an item is removed from the {@link RecyclerView}
     * @param viewHolder
     */
    void animateRemove(RecyclerView.ViewHolder viewHolder);

    /**
     * Animate a ViewHolder when an item is removed from the {@link RecyclerView}
     *
     * @param viewHolder
     * @param listener   The listener with the hooks for the start and the end of the animation.
     */
    void animateRemoveWith(RecyclerView.ViewHolder viewHolder, ViewPropertyAnimatorListener listener);

    /**
     * Animate a ViewHolder when an item is added to the {@link RecyclerView}
     *
     * @param viewHolder
     */
    void animateAdd(RecyclerView.ViewHolder viewHolder);

    /**
     * Animate a ViewHolder when an item is added to the {@link RecyclerView}
     *
     * @param viewHolder
     * @param listener   The listener with the hooks for the start and the end of the animation.
     */
    void animateAddWith(RecyclerView.ViewHolder viewHolder, ViewPropertyAnimatorListener listener);
}
