package anetwork.channel.monitor.speed;

/**
 * Measured network speed; getCode is what goes into reports and MonitorDelegate.getNetworkSpeed.
 */
public enum NetworkSpeed {
    Slow(1), Fast(2);

    private final int code;

    NetworkSpeed(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
