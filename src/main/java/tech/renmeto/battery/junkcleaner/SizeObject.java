package tech.renmeto.battery.junkcleaner;

/**
 * A size as SystemUtils.formatSize shows it: the formatted number, its unit, and the number
 * truncated to two decimals.
 */
public class SizeObject {
    public String suffix;
    public String size;
    public float number;

    public SizeObject(String suffix, String size, float number) {
        this.suffix = suffix;
        this.size = size;
        this.number = number;
    }
}
