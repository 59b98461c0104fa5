/*
 * Root frame that paints one solid background colour and remembers it, so callers can read back
 * the colour last set.
 */
package tech.renmeto.battery.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import tech.renmeto.battery.R;

/**
 * The main page's root: its whole background is one colour, blue until set otherwise.
 */
public class MainFrameLayout extends FrameLayout {

    private int bgColor;

    public MainFrameLayout(Context context) {
        super(context);
        setBgColor(getResources().getColor(R.color.main_bg_color_blue));
    }

    public MainFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBgColor(getResources().getColor(R.color.main_bg_color_blue));
    }

    public void setBgColor(int color) {
        // Only setBgColor updates the stored value; setting the background any other way leaves
        // getBgColor returning the old colour.
        bgColor = color;
        setBackgroundColor(color);
    }

    public int getBgColor() {
        return bgColor;
    }
}
