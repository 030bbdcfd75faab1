package anetwork.channel;

import anetwork.channel.statist.StatisticData;

import java.util.List;
import java.util.Map;

/**
 * The outcome of a request: an HTTP status, or a negative code when no status was received.
 */
public interface Response {

    int getStatusCode();

    String getDesc();

    byte[] getBytedata();

    Map<String, List<String>> getConnHeadFields();

    StatisticData getStatisticData();
}
