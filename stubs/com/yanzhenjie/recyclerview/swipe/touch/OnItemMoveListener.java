package com.yanzhenjie.recyclerview.swipe.touch;

/**
 * Stand-in for the swipe list's move listener
 * (com.yanzhenjie.recyclerview.swipe.touch.OnItemMoveListener): hears rows dragged to another
 * position and rows swiped away, by adapter position.
 */
public interface OnItemMoveListener {

    /** A row was dragged from one position to another; returns whether the move was made. */
    boolean onItemMove(int fromPosition, int toPosition);

    /** The row at this position was swiped away. */
    void onItemDismiss(int position);
}
