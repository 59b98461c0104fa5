/*
 * Checks that the evaluator moves a particle along a quadratic Bézier curve, with the point given
 * to the constructor as the control point, and copies the start particle's scale.
 */
package tech.renmeto.battery.view.particle;

import static org.junit.Assert.assertEquals;

import android.graphics.PointF;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class QuadraticEvaluatorTest {

    @Test
    public void followsTheQuadraticCurveInBothAxes() {
        QuadraticEvaluator evaluator = new QuadraticEvaluator(1000, 2000, null, new PointF(400f, 800f));
        Particle start = new Particle();
        start.x = -100f;
        start.y = 1200f;
        start.scale = 0.8f;
        Particle end = new Particle();
        end.x = 600f;
        end.y = -200f;

        Particle half = evaluator.evaluate(0.5f, start, end);
        // At t = 0.5 the weights are 0.25, 0.5 and 0.25, so x = -25 + 200 + 150 = 325 and y = 300
        // + 400 - 50 = 650.
        assertEquals(0.25f * -100f + 0.5f * 400f + 0.25f * 600f, half.x, 0.001f);
        assertEquals(0.25f * 1200f + 0.5f * 800f + 0.25f * -200f, half.y, 0.001f);
        assertEquals(0.8f, half.scale, 0f);
        // At t = 1 the curve ends exactly on the end particle's y.
        assertEquals(-200f, evaluator.evaluate(1f, start, end).y, 0.001f);
    }
}
