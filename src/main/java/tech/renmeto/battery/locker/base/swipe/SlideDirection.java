package tech.renmeto.battery.locker.base.swipe;

/**
 * The way the content must be dragged for SwipeBackLayout to close its screen.
 */
public enum SlideDirection {
    LEFT
}
