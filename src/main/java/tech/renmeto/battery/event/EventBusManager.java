package tech.renmeto.battery.event;

/**
 * Events of the app's bus that carry nothing.
 */
public class EventBusManager {

    /**
     * Nothing posts it: BaseActivity subscribes to it so that every screen has a subscriber method
     * and can register on the bus.
     */
    public static class EmptyEvent {
    }
}
