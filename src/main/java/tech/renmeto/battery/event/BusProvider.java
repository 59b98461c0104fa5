package tech.renmeto.battery.event;

/**
 * Hands out the app's one event bus. BaseActivity registers every screen on it, and views and
 * services post to it.
 */
public class BusProvider {

    public static org.greenrobot.eventbus.EventBus getInstance() {
        return org.greenrobot.eventbus.EventBus.getDefault();
    }
}
