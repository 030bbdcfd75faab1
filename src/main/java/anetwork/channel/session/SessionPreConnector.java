/*
 * Opens SPDY connections ahead of time to the predefined hosts, only in the process whose name
 * equals the package name. startPreConnect queues a task that runs only when there is no proxy,
 * the heartbeat interval is positive and SPDY is enabled. The task then sends a socket request for
 * each predefined host that SessionAliveKeeper does not already track. MySessionCallback records a
 * successful connection in the statistics and the default-port cache, and resends a failed one a
 * single time.
 */
package anetwork.channel.session;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.Context;
import android.webkit.CookieSyncManager;

import anetwork.channel.anet.AEngine;
import anetwork.channel.anet.ASessionCallbackDispatcher;
import anetwork.channel.entity.RequestConfig;
import anetwork.channel.http.NetworkStatusHelper;
import anetwork.channel.policy.SpdyDefaultPortCache;
import anetwork.channel.statist.SessionStatistic;
import anetwork.channel.task.DelayTaskMgr;
import anetwork.channel.task.Task;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;

import mtopsdk.common.util.TBSdkLog;
import mtopsdk.xstate.XState;

import org.android.spdy.SpdySession;
import org.android.spdy.SuperviseConnectInfo;

public class SessionPreConnector {

    public static final String TAG = "ANet.SessionPreConnector";

    /**
     * Returns "" when the process list is null or no entry has the given pid; if several entries
     * matched, the last would win.
     */
    private static String getProcessName(Context context, int pid) {
        String processName = "";
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<RunningAppProcessInfo> processes = manager.getRunningAppProcesses();
        if (processes == null) {
            return processName;
        }
        for (RunningAppProcessInfo process : processes) {
            try {
                processName = process.pid == pid ? process.processName : processName;
            } catch (Exception e) {
            }
        }
        return processName;
    }

    public static void startPreConnect(final Context context) {
        String packageName = context.getPackageName();
        String processName = getProcessName(context, android.os.Process.myPid());
        if (TBSdkLog.isPrintLog()) {
            TBSdkLog.d(TAG, "package name=" + packageName + " processName=" + processName);
        }
        // Secondary processes, whose names differ from the package name (for example "pkg:push"),
        // do no pre-connect.
        if (packageName == null || !packageName.equals(processName)) {
            return;
        }

        DelayTaskMgr.sendTask(new Task(new Runnable() {

            @Override
            public void run() {
                if (TBSdkLog.isPrintLog()) {
                    TBSdkLog.d(TAG, "isBackground=" + XState.isAppBackground() + " isProxy=" + NetworkStatusHelper.isProxy()
                        + " networkType=" + NetworkStatusHelper.getStatus() + " heartbeat="
                        + SessionUtil.getHeartbeatInterval());
                }
                if (NetworkStatusHelper.isProxy() || SessionUtil.getHeartbeatInterval() <= 0
                    || !SessionUtil.getIsSpdyEnable()) {
                    return;
                }

                // Creates the cookie sync manager instance before any pre-connect request is sent.
                CookieSyncManager.createInstance(context);
                for (String host : SessionUtil.PRE_DEFINED_HOST_SET) {
                    // The key set is copied anew for each host, and hosts already kept alive, in
                    // plain or "-ssl" form, are skipped.
                    if (SessionAliveKeeper.getCurrHostSet().contains(host)) {
                        continue;
                    }
                    try {
                        if (TBSdkLog.isPrintLog()) {
                            TBSdkLog.d(TAG, "try preConnect for host=" + host);
                        }
                        RequestConfig config = new RequestConfig(null, RequestConfig.PROTOCOL_SPDY_3);
                        // A predefined entry ending in the SSL suffix means an HTTPS connection to
                        // the host without that suffix; "x-ssl" becomes https to "x".
                        boolean ssl = host.endsWith(SessionUtil.HOST_SSL_SUFFIX);
                        config.setOrigUrl(buildURL(host, ssl));
                        AEngine.sendSocket(config, null, new MySessionCallback(config));
                    } catch (Exception e) {
                        if (TBSdkLog.isPrintLog()) {
                            TBSdkLog.w(TAG, "pre connect failed.", e);
                        }
                    }
                }
            }
        }));
    }

    private static URL buildURL(String host, boolean ssl) throws MalformedURLException {
        URL url = null;
        if (!ssl) {
            url = new URL("http", host, "mtop/net/a.htm");
        } else {
            // replace strips every occurrence of the suffix, not only a trailing one.
            url = new URL("https", host.replace(SessionUtil.HOST_SSL_SUFFIX, ""), "mtop/net/a.htm");
        }
        return url;
    }

    static class MySessionCallback extends ASessionCallbackDispatcher {
        private RequestConfig config;

        public MySessionCallback(RequestConfig config) {
            this.config = config;
        }

        @Override
        public void spdySessionConnectCB(SpdySession session, SuperviseConnectInfo connectInfo) {
            String host = config.getHost();
            // Statistics use the same suffixed key form as SessionAliveKeeper's map, so SSL and
            // plain connections to one host stay distinct.
            SessionStatistic.onSessionConnect(session, config.isSsl() ? (host + SessionUtil.HOST_SSL_SUFFIX) : host,
                config.getPort());
            if (!config.isSsl()) {
                // The connected port is remembered per host IP only for plain connections.
                SpdyDefaultPortCache.setDefaultPort(config.getHostIp(), config.getIntPort());
            }
        }

        @Override
        public void spdySessionFailedError(SpdySession session, int errorId, Object optionalInfo) {
            // Retries only while the retry count is below 1. The count is raised before the same
            // config and callback are resent, so a failure of the resent connection sees the
            // raised count.
            if (config.getCurrentRetryTimes() < 1) {
                if (TBSdkLog.isPrintLog()) {
                    TBSdkLog.d(TAG, "retry preConnect for host=" + config.getHost());
                }
                config.increaseRetryTime();
                AEngine.sendSocket(config, null, this);
            }
        }
    }
}
