/*
 * Holds one request's figures as public fields that the collecting code sets directly. The config
 * constructor seeds only the host, connection type and SSL flag, and leaves every other field at
 * its default.
 */
package anetwork.channel.statist;

import anetwork.channel.entity.ConnTypeEnum;
import anetwork.channel.entity.RequestConfig;

/**
 * The figures collected for one request. Times are in milliseconds, sizes in bytes.
 */
public class StatisticData {
    public String host;
    /**
     * These start as empty strings rather than null, so they read as empty until they are set.
     */
    public String ip_port = "";
    public String api_v = "";
    /**
     * Stays HTTP until a config supplies a type; a null config leaves every field at its default.
     */
    public ConnTypeEnum connType = ConnTypeEnum.HTTP;
    public boolean isSSL;
    public boolean isRequestSuccess;
    public int resultCode;
    public int retryTime;
    public int redirectTime;
    public String timeoutType = "";
    public long dnsTime;
    public long tcpConnTime;
    public long tcpLinkDate;
    public long postBodyTime;
    public long spdyWaitTime;
    public long firstDataTime;
    public long recDataTime;
    public long receiveDataTime;
    public long serverRT;
    public long rtt;
    public long netTime;
    public long oneWayTime_ANet;
    public long oneWayTime_AEngine;
    public long oneWayTime_Jni;
    public long sendSize;
    public long totalSize;
    public long responseBodySize;
    public long dataSpeed;

    public StatisticData() {
    }

    public StatisticData(RequestConfig config) {
        if (config != null) {
            this.host = config.getHost();
            this.connType = config.getConnType();
            this.isSSL = config.isSsl();
        }
    }

    @Override
    public String toString() {
        // Gives only a summary, and its oneWayTime is the AEngine figure, not the ANet or Jni one.
        return "StatisticData [host=" + host + ", connType=" + connType + ", resultCode=" + resultCode
                + ", isRequestSuccess=" + isRequestSuccess + ", rtt=" + rtt + ", totalSize=" + totalSize
                + ", oneWayTime=" + oneWayTime_AEngine + "]";
    }
}
