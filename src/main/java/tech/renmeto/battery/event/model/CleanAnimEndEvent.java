package tech.renmeto.battery.event.model;

/**
 * Posted by CleanFrameLayout when its clean animation has ended.
 */
public class CleanAnimEndEvent {
}
