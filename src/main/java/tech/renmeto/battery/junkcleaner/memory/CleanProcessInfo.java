package tech.renmeto.battery.junkcleaner.memory;

/**
 * A running app found by BoostService: its package and the memory (bytes) its processes use. Two
 * entries of the same package are equal, so MergedArrayList adds them up.
 */
public class CleanProcessInfo {
    public String pkgName;
    public long memory;

    public CleanProcessInfo(String pkgName, long memory) {
        this.pkgName = pkgName;
        this.memory = memory;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof CleanProcessInfo && pkgName.equals(((CleanProcessInfo) o).pkgName);
    }

    @Override
    public int hashCode() {
        return pkgName.hashCode();
    }
}
