/*
 * Holds an animated image view and its starting centre in pixels.
 */
package tech.renmeto.battery.view.cleananimview;

import android.view.View;

public class CleanIcon {
    public View icon;
    public int centerX;
    public int centerY;
}
