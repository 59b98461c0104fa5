package tech.renmeto.battery.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * A clickable row container that shows the theme's touch feedback when it has no background of
 * its own.
 */
public class BatteryRippleLayout extends FrameLayout {

    public BatteryRippleLayout(Context context) {
        super(context);
        init();
    }

    public BatteryRippleLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setClickable(true);
        if (getBackground() == null) {
            TypedArray a = getContext().obtainStyledAttributes(new int[]{android.R.attr.selectableItemBackground});
            setBackground(a.getDrawable(0));
            a.recycle();
        }
    }
}
