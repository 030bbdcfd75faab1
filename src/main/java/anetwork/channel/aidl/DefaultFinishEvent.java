package anetwork.channel.aidl;

import anetwork.channel.statist.StatisticData;

/**
 * The end of a request: its HTTP status or negative error code, with its statistics.
 */
public class DefaultFinishEvent {
    private final int httpCode;
    private final StatisticData statisticData;
    private String desc;

    public DefaultFinishEvent(int httpCode, StatisticData statisticData) {
        this.httpCode = httpCode;
        this.statisticData = statisticData;
    }

    public int getHttpCode() {
        return httpCode;
    }

    public StatisticData getStatisticData() {
        return statisticData;
    }

    /** Accepted and unused here. */
    public void setContext(ParcelableObject context) {
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    @Override
    public String toString() {
        return "DefaultFinishEvent [httpCode=" + httpCode + ", desc=" + desc + "]";
    }
}
