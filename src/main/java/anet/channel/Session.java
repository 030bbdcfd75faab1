/*
 * Tracks one spdy connection and turns the spdy agent's callbacks into status changes and masked
 * events for registered listeners. Each change goes through notifyStatus, which stores the status,
 * fires the matching event and adds the session to SessionCenter on CONNECTED or removes it on
 * DISCONNECTED. A ping sets pingUnRcv and schedules a subclass timeout check on a timer thread
 * shared by all sessions; either ping-answer callback clears the flag. The spdySession field is
 * set by the connect callback and cleared by close or the close callback; ping and close each read
 * it once into a local.
 */
package anet.channel;

import android.content.Context;

import anet.channel.entity.ConnInfo;
import anet.channel.entity.ConnType;
import anet.channel.entity.ConnectedEvent;
import anet.channel.entity.Event;
import anet.channel.entity.EventCb;
import anet.channel.entity.EventType;
import anet.channel.strategy.StrategySessionEventCb;
import anet.channel.util.ALog;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.android.spdy.SessionCb;
import org.android.spdy.SpdySession;
import org.android.spdy.SuperviseConnectInfo;

/**
 * One connection to a host over spdy. The spdy agent calls it back as SessionCb; it keeps the
 * status, sends pings and tells the registered EventCbs (the strategy table among them) what
 * happens. A connected session is kept by SessionCenter, which pings it on each heartbeat.
 */
public abstract class Session implements SessionCb {

    public enum Status {
        CONNECTING, CONNECTED, CONNECT_FAIL, AUTH_SUCC, AUTH_FAIL, DISCONNECTING, DISCONNECTED
    }

    /**
     * What is known about the connection when it ends.
     */
    public static class SessionStat {
        public long connectTime;
        public String closeReason;
    }

    private static final AtomicInteger SEQ = new AtomicInteger();
    private static final ScheduledExecutorService TIMER = Executors.newSingleThreadScheduledExecutor();
    private static final long PING_TIMEOUT = 10000;

    protected final Context context;
    protected final ConnInfo connInfo;
    protected final ConnType connType;
    protected final String seq;
    public SessionStat sessionStat = new SessionStat();
    /**
     * True from ping submission until either ping-answer callback; while true, unforced pings are
     * skipped.
     */
    protected volatile boolean pingUnRcv = false;
    protected volatile Status status = Status.CONNECTING;
    protected volatile SpdySession spdySession;
    /**
     * Keyed by listener, so registering one twice keeps only its last mask.
     */
    private final Map<EventCb, Integer> eventCbs = new ConcurrentHashMap<EventCb, Integer>();
    /**
     * At most one pending timeout check; a new ping or close() cancels it.
     */
    private ScheduledFuture<?> timeoutFuture;

    /**
     * seq joins the requested host and a counter shared by every session in the process, e.g. the
     * fifth session made, for "a.b.com", gets "a.b.com_5"; it tags each log line of this session.
     */
    public Session(Context context, ConnInfo connInfo, ConnType connType) {
        this.context = context;
        this.connInfo = connInfo;
        this.connType = connType;
        this.seq = connInfo.getHost() + "_" + SEQ.incrementAndGet();
        // Connect and auth results go back to the strategy table.
        registerEventcb(StrategySessionEventCb.eventMask, StrategySessionEventCb.getInstance());
    }

    /**
     * The check run once a ping has had time to be answered.
     */
    protected abstract Runnable createTimeoutTask();

    /**
     * SessionCenter.heartbeat pings only sessions for which this is true.
     */
    public abstract boolean isAvailable();

    public void registerEventcb(int mask, EventCb cb) {
        eventCbs.put(cb, mask);
    }

    public String getHost() {
        return connInfo.getHost();
    }

    public String getIp() {
        return connInfo.getIp();
    }

    public int getPort() {
        return connInfo.getPort();
    }

    public ConnType getConnType() {
        return connType;
    }

    /**
     * The field is written before any listener runs, so listeners reading status see the new one.
     * On CONNECTED, SessionCenter sets the heartbeat alarm when this becomes its first session;
     * DISCONNECTED fires no event; CONNECTING and DISCONNECTING are only logged.
     */
    protected void notifyStatus(Status status, Event event) {
        ALog.info("status change", seq, "from", this.status, "to", status);
        this.status = status;
        switch (status) {
            case CONNECTED:
                notifyEvent(EventType.CONNECTED, event);
                SessionCenter.getInstance().add(this);
                break;
            case CONNECT_FAIL:
                notifyEvent(EventType.CONNECT_FAIL, event);
                break;
            case AUTH_SUCC:
                notifyEvent(EventType.AUTH_SUCC, event);
                break;
            case AUTH_FAIL:
                notifyEvent(EventType.AUTH_FAIL, event);
                break;
            case DISCONNECTED:
                SessionCenter.getInstance().remove(this);
                break;
            default:
                break;
        }
    }

    protected void notifyEvent(EventType type, Event event) {
        for (Map.Entry<EventCb, Integer> entry : eventCbs.entrySet()) {
            // Bit test against the listener's mask: CONNECTED is bit 0 (1) and PING_SEND bit 7
            // (128), so a mask of 3 gets CONNECTED and CONNECT_FAIL but no pings.
            if ((entry.getValue() & type.getMask()) != 0) {
                try {
                    entry.getKey().onEvent(this, type, event);
                } catch (Exception e) {
                    // A throwing listener is logged and skipped, so the rest still get the event.
                    ALog.error("event callback failed", seq, "type", type, "error", e);
                }
            }
        }
    }

    /**
     * Closes the spdy session; the close reason, if any, was put in sessionStat by the caller.
     */
    public void close() {
        ALog.info("close session", seq, "reason", sessionStat.closeReason);
        if (timeoutFuture != null) {
            timeoutFuture.cancel(false);
        }
        // The field is cleared before cleanUp, so later pings find no session; cleanUp errors are
        // logged and DISCONNECTED is still notified, even when no spdy session was ever set.
        SpdySession session = spdySession;
        spdySession = null;
        if (session != null) {
            try {
                session.cleanUp();
            } catch (Exception e) {
                ALog.error("spdy session cleanUp failed", seq, "error", e);
            }
        }
        notifyStatus(Status.DISCONNECTED, null);
    }

    /**
     * Sends a ping unless one is still unanswered; force sends it anyway. The timeout task then
     * checks pingUnRcv.
     */
    public void ping(boolean force) {
        SpdySession session = spdySession;
        if (session == null || (pingUnRcv && !force)) {
            return;
        }
        try {
            // Set before submitting, so an answer arriving during submitPing clears the flag
            // rather than being overwritten by it.
            pingUnRcv = true;
            session.submitPing();
            notifyEvent(EventType.PING_SEND, null);
            if (timeoutFuture != null) {
                timeoutFuture.cancel(false);
            }
            // Only the latest ping's check stays scheduled; it runs PING_TIMEOUT, 10 seconds,
            // after this ping.
            timeoutFuture = TIMER.schedule(createTimeoutTask(), PING_TIMEOUT, TimeUnit.MILLISECONDS);
        } catch (Exception e) {
            ALog.error("ping failed", seq, "error", e);
        }
    }

    @Override
    public void spdySessionConnectCB(SpdySession session, SuperviseConnectInfo info) {
        // Stored before notifying, so SessionCenter and listeners can ping it at once.
        spdySession = session;
        long connectTime = info == null ? 0 : info.connectTime;
        sessionStat.connectTime = connectTime;
        notifyStatus(Status.CONNECTED, new ConnectedEvent(connectTime));
    }

    @Override
    public void spdySessionFailedError(SpdySession session, int error, Object userData) {
        // Overwrites any earlier reason; listeners get CONNECT_FAIL, then close() sends
        // DISCONNECTED and drops the session from SessionCenter.
        sessionStat.closeReason = "connect failed:" + error;
        notifyStatus(Status.CONNECT_FAIL, null);
        close();
    }

    @Override
    public void spdySessionCloseCallback(SpdySession session, Object userData, SuperviseConnectInfo info, int status) {
        // A reason already set, e.g. by the caller of close(), is kept; the spdy session is only
        // dropped here, not cleaned up as close() does.
        if (sessionStat.closeReason == null) {
            sessionStat.closeReason = "closed:" + status;
        }
        spdySession = null;
        notifyStatus(Status.DISCONNECTED, null);
    }

    @Override
    public void bioPingRecvCallback(SpdySession session, int rspCbId) {
        // Either ping answer, bio or spdy, clears the flag the timeout task checks.
        pingUnRcv = false;
        notifyEvent(EventType.PIND_RECEIVE, null);
    }

    @Override
    public void spdyPingRecvCallback(SpdySession session, long uniqueId, Object userData) {
        pingUnRcv = false;
        notifyEvent(EventType.PIND_RECEIVE, null);
    }

    @Override
    public void spdyCustomControlFrameRecvCallback(SpdySession session, Object userData, int type, int flags, int length, int streamId, byte[] data) {
    }

    Context getContext() {
        return context;
    }
}
