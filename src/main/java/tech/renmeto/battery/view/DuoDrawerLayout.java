package tech.renmeto.battery.view;

import android.content.Context;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.util.AttributeSet;

/**
 * The main page's drawer layout, with one drawer at the start edge: isDrawerOpen() and
 * closeDrawer() without arguments refer to it.
 */
public class DuoDrawerLayout extends DrawerLayout {

    public DuoDrawerLayout(Context context) {
        super(context);
    }

    public DuoDrawerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public boolean isDrawerOpen() {
        return isDrawerOpen(GravityCompat.START);
    }

    public void closeDrawer() {
        closeDrawer(GravityCompat.START);
    }
}
