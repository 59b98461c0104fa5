package tech.renmeto.battery.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A flat horizontal bar: a translucent track across the whole view and a white part from the left
 * edge whose width is the progress, 0 to 100, of the view's width.
 */
public class BatteryHorizontalProgress extends View {

    private Paint trackPaint;
    private Paint progressPaint;
    private RectF rect = new RectF();
    private float progress;

    public BatteryHorizontalProgress(Context context) {
        super(context);
        init();
    }

    public BatteryHorizontalProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        trackPaint.setColor(Color.parseColor("#44ffffff"));
        progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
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
        float radius = getHeight() / 2f;
        rect.set(0, 0, getWidth(), getHeight());
        canvas.drawRoundRect(rect, radius, radius, trackPaint);
        rect.right = getWidth() * progress / 100f;
        canvas.drawRoundRect(rect, radius, radius, progressPaint);
    }
}
