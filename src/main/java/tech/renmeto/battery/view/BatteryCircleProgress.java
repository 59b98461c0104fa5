/*
 * Draws a circular progress ring. init builds two stroke paints once, and setProgress clamps the
 * value, stores it and requests a redraw. onDraw fits the largest centred square into the view and
 * paints the track, then the arc, inside it.
 */
package tech.renmeto.battery.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A ring: a translucent full circle and a white arc over it, clockwise from the top, whose sweep
 * is the progress, 0 to 100, of the whole turn.
 */
public class BatteryCircleProgress extends View {

    private Paint trackPaint;
    private Paint progressPaint;
    private RectF rect = new RectF();
    private float progress;

    public BatteryCircleProgress(Context context) {
        super(context);
        init();
    }

    public BatteryCircleProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // The stroke is 4 dp converted to pixels; at density 2 that is 8 px.
        float stroke = 4f * getResources().getDisplayMetrics().density;
        trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setStrokeWidth(stroke);
        trackPaint.setColor(Color.parseColor("#44ffffff"));
        // Copying the track paint gives both the same stroke style and width; only the cap and
        // colour differ.
        progressPaint = new Paint(trackPaint);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
        progressPaint.setColor(Color.WHITE);
    }

    /**
     * Values outside 0..100 are drawn as the nearest end.
     */
    public void setProgress(float progress) {
        this.progress = Math.max(0f, Math.min(100f, progress));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Insetting by half the stroke keeps the whole line inside the view, because a stroke is
        // centred on its path.
        float half = trackPaint.getStrokeWidth() / 2f;
        float size = Math.min(getWidth(), getHeight());
        // Centres the square: in a 200 by 100 view, size is 100 and left is 50.
        float left = (getWidth() - size) / 2f;
        float top = (getHeight() - size) / 2f;
        rect.set(left + half, top + half, left + size - half, top + size - half);
        canvas.drawOval(rect, trackPaint);
        // An angle of -90 degrees is the top; progress 25 sweeps 90 degrees to the right side. The
        // arc is drawn after the oval so it sits on top.
        canvas.drawArc(rect, -90f, 360f * progress / 100f, false, progressPaint);
    }
}
