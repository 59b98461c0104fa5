/*
 * Draws a filled shape that covers the whole view, with square left corners and rounded right
 * corners. The outline is rebuilt in onSizeChanged from the new width and height and is only drawn
 * in onDraw. Because of this, nothing appears until the view has been laid out.
 */
package tech.renmeto.battery.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class BatteryHeadView extends View {

    private Paint paint;
    private RectF bodyRect;
    private RectF bottomRightRect;
    private RectF topRightRect;

    private RectF tempRectC;
    private RectF tempRectD;

    private int viewWidth;
    private int viewHeight;

    private Path outlinePath;

    private float cornerRadius;
    private float density;

    public BatteryHeadView(Context context) {
        super(context);
        initResources(null);
    }

    public BatteryHeadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initResources(attrs);
    }

    public BatteryHeadView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initResources(attrs);
    }

    private void buildOutline() {
        // The path is reset first so that each size change replaces the old outline rather than
        // appending to it.
        outlinePath.reset();
        outlinePath.moveTo(0, 0);
        // The top edge runs to where the top-right arc begins. The arcTo call joins it with a line
        // (forceMoveTo is false) and then sweeps 90 degrees clockwise from the top point of
        // topRightRect to its right point.
        outlinePath.lineTo(bodyRect.right - cornerRadius, 0);
        // top right corner
        outlinePath.arcTo(topRightRect, -90, 90, false);

        // The right edge runs down to the bottom-right arc, which sweeps from 0 to 90 degrees and
        // ends on the bottom edge.
        outlinePath.lineTo(bodyRect.right, bodyRect.bottom - cornerRadius);
        // bottom right
        outlinePath.arcTo(bottomRightRect, 0, 90, false);

        // The bottom edge runs back to the left, then the path goes up the left side. It is not
        // closed explicitly, but the default fill style closes it when drawn.
        outlinePath.lineTo(bodyRect.left, bodyRect.bottom);
        outlinePath.lineTo(0, bodyRect.top);
    }

    private void initResources(AttributeSet attrs) {
        density = getContext().getResources().getDisplayMetrics().density;
        // The 2.5 dp radius is converted to pixels; at density 3 it is 7.5 px, so each corner rect
        // is a 15 px square.
        cornerRadius = 2.5f * density;

        paint = new Paint();
        paint.setAntiAlias(true);
        // The colour string gives white with a low alpha, so the shape is translucent. The paint
        // keeps the default fill style.
        paint.setColor(Color.parseColor("#44ffffff"));
        bodyRect = new RectF();
        tempRectC = new RectF();
        tempRectD = new RectF();
        bottomRightRect = new RectF();
        topRightRect = new RectF();
        outlinePath = new Path();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawPath(outlinePath, paint);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        viewWidth = w;
        viewHeight = h;

        // bodyRect spans the full view. The corner squares below, each of side 2 × cornerRadius,
        // are derived from its right and bottom edges, so they must be set before buildOutline
        // runs.
        bodyRect.left = 0;
        bodyRect.right = w;
        bodyRect.top = 0;
        bodyRect.bottom = h;

        // topright
        topRightRect.left = bodyRect.right - cornerRadius * 2f;
        topRightRect.top = 0;
        topRightRect.bottom = cornerRadius * 2;
        topRightRect.right = bodyRect.right;

        // bottom right
        bottomRightRect.left = bodyRect.right - cornerRadius * 2;
        bottomRightRect.top = bodyRect.bottom - cornerRadius * 2;
        bottomRightRect.bottom = bodyRect.bottom;
        bottomRightRect.right = bodyRect.right;
        // The path is built here rather than in onDraw so it is only recomputed when the size
        // changes.
        buildOutline();
    }
}
