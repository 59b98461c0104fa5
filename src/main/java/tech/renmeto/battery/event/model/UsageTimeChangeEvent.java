package tech.renmeto.battery.event.model;

/**
 * Tells the main screen that the estimated usage time has changed.
 */
public class UsageTimeChangeEvent {
}
