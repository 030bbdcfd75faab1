package anetwork.channel.monitor;

import anetwork.channel.entity.ConnTypeEnum;
import anetwork.channel.statist.StatisticData;

/**
 * Quality of one connection type, from the round trip times of its successful requests: a moving
 * average, good while it stays under POOR_RTT. Listeners hear when it turns good or poor.
 */
public class NetworkQuality {
    /** Average round trip, in ms, from which the network counts as poor. */
    private static final long POOR_RTT = 1500;

    private final ConnTypeEnum connType;
    private long averageRtt = -1;
    private boolean poor = false;

    public NetworkQuality(ConnTypeEnum connType) {
        this.connType = connType;
    }

    public void update(StatisticData data) {
        if (data == null || !data.isRequestSuccess || data.rtt <= 0) {
            return;
        }
        boolean changed;
        synchronized (this) {
            // Each new sample weighs a quarter.
            averageRtt = averageRtt < 0 ? data.rtt : (averageRtt * 3 + data.rtt) / 4;
            boolean nowPoor = averageRtt >= POOR_RTT;
            changed = nowPoor != poor;
            poor = nowPoor;
        }
        if (changed) {
            MonitorDelegate.getInstance().notifyNetworkQualityChanged();
        }
    }

    @Override
    public synchronized String toString() {
        return "NetworkQuality[" + connType + " rtt=" + averageRtt + (poor ? " poor" : " good") + "]";
    }
}
