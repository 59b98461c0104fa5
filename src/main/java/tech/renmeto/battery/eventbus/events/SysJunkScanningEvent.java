package tech.renmeto.battery.eventbus.events;

import tech.renmeto.battery.junkcleaner.JunkInfo;

/**
 * Posted by CacheCleanerService for each installed app whose cache it has read. progress is the
 * share of apps read so far (0 to 100); junkInfo is null when the app has no cache.
 */
public class SysJunkScanningEvent {
    public int progress;
    public JunkInfo junkInfo;

    public SysJunkScanningEvent(int progress, JunkInfo junkInfo) {
        this.progress = progress;
        this.junkInfo = junkInfo;
    }
}
