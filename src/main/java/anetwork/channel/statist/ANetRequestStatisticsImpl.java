/*
 * Records timestamps and sizes for one request through the StatisticsMonitor callbacks and reports
 * them when it finishes. onStarted seeds the start, DNS, connect, header, receive and end times
 * with the same instant, and each later callback overwrites its own phase. onDataFinished feeds
 * the process-wide ANetPerformanceStatistics. onFinish derives durations from the stored times and
 * commits one record with the host, port, API and version taken from the URL. Other callbacks send
 * one-off events directly, and onSuperviseData copies lower-level timing.
 */
package anetwork.channel.statist;

import anetwork.channel.aidl.DefaultFinishEvent;
import anetwork.channel.entity.ConnTypeEnum;
import anetwork.channel.entity.RequestConfig;

import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mtopsdk.common.ut.util.UTAdapterUtil;
import mtopsdk.common.util.StringUtil;
import mtopsdk.common.util.TBSdkLog;

import org.android.spdy.SuperviseData;

public class ANetRequestStatisticsImpl implements StatisticsMonitor {

    /**
     * All times are System.currentTimeMillis values, and commitRequestStatistics reports
     * differences between them.
     */
    protected long startTime;
    protected long dnsEndTime;
    protected long connectTime;
    protected long sendBeginTime;
    protected long sendEndTime;
    protected long responseHeaderTime;
    protected long receiveStartTime;
    protected long endTime;

    protected long totalSize;
    protected long recvBodySize;
    protected long sendSize;
    protected int  compressSize;
    protected int  uncompressSize;

    /**
     * Filled only by onSuperviseData, and they stay 0 if it is never called.
     */
    protected int  sendWaitTime;
    protected int  sendTime;
    protected int  netTime;

    private final String     logTag    = "ANet.ANetRequestStatistics";
    /**
     * HTTP unless the request config supplies a type. Any type other than SPDY is reported as
     * non-SPDY.
     */
    private ConnTypeEnum     connType  = ConnTypeEnum.HTTP;
    protected boolean           isSuccess = false;
    /**
     * Set by onConnected and passed to ANetPerformanceStatistics as isFlag, where it counts only
     * for non-HTTP requests.
     */
    protected boolean           connected = false; //区分SPDYSession建立成功
    private RequestConfig    requestConfig;

    public ANetRequestStatisticsImpl(RequestConfig requestConfig){
        this.requestConfig = requestConfig;
        if (requestConfig != null){
            connType = requestConfig.getConnType();
        }
    }

    @Override
    public void onStarted() {
        // Seeding the phase times means a phase with no callback reports zero, e.g. with no
        // onConnected, tcpLinkDate is 0.
        startTime           = System.currentTimeMillis();
        dnsEndTime          = startTime;
        connectTime         = startTime;
        responseHeaderTime  = startTime;
        receiveStartTime    = startTime;
        endTime             = startTime;
    }

    @Override
    public void onDnsResolved() {
        dnsEndTime = System.currentTimeMillis();
    }

    @Override
    public void onConnected() {
        connectTime = System.currentTimeMillis();
        connected   = true;
    }

    @Override
    public void onPosted() {
        sendBeginTime = System.currentTimeMillis();
    }

    @Override
    public void onResponseCode(int statusCode, Map<String, List<String>> headers) {
        responseHeaderTime = System.currentTimeMillis();
    }

    @Override
    public void onFirstDataReceived() {
        receiveStartTime = System.currentTimeMillis();
    }

    @Override
    public void onDataReceiveSize(int index, int size, int total, byte[] data) {

    }

    @Override
    public void onDataFinished(long totalSize) {
        endTime = System.currentTimeMillis();
        this.totalSize = totalSize;
        // The receive duration runs from the first data, e.g. first data at 1000 ms and finish at
        // 1250 ms records 250.
        long time = endTime - receiveStartTime;
        ANetPerformanceStatistics.recordStatistics(connType, time, totalSize, connected);
    }

    @Override
    public void onFinish(DefaultFinishEvent event) {
        endTime = System.currentTimeMillis();
        // Only HTTP code 200 counts as success. Other codes and a null event report 0.
        if(event != null && 200 == event.getHttpCode()){
            isSuccess = true;
        } else {
            isSuccess = false;
        }
        commitRequestStatistics();
    }

    private void commitRequestStatistics(){
        long dnsTime = 0;
        // DNS time is clamped at zero when the DNS end is not after the start.
        if(dnsEndTime > startTime){
            dnsTime = dnsEndTime - startTime;
        }
        String arg1 = String.valueOf(dnsTime);
        String arg2 = String.valueOf(connectTime - startTime);
        String arg3 = String.valueOf(endTime - startTime);
        String arg4 = requestConfig.getStatisticsKey();
        String arg5 = "0";
        if(isSuccess) {
            arg5 = "1";
        }
        Map<String,String> args = new HashMap<String, String>();
        try {
            boolean isSpdy = ConnTypeEnum.SPDY.equals(connType);
            args.put("isRequestSuccess", arg5);
            args.put("dnsTime", arg1);
            args.put("isDNSTimeout", "0");
            args.put("oneWayTime", arg3);
            args.put("tcpLinkDate", arg2);
            args.put("waitTime", String.valueOf(sendWaitTime));
            args.put("postBodyTime", String.valueOf(sendTime));
            // For SPDY, first-data time is measured from the send start when sending began at or
            // after connecting. For example, connect 100, send 130 and first data 400 give 270 for
            // SPDY and 300 otherwise.
            long firstDataTime = receiveStartTime - connectTime;
            if(isSpdy && sendBeginTime >= connectTime){ //SPDY时修正firstDataTime
                firstDataTime = receiveStartTime - sendBeginTime;
            }
            args.put("firstDataTime", String.valueOf(firstDataTime));
            // SPDY reports the lower layer's netTime, while other types report first data minus
            // connect time.
            long serverRTT = netTime;
            if(!isSpdy) {
                serverRTT = receiveStartTime - connectTime;
            }
            args.put("serverRT", String.valueOf(serverRTT));
            args.put("totalSize", String.valueOf(totalSize));
            long recTime = endTime - receiveStartTime;
            args.put("recDataTime", String.valueOf(recTime));
            // Speed is bytes per millisecond by integer division, e.g. 5000 bytes over 250 ms
            // gives 20. When recTime is 0 or less, the raw total is reported instead.
            long dataSpeed = totalSize;
            if(recTime > 0) {
                dataSpeed = totalSize / recTime;
            }
            args.put("dataSpeed", String.valueOf(dataSpeed));

            if(isSpdy) {
                args.put("spdy", "1");
            } else {
                args.put("spdy", "0");
            }

            // SPDY takes the config's SSL flag as is. Other types report 1 only for an https
            // original URL.
            int sslFlag = requestConfig.getSslFlag();
            int isSsl = 0;
            if(isSpdy){
                isSsl = sslFlag;
            } else {
                String url = requestConfig.getOriginalUrl() == null ? "" : requestConfig.getOriginalUrl().toString();
                if(StringUtil.isHttpsUrl(url)){
                    isSsl = 1;
                }
            }
            args.put("isSSL", String.valueOf(isSsl));

            ApiInfo apiInfo = ApiInfo.fromRequestConfig(requestConfig);
            args.put("ip_port", apiInfo.ipPort);
            args.put("api", apiInfo.api);
            args.put("version", apiInfo.version);

            // The fixed arguments are the statistics key, the total time and the success flag;
            // everything else goes in the map.
            UTAdapterUtil.commit(64301, arg4, arg3, arg5, args);
            if (TBSdkLog.isPrintLog()) {
                TBSdkLog.d(logTag, UTAdapterUtil.getCommitInfo(
                        64301, arg4, arg3, arg5, args));
            }
        }catch (Throwable e) {
            if (TBSdkLog.isPrintLog()) {
                TBSdkLog.e(logTag, UTAdapterUtil.getCommitInfo(
                        64301, arg4, arg3, arg5, args), e);
            }
        }
    }

    /**
     * Splits a URL into "host:port", host and port. When the sequence number contains MTOPSDK, it
     * also takes the two path segments after the first as api and version. Any part that is not
     * found stays an empty string.
     */
    static class ApiInfo{
        public String ipPort = "";
        public String host = "";
        public String port = "";
        public String api = "";
        public String version = "";

        public static ApiInfo fromRequestConfig(RequestConfig config){
            ApiInfo info = new ApiInfo();
            URL url = config.getUrl();
            if(url == null){
                url = config.getOriginalUrl();
            }
            if(url != null){
                String strUrl = url.toString();
                int i = strUrl.indexOf("://");
                if(i != -1){
                    i += 3;
                    int j = strUrl.indexOf("/", i);
                    if(j != -1){
                        info.ipPort = strUrl.substring(i, j);
                        i = j + 1;
                        j = info.ipPort.indexOf(":");
                        if(j != -1){
                            info.host = info.ipPort.substring(0, j);
                            info.port = info.ipPort.substring(j + 1);
                        } else {
                            info.host = info.ipPort;
                            // Without an explicit port, 80 is assumed even for https URLs.
                            info.port = "80";
                        }
                        //get api and version
                        
                        String seqNo = config.getSeqNo();
                        if(seqNo != null && seqNo.contains("MTOPSDK")){
                            j = strUrl.indexOf("/", i);
                            if(j != -1){
                                int apiStart = j + 1;
                                int apiEnd = strUrl.indexOf("/", apiStart);
                                if(apiEnd != -1){
                                    int versionStart = apiEnd + 1;
                                    int versionEnd = strUrl.indexOf("/", versionStart);
                                    // Both values are taken only when a slash closes a non-empty
                                    // version. Without a trailing slash, as in /gw/api/1.0, api
                                    // and version stay empty.
                                    if(versionEnd > versionStart){
                                        info.api = strUrl.substring(apiStart, apiEnd);
                                        info.version = strUrl.substring(versionStart, versionEnd);
                                    }
                                }
                            }
                        }
                    }
                }
            }
            return info;
        }
    }

    @Override
    public void setStartUrl(URL url) {
        // Commits the URL with the connect URL's protocol name appended directly, with no
        // separator.
        String urlStr = url == null ? "" : url.toString();
        urlStr += requestConfig.getConnectUrl().getProtocol();
        UTAdapterUtil.commit(64391, String.valueOf(203),
                "SocketTimeout", urlStr);
    }

    @Override
    public void setRedirectUrl(URL url) {
        // Same report as setStartUrl, under the ConnectTimeout label and a different code.
        String urlStr = url == null ? "" : url.toString();
        urlStr += requestConfig.getConnectUrl().getProtocol();
        UTAdapterUtil.commit(64391, String.valueOf(204),
                "ConnectTimeout", urlStr);
    }

    @Override
    public void onHostIp(String ip) {
        // Reports the resolved IP together with the request URL and the connect protocol appended.
        String urlStr = requestConfig.getUrl() == null ? "" : requestConfig.getUrl().toString();
        urlStr += requestConfig.getConnectUrl().getProtocol();
        UTAdapterUtil.commit(64391, String.valueOf(201),
                ip, urlStr);
    }

    @Override
    public boolean onDegrade(int code) {
        // Codes -10 and -11 get descriptive labels with the code appended, and any other code gets
        // "FAILED : code". After committing, the method always returns false.
        String arg2 = "FAILED : " + code;
        if(code == -10){
            arg2 = "LOCAL_TIMEOUT : NETWORK_20SECOND_TIMEOUT" + code;
        }else if(code == -11){
            arg2 = "SESSION_FAILED : SPDY_CONNECT_TIMEOUT" + code;
        }
        String arg3 = "url:" + (requestConfig.getUrl() == null ? "" : requestConfig.getUrl().toString())
                + "; old url:" + (requestConfig.getOriginalUrl() == null ? "" : requestConfig.getOriginalUrl().toString());
        if (TBSdkLog.isPrintLog()) {
            TBSdkLog.d(logTag, "onDegrade commit: " + arg2 + "; " + arg3);
        }
        UTAdapterUtil.commit(64391, code, arg2, arg3);
        return false;
    }

    @Override
    public void onSendSize(long totalSize) {
        sendSize = totalSize;
    }

    @Override
    public void onRecvSize(long totalSize) {
        recvBodySize = totalSize;
    }

    @Override
    public void onSuperviseData(SuperviseData superviseData) {
        if(superviseData != null){
            if(TBSdkLog.isPrintLog()){
                TBSdkLog.d(logTag, "sendWaitTime=" + superviseData.sendWaitTime + ";sendTime="+ superviseData.sendTime 
                        + ";netTime=" + superviseData.netTime + ";responseTime=" + superviseData.responseTime + ";recvBodySize=" + superviseData.recvBodySize
                        + ";mStartTime=" + startTime + ";mConnectTime=" + connectTime + ";mSendBeginTime=" + sendBeginTime);
            }
            sendWaitTime = superviseData.sendWaitTime;
            sendTime = superviseData.sendTime;
            netTime = superviseData.netTime;
            // With no known send end, send times are derived from connectTime, e.g. connect 100
            // and sendTime 20 give 100 to 120. Otherwise the begin is moved back from sendEndTime.
            // Either way the onPosted value is replaced, which changes the SPDY firstDataTime.
            if (sendEndTime == 0) {
                sendBeginTime = connectTime;
                sendEndTime = connectTime + superviseData.sendTime; //无sendBeginTime,反推
            } else {
                sendBeginTime = sendEndTime - superviseData.sendTime;
            }
            // Overwrites any value already set by onRecvSize.
            recvBodySize = superviseData.recvBodySize;
            compressSize = superviseData.compressSize;
            uncompressSize = superviseData.uncompressSize;
        }  else {
            TBSdkLog.i("ANet.ANetRequestStatistics", "底层统计数据为空");
        }
    }

}
