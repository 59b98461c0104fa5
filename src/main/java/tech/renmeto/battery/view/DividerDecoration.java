/*
 * Reserves space after each row in getItemOffsets and paints a solid bar into that space in
 * onDraw. Both methods skip whatever row isLast reports, so the reserved gaps and the drawn bars
 * stay in step. The colour and pixel thickness are read from resources once, in the constructor.
 */
package tech.renmeto.battery.view;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * A line of the given colour and thickness after each row but the last: below it in a vertical
 * list, to its right in a horizontal one (orientation as in LinearLayoutManager).
 */
public class DividerDecoration extends RecyclerView.ItemDecoration {

    private final Paint paint = new Paint();
    /**
     * Thickness in whole pixels, taken from the dimension resource.
     */
    private final int size;
    private final int orientation;

    public DividerDecoration(Resources resources, int colorRes, int sizeRes, int orientation) {
        paint.setColor(resources.getColor(colorRes));
        this.size = resources.getDimensionPixelSize(sizeRes);
        this.orientation = orientation;
    }

    private boolean isLast(View child, RecyclerView parent) {
        int position = parent.getChildAdapterPosition(child);
        RecyclerView.Adapter adapter = parent.getAdapter();
        // With no adapter, every row counts as last, so no offsets or lines appear.
        return adapter == null || position == adapter.getItemCount() - 1;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (isLast(view, parent)) {
            outRect.set(0, 0, 0, 0);
        } else if (orientation == LinearLayoutManager.VERTICAL) {
            outRect.set(0, 0, 0, size);
        } else {
            outRect.set(0, 0, size, 0);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (isLast(child, parent)) {
                continue;
            }
            if (orientation == LinearLayoutManager.VERTICAL) {
                // Adding the translation makes the line follow its row while the row animates.
                float top = child.getBottom() + child.getTranslationY();
                // Spans the list's width inside its padding and fills the size pixels that
                // getItemOffsets reserved below the row.
                c.drawRect(parent.getPaddingLeft(), top, parent.getWidth() - parent.getPaddingRight(), top + size, paint);
            } else {
                // In a horizontal list, the bar sits in the gap to the row's right and spans the
                // height inside the padding.
                float left = child.getRight() + child.getTranslationX();
                c.drawRect(left, parent.getPaddingTop(), left + size, parent.getHeight() - parent.getPaddingBottom(), paint);
            }
        }
    }
}
