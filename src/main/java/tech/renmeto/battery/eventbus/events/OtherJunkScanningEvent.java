package tech.renmeto.battery.eventbus.events;

import tech.renmeto.battery.junkcleaner.JunkInfo;

/**
 * Posted by CacheCleanerService for each junk file it finds in shared storage.
 */
public class OtherJunkScanningEvent {
    public JunkInfo junkInfo;

    public OtherJunkScanningEvent(JunkInfo junkInfo) {
        this.junkInfo = junkInfo;
    }
}
