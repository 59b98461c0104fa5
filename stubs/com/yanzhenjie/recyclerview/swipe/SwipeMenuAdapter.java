package com.yanzhenjie.recyclerview.swipe;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

/**
 * Stand-in for the swipe list's adapter base (com.yanzhenjie.recyclerview.swipe.SwipeMenuAdapter):
 * a subclass builds each row in two steps, first its content view, then the holder around it.
 */
public abstract class SwipeMenuAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    /** Builds the content view for a row of this view type. */
    public abstract View onCreateContentView(ViewGroup parent, int viewType);

    /** Wraps a content view from onCreateContentView in its holder. */
    public abstract VH onCompatCreateViewHolder(View realContentView, int viewType);

    @Override
    public final VH onCreateViewHolder(ViewGroup parent, int viewType) {
        return onCompatCreateViewHolder(onCreateContentView(parent, viewType), viewType);
    }
}
