/*
 * Sends requests over SPDY sessions, keeping one shared SpdyAgent for each combination of protocol
 * major version and SSL mode. send optionally makes sure the host's main stream exists and then
 * calls sendSocket. sendSocket builds and submits the SpdyRequest on a priority thread pool and
 * returns the AsyncResult at once; that result then receives the stream callbacks. upNetWorkType
 * records the current network class and pushes it to every cached agent. The agent table and the
 * network kind are static state, so they are shared by all callers; the table is guarded by a
 * read/write lock.
 */
package anetwork.channel.anet;

import anetwork.channel.entity.RequestConfig;
import anetwork.channel.http.NetworkSdkSetting;
import anetwork.channel.http.NetworkStatusHelper;
import anetwork.channel.http.ThreadPoolExecutorFactory;
import anetwork.channel.persistent.PersistentEngine;
import anetwork.channel.session.SessionAliveKeeper;
import anetwork.channel.statist.StatisticsUtil;

import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import mtopsdk.common.ut.util.UTAdapterUtil;
import mtopsdk.common.util.TBSdkLog;
import mtopsdk.xstate.XState;

import org.android.spdy.RequestPriority;
import org.android.spdy.SessionCb;
import org.android.spdy.SpdyAgent;
import org.android.spdy.SpdyDataProvider;
import org.android.spdy.SpdyRequest;
import org.android.spdy.SpdySession;
import org.android.spdy.SpdySessionKind;
import org.android.spdy.SpdyVersion;

public class AEngine {
    private static final String TAG = "ANet.AEngine";
    /**
     * Cache keyed by the protocol major version followed by the SSL mode, for example "2" plus the
     * mode. Entries are only added, never removed, so each key gets at most one agent.
     */
    private static Map<String, SpdyAgent> agentTable = new HashMap();
    /**
     * Passed to new agents in getAgent and to existing ones in upNetWorkType; it starts as
     * NONE_SESSION until the first network update.
     */
    private static SpdySessionKind networkKind = SpdySessionKind.NONE_SESSION;
    /**
     * Reads of agentTable take the read lock so lookups can run in parallel; only inserting a new
     * agent takes the write lock.
     */
    private static ReadWriteLock rwlock = new ReentrantReadWriteLock();
    private static Lock rlock = rwlock.readLock();
    private static Lock wlock = rwlock.writeLock();

    /**
     * Returns the same AsyncResult it is given. Main-stream setup happens only in the foreground
     * and does not block or gate the actual request.
     */
    public static AsyncResult send(RequestConfig config, AsyncResult forward) {
        // When XState.isAppBackground() returns true, only a log line is written. In both branches the request
        // is still sent below.
        if (!XState.isAppBackground()) {
            // A null main-stream session for the host triggers creation; an existing one is only
            // logged.
            SpdySession session = PersistentEngine.getMainStreamSession(config.getOrigUrl().getHost());
            if (session == null) {
                PersistentEngine.createMainStream(config.getOrigUrl().getHost());
            } else {
                TBSdkLog.d(TAG, forward.mStatistcs.getSeqNo(), "[send]main stream has created");
            }
        } else {
            TBSdkLog.i(TAG, "app is background");
        }
        return sendSocket(config, forward);
    }

    /**
     * Does all network work on a pool thread, so this method returns the AsyncResult before
     * anything is sent. Redirect and retry in AsyncResult call it again with the same result
     * object. If the pool rejects the task, only an error is logged, and the result is returned
     * without ever being started.
     */
    public static AsyncResult sendSocket(final RequestConfig config, final AsyncResult result, SessionCb cb) {
        final SessionCb cb2 = cb;
        final String seq = result.mStatistcs.getSeqNo();
        Runnable runnable = new Runnable() {

            public void run() {
                // Can be null if agent creation failed; agent.getSession below then throws inside
                // the try, so the failure goes to the catch branch and
                // result.onSubmitRequestError.
                SpdyAgent agent = AEngine.getAgent(config);
                // The same millisecond timestamp is used both as the start time and as the stream
                // value that is passed to the session.
                Long sequence = Long.valueOf(System.currentTimeMillis());
                Long currentSeq = sequence;
                String method = AEngine.getMethod(config.getMethod());
                // An IP-resolved URL is preferred when the config provides one; otherwise the
                // original URL is used.
                URL url = config.getIpUrl();
                if (url == null) {
                    url = config.getOrigUrl();
                }
                SpdyRequest request = new SpdyRequest(url, method, RequestPriority.DEFAULT_PRIORITY, config.getReadTimeout(), config.getConnectTimeout());
                Map<String, String> headerMap = ResponseHelper.headerListToMap(config.getHeaders());
                request.addHeaders(headerMap);
                byte[] byteData = config.getRequestBody();
                SpdyDataProvider data = new SpdyDataProvider(byteData);
                SpdySession session = null;
                try {
                    session = agent.getSession(request);
                    if (result != null) {
                        result.start(sequence.longValue(), currentSeq.longValue());
                        result.mStatistcs.onTraceRequest(config.getHost(), url, config.getHeaders(), config.getClonedRequestBody());
                    }
                    // An existing session takes the stream directly; otherwise the agent opens a
                    // session and submits in one call, using cb2 for session-level events.
                    if (session != null) {
                        session.submitRequest(request, data, currentSeq.longValue(), result);
                    } else {
                        // The priority value changes from 2 to 66 only when the config returns an
                        // SSL context for this result.
                        int priority = 2;
                        if (config.getSslContext(result) != null) {
                            priority = 66;
                        }
                        session = agent.submitRequest(request, data, null, currentSeq.longValue(), result, cb2, config.getSslContext(result), priority);
                    }
                } catch (Throwable e) {
                    TBSdkLog.w(AEngine.TAG, seq, "[sendSocket]SpdyEngine.submitRequest() error ", e);
                    Map<String, String> monitorArgs = StatisticsUtil.getArgsMap("SpdyEngine.submitRequest() error.", e, config);
                    UTAdapterUtil.commit("Page_Net_Exception", 65114, 221, "rt", config.getHost(), monitorArgs);
                    if (request != null) {
                        result.onSubmitRequestError();
                    }
                }
                // Runs even after a failed submit, so the result may get a null session; cancel
                // then skips the stream reset.
                if (result != null) {
                    result.setSession(session);
                }
                // Runs on every attempt, whether or not the submit succeeded.
                SessionAliveKeeper.tryPutSession(config.getHost(), config.isSsl(), session);
                // Lookup is by the original host, not the IP URL, so traffic is reported to that
                // host's main stream.
                SpdySession mainSession = PersistentEngine.getMainStreamSession(config.getOrigUrl().getHost());
                if (mainSession != null) {
                    PersistentEngine.onRequest(mainSession);
                }
                // Logging is wrapped in its own try so a failure while building the dump cannot
                // affect the request.
                if (TBSdkLog.isPrintLog()) {
                    TBSdkLog.d(AEngine.TAG, NetworkStatusHelper.getNetworkDetail());
                    try {
                        StringBuilder log = new StringBuilder("[sendSocket]");
                        log.append("**************SPDY-START*******************").append("\n");
                        log.append("REQUEST_URL:" + url).append("\n");
                        log.append("REQUEST_CONNECTTIMEOUT:" + config.getConnectTimeout()).append("\n");
                        log.append("REQUEST_READTIMEOUT:" + config.getReadTimeout()).append("\n");
                        log.append("REQUEST_METHOD:" + method).append("\n");
                        log.append("REQUEST_HEADER:" + headerMap).append("\n");
                        log.append("REQUEST_BODY:" + (byteData == null ? "" : new String(byteData))).append("\n");
                        log.append("REQUEST_SSLMODE:" + config.getSslMode()).append("\n");
                        log.append("FINISH THREAD NAME: " + Thread.currentThread().getName() + " session :" + session).append("\n");
                        log.append("****************SPDY-END*****************");
                        TBSdkLog.i(AEngine.TAG, seq, log.toString());
                    } catch (Throwable th) {
                    }
                }
            }
        };
        try {
            ThreadPoolExecutorFactory.getPriorityThreadPoolExecutor().submit(runnable);
        } catch (Exception e) {
            TBSdkLog.e(TAG, seq, "[sendSocket]submit spdy request error ---" + e.toString());
        }
        return result;
    }

    /**
     * Default entry point: each call gets a new ASessionCallbackDispatcher as its session
     * callback.
     */
    public static AsyncResult sendSocket(RequestConfig config, AsyncResult result) {
        return sendSocket(config, result, new ASessionCallbackDispatcher());
    }

    /**
     * Maps GPRS/CDMA/EDGE to TWO_G_SESSION, G3/G4 to THREE_G_SESSION and NONE/NO to NONE_SESSION;
     * any status not listed leaves networkKind unchanged. The result is then applied to agents
     * that already exist.
     */
    public static void upNetWorkType(NetworkStatusHelper.NetworkStatus type) {
        switch (type) {
            case NONE:
            case NO:
                networkKind = SpdySessionKind.NONE_SESSION;
                break;
            case GPRS:
            case CDMA:
            case EDGE:
                networkKind = SpdySessionKind.TWO_G_SESSION;
                break;
            case G3:
            case G4:
                networkKind = SpdySessionKind.THREE_G_SESSION;
                break;
        }
        // Only the read lock is needed, because the map itself is not modified; only each agent's
        // setting changes.
        rlock.lock();
        try {
            for (SpdyAgent agent : agentTable.values()) {
                agent.setSessionKind(networkKind);
            }
        } finally {
            rlock.unlock();
        }
    }

    /**
     * Double-checked lookup. A fast path under the read lock, then a second check under the write
     * lock, so two threads that both miss create only one agent. Returns null if
     * SpdyAgent.getInstance throws.
     */
    private static SpdyAgent getAgent(RequestConfig config) {
        int version = config.getProtocolVersion().getMajor();
        String key = String.valueOf(version) + config.getSslMode();
        SpdyAgent agent = null;
        rlock.lock();
        try {
            if (agentTable.containsKey(key)) {
                agent = agentTable.get(key);
            }
        } finally {
            rlock.unlock();
        }
        if (agent == null) {
            // the read lock cannot be upgraded, so check again under the write lock
            wlock.lock();
            try {
                agent = agentTable.get(key);
                if (agent == null) {
                    try {
                        agent = SpdyAgent.getInstance(NetworkSdkSetting.context, getSpdyVersion(version), networkKind);
                        agentTable.put(key, agent);
                    } catch (Throwable throwable) {
                        TBSdkLog.w(TAG, "new agent failed", throwable);
                    }
                }
            } finally {
                wlock.unlock();
            }
        }
        return agent;
    }

    /**
     * Any major version other than 2, including 1, maps to SPDY3.
     */
    private static SpdyVersion getSpdyVersion(int majorVersion) {
        if (majorVersion == 2) {
            return SpdyVersion.SPDY2;
        }
        return SpdyVersion.SPDY3;
    }

    /**
     * Case-insensitive: "post" gives "POST", while "PUT", "DELETE" or null all give "GET".
     */
    private static String getMethod(String method) {
        return "POST".equalsIgnoreCase(method) ? "POST" : "GET";
    }
}
