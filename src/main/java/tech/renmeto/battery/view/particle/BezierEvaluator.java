/*
 * Moves a particle along a cubic Bezier curve from its start value to its end value through two
 * fixed control points.
 */
package tech.renmeto.battery.view.particle;

import android.animation.TypeEvaluator;
import android.graphics.Bitmap;
import android.graphics.PointF;

import java.util.Random;

/**
 * @Description 贝塞尔曲线<br/>
 */

public class BezierEvaluator implements TypeEvaluator {
    private  int screenWidth;
    private  final int screenHeight;
    private Bitmap bitmap;
    private final Random random;

    private PointF control1,control2;

    public BezierEvaluator(int screenWidth, int screenHeight, Bitmap bitmap, PointF control1, PointF control2) {
        this.screenWidth = screenWidth;
        this.screenHeight = screenHeight;
        this.bitmap = bitmap;
        this.control1=control1;
        this.control2=control2;
        this.random = new Random();
    }


    /**
     * Uses the cubic Bezier weights (1-t)^3, 3(1-t)^2 t, 3(1-t) t^2 and t^3, so fraction 0 gives
     * the start point, 1 gives the end point, and 0.5 weights start, control1, control2 and end by
     * 1/8, 3/8, 3/8 and 1/8.
     */
    public Particle interpolate(float fraction, Particle startValue, Particle endValue) {
        float tt=1-fraction;
        Particle particle=new Particle();
        particle.x=tt*tt*tt*startValue.x+3*tt*tt*fraction*control1.x+3*tt*fraction*fraction*control2.x+fraction*fraction*fraction*endValue.x;
        particle.y=tt*tt*tt*startValue.y+3*tt*tt*fraction*control1.y+3*tt*fraction*fraction*control2.y+fraction*fraction*fraction*endValue.y;
        particle.bitmap=bitmap;
        particle.scale=startValue.scale;
        // Rotation grows linearly from 0 at fraction 0 to the start value's rotation at fraction
        // 1, while scale and alpha stay at the start values.
        particle.rotation=startValue.rotation*fraction;
        particle.alpha=startValue.alpha;
        return particle;
    }

    @Override
    public Object evaluate(float fraction, Object startValue, Object endValue) {
        // The raw TypeEvaluator passes Objects, so any value that is not a Particle fails here
        // with a ClassCastException.
        return interpolate(fraction,(Particle) startValue,(Particle) endValue);
    }
}
