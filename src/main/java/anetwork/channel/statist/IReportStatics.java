package anetwork.channel.statist;

/**
 * Receives the figures of every finished request (see Statistics.setReport).
 */
public interface IReportStatics {
    void onReport(StatisticData statisticData);
}
