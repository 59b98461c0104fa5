/*
 * Checks that an event posted through the app's EventBus wrapper reaches a BaseActivity subclass
 * subscribed on the main thread. It also checks that destroying that activity leaves it
 * unregistered from the BusProvider bus. Screen only sets a content view and relies on
 * BaseActivity to register it.
 */
package tech.renmeto.battery.event;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;

import android.os.Bundle;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import tech.renmeto.battery.BaseActivity;
import tech.renmeto.battery.event.model.CleanAnimEndEvent;

@RunWith(RobolectricTestRunner.class)
public class EventBusTest {

    /** A screen as the app's are: BaseActivity registers it when its content view is set. */
    public static class Screen extends BaseActivity {
        /**
         * The last event delivered; null until one arrives.
         */
        CleanAnimEndEvent received;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(android.R.layout.simple_list_item_1);
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onCleanAnimEnd(CleanAnimEndEvent event) {
            received = event;
        }
    }

    @Test
    public void eventPostedOnTheAppBusReachesARegisteredScreenUntilItIsDestroyed() {
        ActivityController<Screen> controller = Robolectric.buildActivity(Screen.class).setup();
        CleanAnimEndEvent event = new CleanAnimEndEvent();
        // Posted the way CleanFrameLayout posts it.
        EventBus.getInstance().post(event);
        // No looper idle is needed: EventBus delivers a MAIN-mode event directly when it is posted
        // from the main thread.
        assertSame(event, controller.get().received);

        controller.destroy();
        assertFalse(BusProvider.getInstance().isRegistered(controller.get()));
    }
}
