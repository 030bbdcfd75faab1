/*
 * Keeps per-connection traffic counters for SPDY sessions and reports them once, when the
 * connection closes. onSessionConnect registers a session in the shared static map, and ping and
 * stream-close events add to its counters. onSessionClosed copies the keepalive time and reuse
 * count from the connection info, commits all values as one event through UTAdapterUtil, and
 * removes the entry. Every map access in these methods holds the class lock, and events for a
 * session that was never registered are ignored.
 */
package anetwork.channel.statist;

import java.util.HashMap;
import java.util.Map;

import mtopsdk.common.ut.util.UTAdapterUtil;
import mtopsdk.common.util.TBSdkLog;

import org.android.spdy.SpdySession;
import org.android.spdy.SuperviseConnectInfo;
import org.android.spdy.SuperviseData;

/**
 * 连接池的连接统计信息。
 * 
 */
public class SessionStatistic {

	private static final String PAGE_NAME="Session.Statistic";
	private static final String TAG = "ANet.SessionStatistic";

	private static final int EVENT_ID=65116;

	/**
	 * Mutable counters for one session; this class updates them only while holding the
	 * SessionStatistic class lock.
	 */
	static class SessionStatisticInfo {
		// 连接保持时间(s)
		public long keepAliveTime;
		// 连接复用次数
		public long requestCount;
		// 发送数据量(byte)
		public long sendSizeCount;
		// 收到的数据量(byte)
		public long recvSizeCount;
		// 收到的ping包数量
		public long ppkgCount;
		/**
		 * Never updated here; commitSessionStatData sends empty strings in their place.
		 */
		public long inceptCount;
		public long ackTime;

        public String host;   
        public String port;

        public SessionStatisticInfo(String host, String port) {
            this.host = host;
            this.port = port;
        }
	}

	// 存储所有连接的统计信息
	public static Map<SpdySession, SessionStatisticInfo> sessionInfoMap = new HashMap<>();

	/**
	 * 连接建立调用
	 */
	public static void onSessionConnect(SpdySession session, String host, String port) {
		if (session == null) {
			return ;
		}
		
		if (TBSdkLog.isPrintLog()) {
            TBSdkLog.d(TAG, "spdy session connect. host=" + host + " port=" + port);
        }

		synchronized (SessionStatistic.class) {
			// A repeated connect for the same session keeps the existing counters instead of
			// resetting them.
			if (!sessionInfoMap.containsKey(session)) {
				SessionStatisticInfo info = new SessionStatisticInfo(host, port);

				sessionInfoMap.put(session, info);
			}		
		}
		
	}
	
	/**
	 * 连接上收到ping数据包调用
	 */
	public static void onSpdyPingReceived(SpdySession session) {
		if (session == null) {
			return ;
		}

		synchronized (SessionStatistic.class) {
			if (sessionInfoMap.containsKey(session)) {
                SessionStatisticInfo info = sessionInfoMap.get(session);
				info.ppkgCount += 1;
			}			
		}

	}
	
	/**
	 * stream关闭时调用
	 */
	public static void onStreamClosed(SpdySession session, SuperviseData superviseData) {
		if (session == null || superviseData == null) {
			return ;
		}

		synchronized (SessionStatistic.class) {
			if (sessionInfoMap.containsKey(session)) {				
                SessionStatisticInfo info = sessionInfoMap.get(session);
				// Each stream adds body plus compressed size; for example, a 100-byte body with 20
				// compressed bytes adds 120 to sendSizeCount.
				long sendSize = superviseData.bodySize + superviseData.compressSize;
				long recvSize = superviseData.recvBodySize + superviseData.recvCompressSize;		
				
				info.sendSizeCount += sendSize;
				info.recvSizeCount += recvSize;
				
				if (TBSdkLog.isPrintLog()) {
					StringBuilder sb = new StringBuilder(128);
					sb.append("current spdy request. sendSize=").append(sendSize).append(" recSize=").append(recvSize)
						.append(" totalSendSize=").append(info.sendSizeCount).append(" totalRecSize=").append(info.recvSizeCount);
					TBSdkLog.d(TAG, sb.toString());
				}
			}
		}
	}
	
	
	/**
	 *连接关闭时调用
	 */
	public static void onSessionClosed(SpdySession session, SuperviseConnectInfo superviseConnectInfo) {
		if (session == null) {
			return ;
		}

		synchronized (SessionStatistic.class) {
			if (sessionInfoMap.containsKey(session)) {				
                SessionStatisticInfo sessionInfo = sessionInfoMap.get(session);
				// These two values replace rather than accumulate, taken from the connection
				// summary at close.
				sessionInfo.keepAliveTime = superviseConnectInfo.keepalive_period_second;
				sessionInfo.requestCount = superviseConnectInfo.reused_counter;
				
				TBSdkLog.d(TAG, "spdy session closed. host=" + sessionInfo.host);
	
				commitSessionStatData(sessionInfo);

				// Removing after the commit means a later close for the same session finds no
				// entry and reports nothing.
				sessionInfoMap.remove(session);
			}				
		}

	}		
	

	
	/**
	 * 统计连接的复用数、keepalive时间、发送／接收的数据包大小等信息
	 */
    private static void commitSessionStatData(SessionStatisticInfo info) {
	    String host = null;
        String keepAliveTime = null;
        String port = null;
        Map<String, String> arg = new HashMap<>();
		try {
			host = info.host;
			keepAliveTime = String.valueOf(info.keepAliveTime);
			port = info.port;

			arg.put("requestCount", String.valueOf(info.requestCount));
			arg.put("sendSizeCount", String.valueOf(info.sendSizeCount));
			arg.put("recvSizeCount", String.valueOf(info.recvSizeCount));
			arg.put("ppkgCount", String.valueOf(info.ppkgCount));
			// Sent as empty strings rather than zero, because these counters are never collected.
			arg.put("inceptCount", "");
			arg.put("ackTime", "");

			// The commit info is logged before committing, so it appears even if the commit
			// throws. Failures are caught and logged as warnings and are never rethrown to the
			// caller.
			TBSdkLog.d(TAG, UTAdapterUtil.getCommitInfo(EVENT_ID, host, keepAliveTime, port, arg));

			UTAdapterUtil.commit(PAGE_NAME, EVENT_ID, host, keepAliveTime, port, arg);
		} catch (Throwable throwable) {
			TBSdkLog.w(TAG, UTAdapterUtil.getCommitInfo(EVENT_ID, host, keepAliveTime, port, arg), throwable);
		}
	}

}
