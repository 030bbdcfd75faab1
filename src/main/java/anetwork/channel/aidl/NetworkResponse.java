/*
 * Mutable holder that implements Response for the aidl layer: status, description, body bytes,
 * header map and statistics. ParcelableFutureResponse returns one as it is or copies another
 * Response into it. Failure codes such as -1 and -5 are built with the one-argument constructor
 * when no answer came.
 */
package anetwork.channel.aidl;

import anetwork.channel.Response;
import anetwork.channel.statist.StatisticData;

import java.util.List;
import java.util.Map;

public class NetworkResponse implements Response {
    private int statusCode;
    private String desc;
    private byte[] bytedata;
    private Map<String, List<String>> connHeadFields;
    private StatisticData statisticData;

    /**
     * Leaves body, headers, description and statistics null.
     */
    public NetworkResponse(int statusCode) {
        this.statusCode = statusCode;
    }

    public NetworkResponse(int statusCode, byte[] bytedata, Map<String, List<String>> connHeadFields) {
        this.statusCode = statusCode;
        this.bytedata = bytedata;
        this.connHeadFields = connHeadFields;
    }

    @Override
    public int getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    @Override
    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    @Override
    public byte[] getBytedata() {
        return bytedata;
    }

    public void setBytedata(byte[] bytedata) {
        this.bytedata = bytedata;
    }

    @Override
    public Map<String, List<String>> getConnHeadFields() {
        return connHeadFields;
    }

    public void setConnHeadFields(Map<String, List<String>> connHeadFields) {
        this.connHeadFields = connHeadFields;
    }

    @Override
    public StatisticData getStatisticData() {
        return statisticData;
    }

    public void setStatisticData(StatisticData statisticData) {
        this.statisticData = statisticData;
    }

    @Override
    public String toString() {
        // Reports the body's length rather than its bytes, and a null body counts as 0, e.g.
        // "NetworkResponse [statusCode=-5, desc=null, length=0]".
        return "NetworkResponse [statusCode=" + statusCode + ", desc=" + desc + ", length="
                + (bytedata == null ? 0 : bytedata.length) + "]";
    }
}
