package anetwork.channel.anet;

import org.android.spdy.SpdySession;
import org.android.spdy.SuperviseConnectInfo;

/**
 * One session-level spdy event, as ASessionCallbackDispatcher passes it to the streams of the
 * session: which callback it was and its arguments.
 */
public class ASessionCallbackParam {

    public enum MethodID {
        SPDYPINGRECVCALLBACK, SPDYSESSIONCONNECTCB, SPDYSESSIONFAILEDERROR
    }

    public MethodID methodId;
    public SpdySession session;
    /** Ping id of a ping reply. */
    public long unique_id;
    public Object sessionUserData;
    /** Connect figures of a session connect. */
    public SuperviseConnectInfo data;
    /** Error code of a session failure. */
    public int error;
}
