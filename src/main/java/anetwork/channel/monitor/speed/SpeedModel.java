package anetwork.channel.monitor.speed;

import android.content.Context;

import anetwork.channel.http.NetworkStatusHelper;

import java.util.Map;

/**
 * Settings and last results of the speed meter. The meter times one request to a CDN url and one
 * to an mtop url; the network is Slow when both answered and their average took longer than the
 * threshold. It is off until the config turns it on ("speedMeterSwitch" = "on").
 */
public class SpeedModel {

    private boolean switchOff = true;
    private String cdnServerUrl = "http://gw.cdn.example/tfscom/speed.htm";
    private String mtopServerUrl = "http://api.m.shop.example/rest/api3.do";
    /** Time between two measurements, in ms. */
    private int meterDelayTime = 5 * 60 * 1000;
    /** Average time, in ms, from which the network is slow. */
    private long slowThreshold = 1000;

    private volatile long cdnNetworkTime = 0;
    private volatile long mtopNetworkTime = 0;
    private volatile NetworkStatusHelper.NetworkStatus networkStatus;

    public SpeedModel(Context context) {
        networkStatus = NetworkStatusHelper.getStatus();
    }

    /**
     * Reads "speedMeterSwitch", "cdnServerUrl", "mtopServerUrl", "meterDelayTime" (ms) and
     * "slowThreshold" (ms); keys that are missing or unreadable keep their value.
     */
    public synchronized void applyParameterFromConfig(Map<String, String> paramMap) {
        if (paramMap == null) {
            return;
        }
        String value = paramMap.get("speedMeterSwitch");
        if (value != null) {
            switchOff = !"on".equalsIgnoreCase(value);
        }
        value = paramMap.get("cdnServerUrl");
        if (value != null && value.length() > 0) {
            cdnServerUrl = value;
        }
        value = paramMap.get("mtopServerUrl");
        if (value != null && value.length() > 0) {
            mtopServerUrl = value;
        }
        try {
            value = paramMap.get("meterDelayTime");
            if (value != null) {
                meterDelayTime = Integer.parseInt(value);
            }
        } catch (NumberFormatException e) {
            // the earlier value stays
        }
        try {
            value = paramMap.get("slowThreshold");
            if (value != null) {
                slowThreshold = Long.parseLong(value);
            }
        } catch (NumberFormatException e) {
            // the earlier values stay
        }
    }

    public NetworkSpeed computeNetworkSpeed() {
        long cdn = cdnNetworkTime;
        long mtop = mtopNetworkTime;
        if (cdn > 0 && mtop > 0 && (cdn + mtop) / 2 > slowThreshold) {
            return NetworkSpeed.Slow;
        }
        return NetworkSpeed.Fast;
    }

    public synchronized boolean isSwitchOff() {
        return switchOff;
    }

    public boolean is2G() {
        return networkStatus != null && networkStatus.is2G();
    }

    public synchronized String getCDNServerUrl() {
        return cdnServerUrl;
    }

    public synchronized String getMtopServerUrl() {
        return mtopServerUrl;
    }

    public synchronized int getMeterDelayTime() {
        return meterDelayTime;
    }

    public long getCDNNetworkTime() {
        return cdnNetworkTime;
    }

    public void setCDNNetworkTime(long time) {
        cdnNetworkTime = time;
    }

    public long getMtopNetworkTime() {
        return mtopNetworkTime;
    }

    public void setMtopNetworkTime(long time) {
        mtopNetworkTime = time;
    }

    public NetworkStatusHelper.NetworkStatus getNetworkStatus() {
        return networkStatus;
    }

    public void setNetworkStatus(NetworkStatusHelper.NetworkStatus status) {
        networkStatus = status;
    }

    /**
     * Results measured on the previous network no longer count.
     */
    public void networkChanged() {
        cdnNetworkTime = 0;
        mtopNetworkTime = 0;
    }
}
