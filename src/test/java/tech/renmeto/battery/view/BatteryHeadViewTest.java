/*
 * Builds a head view with each of two constructors, lays it out at 30 by 60 pixels and draws it
 * onto a bitmap; the test passes if neither step throws.
 */
package tech.renmeto.battery.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BatteryHeadViewTest {

    @Test
    public void aHeadMadeInCodeOrWithADefaultStyleLaysOutAndDraws() {
        Context context = RuntimeEnvironment.getApplication();
        for (View head : new View[]{new BatteryHeadView(context), new BatteryHeadView(context, null, 0)}) {
            head.layout(0, 0, 30, 60);
            head.draw(new Canvas(Bitmap.createBitmap(30, 60, Bitmap.Config.ARGB_8888)));
        }
    }
}
