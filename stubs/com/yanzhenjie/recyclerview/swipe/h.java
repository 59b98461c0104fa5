package com.yanzhenjie.recyclerview.swipe;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

/**
 * Stand-in for the swipe list's adapter base (com.yanzhenjie.recyclerview.swipe.h): a subclass
 * makes a row's view and then its holder, in two steps, instead of onCreateViewHolder.
 */
public abstract class h<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    /** Makes the view of a row of the given type. */
    public abstract View a(ViewGroup parent, int viewType);

    /** Makes the holder of a row view made by a(ViewGroup, int). */
    public abstract VH a(View itemView, int viewType);

    @Override
    public final VH onCreateViewHolder(ViewGroup parent, int viewType) {
        return a(a(parent, viewType), viewType);
    }
}
