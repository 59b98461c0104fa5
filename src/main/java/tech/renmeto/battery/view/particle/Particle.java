/*
 * Mutable drawing state of one particle: position, scale, alpha, rotation and bitmap.
 */
package tech.renmeto.battery.view.particle;

import android.graphics.Bitmap;

/**
 * @Description 粒子对象<br/>
 */

public class Particle {
    public float x;
    public float y;
    public float scale;
    public int alpha;
    public float rotation;
    public Bitmap bitmap;
}
