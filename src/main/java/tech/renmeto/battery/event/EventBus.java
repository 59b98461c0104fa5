package tech.renmeto.battery.event;

/**
 * The app's event bus under another name: the same instance BusProvider hands out.
 */
public class EventBus {

    public static org.greenrobot.eventbus.EventBus getInstance() {
        return BusProvider.getInstance();
    }
}
