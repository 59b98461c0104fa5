package tech.renmeto.battery.cleannotification;

/**
 * An installed app as the white list shows it. Two entries of the same package are equal, so a
 * set holds each app once.
 */
public class AppInfo {
    public String appName;
    public String packageName;
    public boolean isSystemApp;
    public boolean isWhiteListed;

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof AppInfo)) {
            return false;
        }
        String other = ((AppInfo) o).packageName;
        return packageName == null ? other == null : packageName.equals(other);
    }

    @Override
    public int hashCode() {
        return packageName == null ? 0 : packageName.hashCode();
    }
}
