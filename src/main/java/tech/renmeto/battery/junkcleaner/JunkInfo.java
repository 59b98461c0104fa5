package tech.renmeto.battery.junkcleaner;

/**
 * One item of junk found by CacheCleanerService: an app's cache (name is the app's label, no path)
 * or a junk file in shared storage (name is the file name, mPath its absolute path). mSize is in
 * bytes.
 */
public class JunkInfo {
    public String name;
    public String mPath;
    public long mSize;

    public JunkInfo(String name, String path, long size) {
        this.name = name;
        this.mPath = path;
        this.mSize = size;
    }
}
