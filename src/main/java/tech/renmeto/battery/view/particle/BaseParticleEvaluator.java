/*
 * Holds the inputs shared by a particle evaluator for one animation: the view size, the bitmap
 * each particle draws, and a point that a subclass can use as its curve control point. All are set
 * once in the constructor, and subclasses still supply evaluate.
 */
package tech.renmeto.battery.view.particle;

import android.animation.TypeEvaluator;
import android.graphics.Bitmap;
import android.graphics.PointF;

/**
 * 这个类专门管理动画的一些参数.<br/>
 */

public abstract class BaseParticleEvaluator implements TypeEvaluator<Particle> {
    private int screenWidth,screenHeight;
    private Bitmap bitmap;
    private PointF origin;

    public BaseParticleEvaluator(int screenWidth, int screenHeight, Bitmap bitmap, PointF origin) {

        this.screenWidth = screenWidth;
        this.screenHeight = screenHeight;
        this.bitmap = bitmap;
        this.origin=origin;
    }

    public int getScreenWidth() {
        return screenWidth;
    }

    public int getScreenHeight() {
        return screenHeight;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public PointF getOrigin() {
        return origin;
    }
}
