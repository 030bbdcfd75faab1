/*
 * Session-level callback for SPDY sessions opened by AEngine. It forwards ping, connect and
 * failure events to every stream on the session whose callback implements ISessionCallback. Each
 * event is packed into an ASessionCallbackParam tagged with a MethodID. Session close only records
 * statistics and is not forwarded. SSL metadata is neither supplied nor stored.
 */
package anetwork.channel.anet;

import anetwork.channel.statist.SessionStatistic;

import mtopsdk.common.util.TBSdkLog;

import org.android.spdy.SessionCb;
import org.android.spdy.SpdySession;
import org.android.spdy.SpdyStreamContext;
import org.android.spdy.Spdycb;
import org.android.spdy.SuperviseConnectInfo;

public class ASessionCallbackDispatcher implements SessionCb {
    private static final String TAG = "ANet.ASessionCallbackDispatcher";

    @Override
    public byte[] getSSLMeta(SpdySession s) {
        // Returning null gives the session no stored SSL metadata.
        return null;
    }

    @Override
    public int putSSLMeta(SpdySession s, byte[] ssl_meta) {
        // Incoming SSL metadata is discarded; 0 is returned without storing it.
        return 0;
    }

    @Override
    public void bioPingRecvCallback(SpdySession session, int signal) {
    }

    @Override
    public void spdyCustomControlFrameRecvCallback(SpdySession session, Object streamArgs, int controlFrametype, int flags, int length, int streamId, byte[] sharedByteArrayBuf) {
    }

    @Override
    public void spdyPingRecvCallback(SpdySession session, long uniqueId, Object ping_user_data) {
        if (TBSdkLog.isPrintLog()) {
            TBSdkLog.i(TAG, "[spdyPingRecvCallback]" + session);
        }
        ASessionCallbackParam param = new ASessionCallbackParam();
        param.session = session;
        param.unique_id = uniqueId;
        param.sessionUserData = ping_user_data;
        param.methodId = ASessionCallbackParam.MethodID.SPDYPINGRECVCALLBACK;
        // Streams are notified first; the ping is then recorded in SessionStatistic.
        dispatcherCallBack(session, param);
        SessionStatistic.onSpdyPingReceived(session);
    }

    @Override
    public void spdySessionCloseCallback(SpdySession session, Object admin_user_data, SuperviseConnectInfo info, int status) {
        if (TBSdkLog.isPrintLog()) {
            TBSdkLog.i(TAG, "[spdySessionCloseCallback]" + session);
        }
        // Close statistics are recorded only when connect info is present; stream callbacks are
        // not told about the close here.
        if (info != null) {
            SessionStatistic.onSessionClosed(session, info);
        }
    }

    @Override
    public void spdySessionConnectCB(SpdySession session, SuperviseConnectInfo info) {
        if (TBSdkLog.isPrintLog()) {
            TBSdkLog.i(TAG, "[spdySessionConnectCB]" + session);
        }
        ASessionCallbackParam param = new ASessionCallbackParam();
        param.session = session;
        param.data = info;
        param.methodId = ASessionCallbackParam.MethodID.SPDYSESSIONCONNECTCB;
        dispatcherCallBack(session, param);
    }

    @Override
    public void spdySessionFailedError(SpdySession session, int error, Object admin_user_data) {
        TBSdkLog.i(TAG, "[spdySessionFailedError]");
        ASessionCallbackParam param = new ASessionCallbackParam();
        param.session = session;
        param.error = error;
        param.methodId = ASessionCallbackParam.MethodID.SPDYSESSIONFAILEDERROR;
        dispatcherCallBack(session, param);
    }

    /**
     * Fans one session event out to all stream callbacks on that session; callbacks that are not
     * ISessionCallback are skipped.
     */
    private void dispatcherCallBack(SpdySession session, ASessionCallbackParam param) {
        if (session == null || param == null) {
            TBSdkLog.w(TAG, "[dispatcherCallBack] session is null.");
            return;
        }
        // Stream contexts are read before any cleanUp, so streams of a failed session are still
        // notified afterwards.
        SpdyStreamContext[] cbs = session.getAllStreamCb();
        TBSdkLog.i(TAG, "[dispatcherCallBack] cb_size=" + (cbs == null ? 0 : cbs.length));
        if (ASessionCallbackParam.MethodID.SPDYSESSIONFAILEDERROR == param.methodId) {
            // On failure the session is cleaned up before notifying streams; a throw from cleanUp
            // is only logged, and dispatch continues.
            try {
                session.cleanUp();
            } catch (Throwable t) {
                TBSdkLog.w(TAG, "session colse() error", t);
            }
        }
        if (cbs != null) {
            for (SpdyStreamContext context : cbs) {
                Spdycb callBack = context.callBack;
                if (callBack != null && (callBack instanceof ISessionCallback)) {
                    ((ISessionCallback) callBack).onSessionCallback(param);
                }
            }
            return;
        }
        TBSdkLog.i(TAG, "cbs:" + cbs);
    }
}
