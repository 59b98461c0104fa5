/*
 * Draws a filled, anti-aliased circle whose colour, centre and radius are fixed when it is built;
 * draw paints that circle onto whatever canvas it is given.
 */
package tech.renmeto.battery.circle;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;

public class CircleDrawable extends Drawable {

    private int color;
    private int centerX;
    private int centerY;
    private float radius;
    private final Paint paint;

    public CircleDrawable(int color, int centerX, int centerY, float radius) {
        this.color = color;
        this.radius = radius;
        this.centerX = centerX;
        this.centerY = centerY;
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(color);
    }

    @Override
    public void draw(Canvas canvas) {
        // The centre is used as given in canvas units and is not offset by getBounds, so changing
        // the drawable's bounds does not move the circle.
        canvas.drawCircle(centerX, centerY, radius, paint);
    }

    @Override
    public void setAlpha(int alpha) {

    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {

    }

    @Override
    public int getOpacity() {
        return 0;
    }
}
