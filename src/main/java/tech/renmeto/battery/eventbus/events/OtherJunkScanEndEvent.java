package tech.renmeto.battery.eventbus.events;

import java.util.List;

import tech.renmeto.battery.junkcleaner.JunkInfo;

/**
 * Posted by CacheCleanerService when shared storage is searched: the junk files found and their
 * total size in bytes.
 */
public class OtherJunkScanEndEvent {
    public long totalSize;
    public List<JunkInfo> junkList;

    public OtherJunkScanEndEvent(long totalSize, List<JunkInfo> junkList) {
        this.totalSize = totalSize;
        this.junkList = junkList;
    }
}
