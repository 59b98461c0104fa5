package tech.renmeto.battery.view;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import tech.renmeto.battery.R;

/**
 * A frame whose background is a vertical gradient, the start colour at the top and the end colour
 * at the bottom; plain blue until set.
 */
public class CustomFrameLayoutTwo extends FrameLayout {

    private GradientDrawable gradient;

    public CustomFrameLayoutTwo(Context context) {
        super(context);
        init();
    }

    public CustomFrameLayoutTwo(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        int blue = getResources().getColor(R.color.main_bg_color_blue);
        gradient = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{blue, blue});
        setBackground(gradient);
    }

    public void setGradientColors(int startColor, int endColor) {
        gradient.setColors(new int[]{startColor, endColor});
    }
}
