/*
 * Builds the two end points of a particle's path and moves it along a quadratic Bezier curve
 * between them, using the base class origin as the single control point. The left-edge start
 * carries the bitmap and scale, which interpolate copies onto every frame.
 */
package tech.renmeto.battery.view.particle;

import android.graphics.Bitmap;
import android.graphics.PointF;

import java.util.Random;

public class QuadraticEvaluator extends BaseParticleEvaluator {


    private int width;
    private final int height;
    private final Random random;

    public QuadraticEvaluator(int screenWidth, int screenHeight, Bitmap bitmap, PointF origin) {
        super(screenWidth, screenHeight, bitmap, origin);
        width=getScreenWidth();
        height=getScreenHeight();
        random=new Random();
    }

    /**
     * Places the end 200 dp above the top at an x from width/4 up to width/4 plus 1.5 widths. It
     * sets no bitmap or scale, because interpolate takes those from the start value.
     */
    public Particle createFromTop(float density){
        Particle particle=new Particle();
        particle.y=-200*density;
        particle.x=width/4+random.nextInt((int)(width*1.5f));
        return particle;
    }

    public Particle createFromLeft(float density,float scale) {
        Particle particle=new Particle();
        // With a height of 1920 the start y falls in 480–1759.
        particle.y=height/4+random.nextInt(height * 2 / 3);
        particle.x=-100*density;
        particle.scale=scale;
        particle.bitmap=getBitmap();
        return particle;
    }

    /**
     * Uses the weights (1-t)^2, 2(1-t)t and t^2. At fraction 0.5, start, origin and end count
     * 0.25, 0.5 and 0.25.
     */
    public Particle interpolate(float fraction, Particle startValue, Particle endValue) {
        float tt=1-fraction;
        Particle particle=new Particle();
        particle.x=tt*tt*startValue.x+2*tt*fraction*getOrigin().x+fraction*fraction*endValue.x;
        particle.y=tt*tt*startValue.y+2*tt*fraction*getOrigin().y+fraction*fraction*endValue.y;
        particle.bitmap=getBitmap();
        particle.scale=startValue.scale;
        return particle;
    }

    @Override
    public Particle evaluate(float fraction, Particle startValue, Particle endValue) {
        return interpolate(fraction,startValue,endValue);
    }
}
