/*
 * Draws a faint full ring and a bright quarter arc on the same oval, with the arc's start angle
 * set by progress. attach must run before use: until then size is 0, so the intrinsic width and
 * height are 0 and the oval is empty. setAlpha scales both paints, keeping the ring fainter than
 * the arc.
 */
package tech.renmeto.battery.cooler.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

/**
 * The scanning icon: a faint ring with a bright arc that turns once as the progress goes from 0
 * to 1. attach sizes it and sets its own bounds, so it can be set as a compound drawable as is.
 */
public class ScanIconDrawable extends Drawable {

    private static final int SIZE_DP = 96;
    private static final int STROKE_DP = 4;

    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private int size;
    private float progress;

    public ScanIconDrawable() {
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setColor(0x66FFFFFF);
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeCap(Paint.Cap.ROUND);
        arcPaint.setColor(0xFFFFFFFF);
    }

    public void attach(Context context) {
        float density = context.getResources().getDisplayMetrics().density;
        size = (int) (SIZE_DP * density);
        float stroke = STROKE_DP * density;
        ringPaint.setStrokeWidth(stroke);
        arcPaint.setStrokeWidth(stroke);
        // Inset by a full stroke so the stroke, centred on the path, stays inside the bounds: at
        // density 2, size 192 and stroke 8 give an oval from 8 to 184.
        oval.set(stroke, stroke, size - stroke, size - stroke);
        setBounds(0, 0, size, size);
    }

    /**
     * @param progress 0..1, one full turn of the arc
     */
    public void setProgress(float progress) {
        this.progress = progress;
        invalidateSelf();
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.save();
        canvas.translate(getBounds().left, getBounds().top);
        canvas.drawOval(oval, ringPaint);
        // Angles run clockwise from 3 o'clock, so progress 0 starts the arc at 12 o'clock and 0.5
        // at 6 o'clock, each sweeping 90 degrees.
        canvas.drawArc(oval, progress * 360f - 90f, 90f, false, arcPaint);
        canvas.restore();
    }

    @Override
    public int getIntrinsicWidth() {
        return size;
    }

    @Override
    public int getIntrinsicHeight() {
        return size;
    }

    @Override
    public void setAlpha(int alpha) {
        // The ring keeps its lower base alpha: 255 gives 0x66, and 128 gives 51 in integer
        // arithmetic.
        ringPaint.setAlpha(alpha * 0x66 / 0xFF);
        arcPaint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        ringPaint.setColorFilter(colorFilter);
        arcPaint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
