/*
 * Records timing, size and optional trace data for one network request and reports it when the
 * request ends. Callers drive it through lifecycle callbacks (start, DNS, connect, send, response
 * code, first data, data finished, finish). Each callback stamps a wall-clock time and derives
 * durations into a StatisticData built from the same RequestConfig. onFinish commits the collected
 * metrics through UTAdapterUtil, passes them to the static reporter if one is set, and stores them
 * in NetworkStat for non-mtop hosts. onStarted must run first so that later differences are
 * measured from the start; onDataFinished and onFinish call it themselves when it never ran.
 */
package anetwork.channel.statist;

import anetwork.channel.aidl.DefaultFinishEvent;
import anetwork.channel.degrade.util.DegradeHelper;
import anetwork.channel.entity.ConnTypeEnum;
import anetwork.channel.entity.RequestConfig;
import anetwork.channel.http.NetworkStatusHelper;
import anetwork.channel.policy.SpdyErrorCache;
import anetwork.channel.stat.NetworkStat;
import anetwork.channel.trace.TraceConfig;
import anetwork.channel.trace.TraceRecord;
import anetwork.channel.trace.TraceUtils;
import anetwork.channel.traffic.TrafficStatsManager;
import anetwork.channel.util.URLUtils;

import java.io.ByteArrayOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import mtopsdk.common.ut.util.UTAdapterUtil;
import mtopsdk.common.util.StringUtils;
import mtopsdk.common.util.TBSdkLog;

import org.android.spdy.SuperviseData;
import org.apache.http.Header;

public class Statistics {
	private String seqNo;
	private String TAG = "ANet.Statistics";
	/**
	 * Defaults to HTTP but the constructor replaces it with the config's type; onDataFinished uses
	 * it to decide whether sendSize comes from the config's post size.
	 */
	protected ConnTypeEnum connType = ConnTypeEnum.HTTP;
	
	/**
	 * Zero means onStarted has not run yet; onDataFinished and onFinish test exactly this before
	 * computing durations.
	 */
	protected long mStartTime = 0l;
	protected long mDnsedTime;
	protected long mConnectTime;
	protected long mSendEndTime;
	protected long mSendBeginTime;
	protected long mResponseCodeTime;
	protected long mFirstDataTime;
	protected long mFinishTime;
	/**
	 * Set by onConnected and onSessionConnected and cleared by onDisConnectioned; nothing in this
	 * class reads it.
	 */
	protected boolean isTcpConnected = false;
	
	/**
	 * Start time taken from the request object itself, so oneWayTime_ANet can include time spent
	 * before this object's onStarted.
	 */
	protected long aNetStartTime;
	
	private RequestConfig mConfig;
	private StatisticData statData = null;
	
	/**
	 * Stays null unless tracing was open when this object was constructed; every trace method
	 * gates on TraceUtils.isNeedTrace(traceRecord).
	 */
	private TraceRecord traceRecord;
	
	static class ApiInfo {
		public String ip_port = "";
		public String ip = "";
		public String port = "";
		public String path = "";
		public String apiName = "";
		public String apiVersion = "";

		/**
		 * Joins trimmed name and version with "$", e.g. " mtop.a.get " and "1.0" give
		 * "mtop.a.get$1.0"; returns null if either part is blank.
		 */
		public String getApiKey() {
			if (!StringUtils.isBlank(this.apiName) && !StringUtils.isBlank(this.apiVersion)){
				String key = this.apiName.trim() + "$" + this.apiVersion.trim();
				return key;
			}
			return null;
		}
		
		public static ApiInfo getApiInfo(RequestConfig config) {
			ApiInfo ai = new ApiInfo();
			URL url = config.getOrigUrl();
    		if (url != null) {
    			ai.ip_port = url.getAuthority();
    			ai.ip = url.getHost();
    			// URL.getPort returns -1 when the URL has no explicit port, so "80" is reported in
    			// that case whatever the scheme.
    			if (url.getPort() > 0) {
    				ai.port = String.valueOf(url.getPort());
    			} else {
    				ai.port = "80";
    			}
    			ai.path = url.getPath();

    			final String userAgent = config.getUserAgent();
    			// For "/gw/mtop.a.get/1.0/" the split yields ["", "gw", "mtop.a.get", "1.0"], so
    			// index 2 is the API name and index 3 the version; other user agents leave both
    			// empty.
    			if (userAgent != null && userAgent.contains("MTOPSDK") && ai.path.contains("/gw/")) {
    				String[] infos = ai.path.split("/");
    				if (infos != null && infos.length >= 4) {
    					ai.apiName = infos[2];
    					ai.apiVersion = infos[3];
    				}
    			}
    		}
    		
    		return ai;
		}
	}
	
	public Statistics(RequestConfig config) {
		this.mConfig = config;
		this.connType = config.getConnType();
		this.statData = new StatisticData(config);
		if (TraceConfig.getInstance().isTraceOpen()) {
			traceRecord = new TraceRecord();
		}
	}
	
	public void onSeqNo(String seqNo) {
		this.seqNo = seqNo;
	}
	
	/**
	 * Seeds every phase timestamp to the start time so a phase whose callback never fires yields a
	 * zero duration instead of a difference from 0; the send timestamps are not seeded.
	 */
	public void onStarted() {
		this.mStartTime = System.currentTimeMillis();
		this.mDnsedTime = this.mStartTime;
		this.mConnectTime = this.mStartTime;
		this.mResponseCodeTime = this.mStartTime;
		this.mFirstDataTime = this.mStartTime;
		this.mFinishTime = this.mStartTime;
		aNetStartTime = mConfig.getRequest() == null ? mStartTime : mConfig.getRequest().reqStartTime;
	}
	
	public void onDnsed() {
		this.mDnsedTime = System.currentTimeMillis();
	}
	
	public void onConnected() {		
		this.mConnectTime = System.currentTimeMillis();
		isTcpConnected = true;
	}
	
	public void onPosted() {
		this.mSendEndTime = System.currentTimeMillis();
		// Measured from the connect stamp, so this covers everything from connect to the end of
		// sending, not just body upload.
		this.statData.postBodyTime = this.mSendEndTime - this.mConnectTime;
	}
	
	/**
	 * Copies the connection's request headers into fresh lists so later changes to the connection
	 * do not alter the record; HttpURLConnection.getRequestProperties throws IllegalStateException
	 * once connected, which the catch turns into a log line.
	 */
	public void onTraceRequest(HttpURLConnection urlConnection, String host){
		TBSdkLog.d("TRACE", seqNo, "HTTP onTraceRequest ---url=" + urlConnection.getURL());
    	if (TraceUtils.isNeedTrace(traceRecord)) {
    		try {
                if (StringUtils.isBlank(host)) {
    				host = urlConnection.getURL().getHost();
                }
                // A host outside the trace list only flags the record; URL and headers are then
                // not captured.
                if (!TraceConfig.getInstance().isMatchTraceHost(host)) {
                	this.traceRecord.setMatchHost(false);
                } else {
                	this.traceRecord.setUrl(urlConnection.getURL().toString());
                	Map<String, List<String>> revMap = new HashMap<String, List<String>>();
                	for (Entry<String, List<String>> en : urlConnection.getRequestProperties().entrySet()) {
                		List<String> value = null;
                		if (en.getValue() != null) {
                			value = new ArrayList<String>();
                			for (String v : en.getValue()) {
                				value.add(v);
                			}
                		}
                		revMap.put(en.getKey(), value);
                	}
                	traceRecord.setRequestHeaders(revMap);
                }
            } catch (Throwable e) {
            	TBSdkLog.e(TAG, seqNo, "[onTraceRequest] ---" + e.toString());
            }
    	}
	}
	
	/**
	 * Variant for a URL plus header list; each Header gets its own single-value list, so for a
	 * repeated header name the last value wins.
	 */
	public void onTraceRequest(String host, final URL url, List<Header> defaultHeaders, byte[] data) {
		TBSdkLog.d("TRACE", seqNo, "[onTraceRequest]" + "---url=" + url);
		if (TraceUtils.isNeedTrace(traceRecord)) {
    		try {
        		if (null != url) {
                    if (StringUtils.isBlank(host)) {
        				host = url.getHost();
                    }
                    if (!TraceConfig.getInstance().isMatchTraceHost(host)) {
                    	this.traceRecord.setMatchHost(false);
                    } else {
                    	this.traceRecord.setUrl(url.toString());
                    	
                        if (null != defaultHeaders && !defaultHeaders.isEmpty()) {
                            Map<String, List<String>> headers = new HashMap<String, List<String>>();
                        	for (Header h : defaultHeaders){
                        		List<String> vs = new ArrayList<String>();
                        		vs.add(h.getValue());
                        		headers.put(h.getName(), vs);
                        	}

                        	traceRecord.setRequestHeaders(headers);
                        }
                        
                        if (data != null && data.length > 0) {
                        	// The body is cloned so the caller can reuse its buffer without
                        	// changing what gets traced.
                        	byte[] cloneData = new byte[data.length];
                        	System.arraycopy(data, 0, cloneData, 0, data.length);
                        	traceRecord.setRequestBody(cloneData);
                        }
                    }
    			}
            } catch (Throwable e) {
            	TBSdkLog.e(TAG, seqNo, "[onTraceRequest] ---" + e.toString());
            }
    	}
	}
	
	public void onTraceRequestBody(byte[] body) {
    	if (TraceUtils.isNeedTrace(traceRecord)) {
    		this.traceRecord.setRequestBody(body);
    	}
	}
	
	/**
	 * The status code is always stored; headers are copied only when present, and a null value
	 * list stays null in the copy.
	 */
	public void onTraceResponse(int statusCode, Map<String, List<String>> headers) {
		if (TraceUtils.isNeedTrace(traceRecord)) {
    		try {
    			this.traceRecord.setStatusCode(statusCode);
    			if (null != headers && !headers.isEmpty()){
    				Map<String, List<String>> revMap = new HashMap<String, List<String>>();
    				for (Entry<String, List<String>> en : headers.entrySet()) {
                		List<String> value = null;
                		if (en.getValue() != null) {
                			value = new ArrayList<String>();
                			for (String v : en.getValue()) {
                				value.add(v);
                			}
                		}
                		revMap.put(en.getKey(), value);
                	}
    				traceRecord.setResponseHeaders(revMap);
    			}
            } catch (Throwable e) {
            	TBSdkLog.e(TAG, seqNo, "[onTraceResponse] ---" + e.toString());
            }
    	}
	}
	
	public void onTraceResponseBody(byte[] body) {
		if (TraceUtils.isNeedTrace(traceRecord)) {
			try {
                // Null or empty bodies leave the response body unset rather than storing an empty
                // array.
                if (null != body && body.length > 0) {
                	byte[] cloneData = new byte[body.length];
                	System.arraycopy(body, 0, cloneData, 0, body.length);
                	traceRecord.setResponseBody(cloneData);
                }
			} catch (Throwable e) {
            	TBSdkLog.e(TAG, seqNo, "[onTraceResponseBody]" + "trace clone ResponseBody error.---" + e.toString());
            }
    	}
	}
	
	public void onTrace(){
		if (TraceUtils.isNeedTrace(traceRecord)) {
    		TraceUtils.trace(traceRecord);
    	}
	}
		
	/**
	 * Returns null when no trace is needed; traceResponseData and concludeTraceResponse do nothing
	 * on null, so reading code can pass the result along unchecked.
	 */
	public ByteArrayOutputStream createResponseTraceStream() {
		ByteArrayOutputStream mTraceStream = null;
    	if (TraceUtils.isNeedTrace(traceRecord)) {
    		mTraceStream = new ByteArrayOutputStream();
    	}
    	return mTraceStream;
	}
	
	/**
	 * Flushes, stores the collected bytes, closes, then dispatches the record via onTrace; the
	 * dispatch happens even if flushing failed.
	 */
	public void concludeTraceResponse(ByteArrayOutputStream mTraceStream) {
		if (null != mTraceStream) {
    		try {
    			mTraceStream.flush();
    			onTraceResponseBody(mTraceStream.toByteArray());
    		} catch (Exception e) {
    			TBSdkLog.e(TAG, seqNo, "[concludeTraceResponse] flush traceStream error ---" + e.toString());
    		} finally {
    			try {
    				mTraceStream.close();
    			} catch (Exception e) {
    				TBSdkLog.e(TAG, seqNo, "[concludeTraceResponse] close traceStream error ---" + e.toString());
    			}
    		}
    		onTrace();
    	}
	}
	
	public void traceResponseData(ByteArrayOutputStream mTraceStream, byte[] responseData) {
		if (null != mTraceStream){
			try {
				// Write failures are only logged, so tracing never interrupts reading the
				// response.
				mTraceStream.write(responseData);
			} catch (Exception e) {
				TBSdkLog.w(TAG, seqNo, "[traceResponseData]" + "trace response data error ---" + e.toString());
			}
		}
	}
	
	/**
	 * Reads the first "s-rt" header value as server processing time and removes it from the round
	 * trip, e.g. connect at 1000, response code at 1250 and s-rt "50" give rtt 200; an unparsable
	 * value keeps the previous serverRT.
	 */
	public void onResponseCode(int httpCode, Map<String, List<String>> headers) {
		this.mResponseCodeTime = System.currentTimeMillis();
		if (headers != null) {
			List<String> serverRtList = headers.get("s-rt");
			if (serverRtList != null && !serverRtList.isEmpty()) {
				String serverRTStr = serverRtList.get(0);
				if (!StringUtils.isBlank(serverRTStr)) {
					try {
						this.statData.serverRT = Long.parseLong(serverRTStr);
					} catch(NumberFormatException e) {
						TBSdkLog.e(TAG, seqNo, "[onResponseCode]get serverRT error.", e);
					}
				}
			}
		}
		
		this.statData.rtt = this.mResponseCodeTime - this.mConnectTime - this.statData.serverRT;
		this.statData.netTime = this.statData.rtt;
	}
	
	public void onDataFirstReceived() {
		this.mFirstDataTime = System.currentTimeMillis();
		// Measured from onStarted, not from connect.
		this.statData.firstDataTime = this.mFirstDataTime - this.mStartTime;
	}
	
	public void onDataReceiveSize(int size, int limit, int statusCode, byte[] content) {
	}
	
	/**
	 * dataSpeed is bytes per millisecond with integer division, e.g. 50000 bytes over 200 ms gives
	 * 250; a zero-length window reports totalSize itself. Without onDataFirstReceived the window
	 * starts at mStartTime, covering the whole request.
	 */
	public void onDataFinished(long length) {
		if (this.mStartTime == 0) {
			this.onStarted();
		}
		this.mFinishTime = System.currentTimeMillis();
		
		// For other connection types sendSize keeps the value onStaticsDataReceived set from the
		// native statistics.
		if (ConnTypeEnum.HTTP == this.connType) {
			this.statData.sendSize = this.mConfig.getPostSize();
		}
		this.statData.totalSize = length;
		this.statData.recDataTime = this.mFinishTime - this.mFirstDataTime;
		this.statData.receiveDataTime = this.statData.recDataTime;
		this.statData.dataSpeed = this.statData.recDataTime > 0 ? this.statData.totalSize / this.statData.recDataTime : this.statData.totalSize;
		onTrafficStatsReport();
	}
	
	public void onDisConnectioned() {
		isTcpConnected = false;
	}
	
	public void onFinish(DefaultFinishEvent finishEvent) {
		if (this.mStartTime == 0) {
			this.onStarted();
		}
		this.mFinishTime = System.currentTimeMillis();
		// Any positive code counts as success; a null event leaves the previous success flag and
		// resultCode untouched.
		if (finishEvent != null) {
			this.statData.resultCode = finishEvent.getHttpCode();
			if(statData.resultCode > 0){
				this.statData.isRequestSuccess = true;
			}else{
				this.statData.isRequestSuccess = false;
			}
		}
		
		// Statistics are committed before the reporter and NetworkStat see statData, so both
		// receive the derived dnsTime, oneWayTime and ip_port values.
		this.commitReqStatData();
		if(mReport != null){
			mReport.onReport(this.statData);
        }
		if(!URLUtils.isMtopHost(mConfig.getHost())){
			NetworkStat.getNetworkStat().put(mConfig.getOrigUrl().toString(), 
					this.getStatisticData());
		}
	}
	
	/**
	 * The whole body sits in one try so any failure only logs whatever arguments had been gathered
	 * so far.
	 */
	private void commitReqStatData() {
        String isSuccess = null;
        Map map = new HashMap();
        String arg2 = null;
        String arg1 = null;

        try {
            // Clamped to zero when onDnsed never ran (its stamp equals the start) or the clock
            // stepped back.
            statData.dnsTime = (int) (this.mDnsedTime > this.mStartTime?this.mDnsedTime - this.mStartTime:0L);
            // Copies the session connect date from onSessionConnected; it stays at StatisticData's
            // initial value when that callback never runs.
            statData.tcpConnTime = statData.tcpLinkDate;

            // ANet time starts at the request's own start time, AEngine time at onStarted; the
            // difference is time spent before this object started measuring.
            statData.oneWayTime_ANet = this.mFinishTime - this.aNetStartTime;
            statData.oneWayTime_AEngine = this.mFinishTime - this.mStartTime;
            arg1 = statData.host;
            arg2 = String.valueOf(statData.oneWayTime_AEngine);
            if(statData.isRequestSuccess){
                isSuccess = "1";
            }else{
                isSuccess = "0";
            }

            Statistics.ApiInfo apiInfo = Statistics.ApiInfo.getApiInfo(this.mConfig);
            statData.ip_port = apiInfo.ip_port;
            statData.api_v = apiInfo.getApiKey();

            map.put("URL", this.mConfig.getOrigUrl().getAuthority() + this.mConfig.getOrigUrl().getPath());
            map.put("ip", apiInfo.ip);
            map.put("port", apiInfo.port);
            map.put("firstDataTime", String.valueOf(statData.firstDataTime));
            map.put("isSSL", statData.isSSL ? "1" : "0");
            map.put("isIPProxy", (this.mConfig.getRequest() != null && !StringUtils.isBlank(this.mConfig.getRequest().getProxyType()))?"1":"0");
            map.put("proxyType", this.mConfig.getRequest() == null ? null : this.mConfig.getRequest().getProxyType());
            map.put("netType", this.mConfig.getRequest() == null ? null : this.mConfig.getRequest().getNetType());
            map.put("isDNS", this.mConfig.getDnsInfo() != null?"1":"0");
            map.put("sendDataTime", String.valueOf(statData.postBodyTime));
            map.put("sendDataSize", String.valueOf(statData.sendSize));
            map.put("recDataTime", String.valueOf(statData.recDataTime));
            map.put("recDataSize", String.valueOf(statData.totalSize));
            map.put("serverRT", String.valueOf(statData.serverRT));
            map.put("protocolType", String.valueOf(connType));
            map.put("tcpLinkDate", String.valueOf(statData.tcpLinkDate));
            map.put("sendBeforeTime", String.valueOf(statData.spdyWaitTime));
            // A degraded request counts one extra retry on top of the config's current retry
            // count.
            map.put("retryTimes", String.valueOf((this.mConfig.getRequest() != null && this.mConfig.getRequest().getIsRequestDegrade())?this.mConfig.getCurrentRetryTimes() + 1:this.mConfig.getCurrentRetryTimes()));
            map.put("isDemote", (this.mConfig.getRequest() != null && this.mConfig.getRequest().getIsHostDegrade())?"1":"0");
            map.put("oneWayTime", String.valueOf(statData.oneWayTime_AEngine));
            // Success goes to one page with host, duration and success flag; failure goes to the
            // exception page with resultCode and a fixed error message.
            if(statData.isRequestSuccess){
                UTAdapterUtil.commit("Page_Network", 65111, arg1, arg2, isSuccess, map);
                TBSdkLog.i(TAG, seqNo, UTAdapterUtil.getCommitInfo(65111, arg1, arg2, isSuccess, map));
            }else{
                map.put("errorMsg", "request fail");
                UTAdapterUtil.commit("Page_Net_Exception", 65114, statData.resultCode, "rt", statData.host, map);
            }
        } catch (Throwable e) {
            TBSdkLog.w(TAG, seqNo, "[commitReqStatData]" + UTAdapterUtil.getCommitInfo(65111, arg1, arg2, isSuccess, map), e);
        }
	}
	
	/**
	 * Appends a marker to timeoutType so several events accumulate, e.g. "|connect|socket", then
	 * commits an exception event; a null URL gives empty host and url, and all exceptions are
	 * swallowed.
	 */
	public void onSocketTimeout(URL url) {
		try {
			if (statData != null) {
				statData.timeoutType += "|socket";
			}
			String hostStr = url == null ? "" : url.getHost();
			Map<String, String> logData = StatisticsUtil.getArgsMap("Socket Timeout", null, mConfig);
			logData.put("url", url == null ? "" : url.toString());
			UTAdapterUtil.commit("Page_Net_Exception", 65114, 204, "nw", hostStr, logData);
		} catch(Exception e) {}
	}
	
	public void onConnectTimeout(URL url) {
		try {
			if (statData != null) {
				statData.timeoutType += "|connect";
			}
			String hostStr = url == null ? "" : url.getHost();
			Map<String, String> logData = StatisticsUtil.getArgsMap("Connect Timeout", null, mConfig);
			logData.put("url", url == null ? "" : url.toString());
            UTAdapterUtil.commit("Page_Net_Exception", 65114, 203, "nw", hostStr, logData);
        } catch(Exception e) {}
	}
	
	public void onException(String msg) {
		try {
			// Uses whatever resultCode is current, which is still its initial value if onFinish
			// has not run.
			String hostStr = mConfig.getHost();
			Map<String, String> logData = StatisticsUtil.getArgsMap(msg, null, mConfig);
			logData.put("url", mConfig.getOrigUrl() == null ? "" : mConfig.getOrigUrl().toString());
            UTAdapterUtil.commit("Page_Net_Exception", 65114, statData.resultCode, "nw", hostStr, logData);
        } catch(Exception e) {}
	}
	
	/**
	 * Returns false without logging unless the degrade count for the URL is exceeded; otherwise
	 * logs the host's cached error list and clears it so the next count starts fresh, returning
	 * true even if logging throws.
	 */
	public boolean onDegrade() {
		boolean isNeedRetry = false;
		if(!DegradeHelper.isDegradeCountExceed(mConfig.getOrigUrl())) {
			return isNeedRetry;
		}
		try {
			Map<String, String> logData = new HashMap<String, String>();
			logData.put("ip", mConfig.getHostIp());
			logData.put("isSsl", String.valueOf(mConfig.getSslMode()));
			logData.put("errorList", SpdyErrorCache.getErrorList(mConfig.getHost()).toString());
			logData.put("isIPProxy", (NetworkStatusHelper.isProxy()) ? "1" : "0");
			logData.put("proxyType", NetworkStatusHelper.getProxyType());
			logData.put("host", mConfig.getHost());
			UTAdapterUtil.commit("Page_Net_Degrade", 65113, -9001, "", mConfig.getHost(), logData);
			TBSdkLog.d(TAG, seqNo, "[onDegrade] " + 
					UTAdapterUtil.getCommitInfo(65113, String.valueOf(-9001), "", mConfig.getHost(), logData));
			SpdyErrorCache.clearError(mConfig.getHost());
		} catch(Exception e) {}
		isNeedRetry = true;
		return isNeedRetry;
	}
	
	// Spdy Statics
	public void onSessionConnected(long sessionConnectedDate){
		// This date later becomes both tcpLinkDate in the report and tcpConnTime in
		// commitReqStatData.
		this.statData.tcpLinkDate = sessionConnectedDate;
		this.isTcpConnected = true;
	}
	
	/**
	 * Uses native session timestamps; e.g. connect 1000, sendStart 1010, sendEnd 1030, responseEnd
	 * 1300 and serverRT 100 give spdyWaitTime 10, postBodyTime 20 and rtt 190.
	 */
	public void onStaticsDataReceived(SuperviseData superviseData) {
		if (superviseData != null) {
			this.mSendEndTime = superviseData.sendEnd;
			this.mSendBeginTime = superviseData.sendStart;
			// If either send stamp is missing both fall back to the connect time, making wait and
			// post times zero instead of huge negatives.
			if (this.mSendEndTime <= 0 || mSendBeginTime <= 0) {
				this.mSendEndTime = this.mConnectTime;
				this.mSendBeginTime = this.mConnectTime;
			}
			this.statData.spdyWaitTime = this.mSendBeginTime - this.mConnectTime;
			this.statData.postBodyTime = this.mSendEndTime > this.mSendBeginTime ? this.mSendEndTime - this.mSendBeginTime : 0;
			this.statData.rtt = superviseData.responseEnd - this.mSendBeginTime;
			if (this.statData.rtt <= 0) {
				// onStarted seeds mFinishTime, so it is zero here only when onStarted never ran.
				if (this.mFinishTime == 0) {
					this.mFinishTime = System.currentTimeMillis();
				}
				this.statData.rtt = this.mFinishTime - this.mConnectTime;
			}
			this.statData.rtt -= this.statData.serverRT;
			this.statData.netTime = this.statData.rtt;
			// Measured from the native request start when it is not before mStartTime, otherwise
			// from mStartTime.
			this.statData.firstDataTime = superviseData.requestStart >= this.mStartTime ? this.mFirstDataTime - superviseData.requestStart : this.mFirstDataTime - mStartTime;
			this.statData.responseBodySize = superviseData.recvBodySize;
			this.statData.oneWayTime_Jni = superviseData.responseEnd - superviseData.requestStart;
			// Because onDataFinished only overwrites sendSize for HTTP, this value survives for
			// other connection types.
			this.statData.sendSize = superviseData.bodySize + superviseData.compressSize;
		} else {
			TBSdkLog.i(TAG, seqNo, "[onStaticsDataReceived]底层统计数据为空");
		}
	}
	
	public StatisticData getStatisticData() {
		return this.statData;
	}
	
	public TraceRecord getTraceRecord() {
		return traceRecord;
	}

	public String getSeqNo() {
		return seqNo;
	}

	public void onStreamClosed(int status) {
		// Status 0 is treated as a normal close and not recorded.
		if (status != 0 && statData != null) {
			statData.timeoutType += "|streamClosed:" + status;
		}
	}

	public void onSessionClosed(String errorInfo) {
		if (statData != null) {
			statData.timeoutType += "|sessionClosed:" + errorInfo;
		}
	}
	
	public void onTimeoutException(String errorInfo) {
		if (statData != null) {
			statData.timeoutType += "|timeout:" + errorInfo;
		}
	}
	
	/**
	 * Static, so one reporter set here is used by the onFinish of every instance.
	 */
	private static IReportStatics mReport;
    public static void setReport(IReportStatics report){
        mReport = report;
    }
    
    private void onTrafficStatsReport(){
    	// Sent plus received bytes, e.g. 300 + 5000 = 5300, are added under the config's biz id,
    	// background flag and host before the global count call.
    	long totalTraffic = statData.sendSize + statData.totalSize;
    	TrafficStatsManager.addAndGet(mConfig.getBizId(), mConfig.getBackground(), mConfig.getHost(), totalTraffic);
    	TrafficStatsManager.count();
    }
}
