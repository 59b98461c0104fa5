package tech.renmeto.battery.eventbus.events;

/**
 * Posted by CacheCleanerService when the app caches are read: their total size in bytes.
 */
public class SysJunkEndEvent {
    public long totalSize;

    public SysJunkEndEvent(long totalSize) {
        this.totalSize = totalSize;
    }
}
