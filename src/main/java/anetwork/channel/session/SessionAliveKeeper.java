/*
 * Keeps SPDY sessions to selected hosts alive by giving each host a repeating task that pings its
 * session. tryPutSession registers a session under its host key. If the same session is already
 * there with a live task, it only postpones the next ping; otherwise it cancels the old task and
 * creates a new one. clearSession cancels and removes the entry that holds a given session, and
 * the ping task calls it when SPDY is switched off, when the configured interval is zero or below,
 * or when a ping throws. All callers share one static map guarded by one lock.
 */
package anetwork.channel.session;

import anetwork.channel.http.NetworkStatusHelper;
import anetwork.channel.task.DelayTaskMgr;
import anetwork.channel.task.Task;
import anetwork.channel.util.URLUtils;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import mtopsdk.common.util.TBSdkLog;
import mtopsdk.xstate.XState;

import org.android.spdy.SpdyErrorException;
import org.android.spdy.SpdySession;

public class SessionAliveKeeper {
    private static final String TAG = "ANet.SessionAliveKeeper";

    /**
     * hold spdySession, and heartbeat it.
     */
    static class SessionTask {
        /**
         * The session this task pings, compared by reference in tryPutSession and clearSession.
         */
        private SpdySession spdySession;

        public SessionTask(SpdySession spdySession, int keepAliveInterval, final String host) {
            this.spdySession = spdySession;
            this.keepAliveInterval = keepAliveInterval;
            this.host = host;

            // Each run re-reads the configured interval, so a config change takes effect from that
            // run on.
            task = new Task(new Runnable() {

                @Override
                public void run() {
                    try {
                        // While the app is in the background or there is no network, a run does
                        // nothing and leaves the task as it is.
                        if (XState.isAppBackground() == true || NetworkStatusHelper.getStatus() == NetworkStatusHelper.NetworkStatus.NO) {
                        } else {
                            if (!SessionUtil.getIsSpdyEnable()) {
                                SessionAliveKeeper.clearSession(spdySession);
                                return;
                            }
                            // The config value is in seconds, so "30" becomes 30000 ms here and
                            // then the new repeat interval before the ping.
                            SessionTask.this.keepAliveInterval = SessionUtil.getHeartbeatInterval();
                            if (SessionTask.this.keepAliveInterval <= 0) {
                                SessionAliveKeeper.clearSession(spdySession);
                                return;
                            }
                            SessionTask.this.task.updateRepeatInterval(SessionTask.this.keepAliveInterval);
                            heartbeat();
                        }
                    } catch (SpdyErrorException e) {
                        SessionAliveKeeper.clearSession(spdySession);
                    }
                }
            }, true, keepAliveInterval);
            // The first ping comes one interval after registration, not at once.
            DelayTaskMgr.sendTaskDelayed(task, keepAliveInterval);
        }

        /**
         * Interval in milliseconds; log lines divide it by 1000 to show seconds.
         */
        private int keepAliveInterval = 0;

        private final String host;

        public SpdySession getSession() {
            return spdySession;
        }

        private Task task;

        public void cancelHeartbeat() {
            task.cancel();
        }

        // delay next heartbeat
        public void delayNextHeartbeat() {
            // Used when the same live session is registered again; it moves the task's next run by
            // the current interval.
            task.updateExecuteTime(keepAliveInterval);
        }

        public void heartbeat() {
            if (TBSdkLog.isPrintLog()) {
                TBSdkLog.d(TAG, "heartbeat. host=" + host + " interval=" + keepAliveInterval / 1000);
            }
            spdySession.submitPing();
        }

        public boolean isCancelled() {
            return task.isCancelled();
        }
    }

    /**
     * Keys are host names with SessionUtil.HOST_SSL_SUFFIX appended for SSL sessions, so "h" and
     * "h-ssl" are separate entries, each with at most one task.
     */
    private static Map<String, SessionTask> sessionMap = new HashMap<String, SessionTask>();
    /**
     * Guards sessionMap for registration, clearing, copying the key set and the ping task's own
     * clearSession calls; being reentrant, it lets clearSession lock again on a thread that
     * already holds it.
     */
    private static Lock lock = new ReentrantLock();

    /**
     * 判断是否需要保活，需要保活的host包括
     * 1）mtop域名
     * 2）mtop域名的https
     * 3）预加载的非spdy-ssl
     *
     * @param host
     * @param ssl
     * @return
     */
    private static boolean isNeedKeepAlive(String host, boolean ssl) {
        // Mtop hosts qualify whether SSL or not; predefined hosts qualify only when ssl is false.
        if (URLUtils.isMtopHost(host) || (SessionUtil.PRE_DEFINED_HOST_SET.contains(host) && !ssl)) {
            return true;
        }
        return false;
    }

    /**
     * get current host set.
     *
     * @return
     */
    public static Set<String> getCurrHostSet() {
        lock.lock();
        try {
            // Returns a copy, so callers such as SessionPreConnector can test membership after the
            // lock is released.
            return new HashSet<String>(sessionMap.keySet());
        } finally {
            lock.unlock();
        }
    }

    /**
     * try create sesssonTask
     *
     * @param host
     * @param session
     */
    public static void tryPutSession(String host, boolean ssl, SpdySession session) {
        if (session == null || host == null) {
            return;
        }

        if (isNeedKeepAlive(host, ssl) == false) {
            return;
        }

        lock.lock();
        try {
            // The suffix is added to the local host value, so the key matches the "-ssl" form used
            // in SessionUtil.PRE_DEFINED_HOST_SET.
            if (ssl) {
                host += SessionUtil.HOST_SSL_SUFFIX;
            }
            SessionTask sessionTask = null;
            if (sessionMap.containsKey(host)) {
                sessionTask = sessionMap.get(host);
                // if sessionTask is active, refresh the sessionTask ,because the session in sessionTask may be
                // closed.
                if (session == sessionTask.getSession() && !sessionTask.isCancelled()) {
                    sessionMap.get(host).delayNextHeartbeat();
                    return;
                } else {
                    // cancel heartbeat ,and remove sessionTask.
                    sessionTask.cancelHeartbeat();
                    sessionMap.remove(host);
                }
            }

            // update sessionTask
            int keepAliveInterval = SessionUtil.getHeartbeatInterval();
            if (keepAliveInterval > 0) {
                sessionTask = new SessionTask(session, keepAliveInterval, host);
                sessionMap.put(host, sessionTask);
                if (TBSdkLog.isPrintLog()) {
                    TBSdkLog.d(TAG, "create session task. host=" + host + " session=" + session + " keepAliveInterval="
                        + keepAliveInterval / 1000);
                }
            }
        } finally {
            lock.unlock();
        }
    }

    /**
     * clear session, cancel sessionTask when session is invalid
     *
     * @param session
     */
    public static void clearSession(SpdySession session) {
        lock.lock();
        try {
            String host_remove = null;
            for (Map.Entry<String, SessionTask> entry : sessionMap.entrySet()) {
                // Sessions are matched by reference; the loop stops at the first match, so if one
                // session sat under two keys only one entry would go.
                if (entry.getValue().spdySession == session) {
                    entry.getValue().cancelHeartbeat();
                    host_remove = entry.getKey();
                    if (TBSdkLog.isPrintLog()) {
                        TBSdkLog.d(TAG, "cancel session task. host=" + host_remove + ";session=" + session);
                    }
                    break;
                }
            }

            // Removal happens after the loop so the map is not changed while its entry set is
            // being iterated.
            if (host_remove != null) {
                sessionMap.remove(host_remove);
            }
        } finally {
            lock.unlock();
        }

    }
}
