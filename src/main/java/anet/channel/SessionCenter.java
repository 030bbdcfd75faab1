package anet.channel;

import android.content.Context;

import anet.channel.heartbeat.HeartbeatManager;
import anet.channel.util.ALog;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Keeps the connected sessions and keeps them alive: while any is connected a heartbeat alarm is
 * set, and each heartbeat pings every available session.
 */
public class SessionCenter {

    private final CopyOnWriteArrayList<Session> sessions = new CopyOnWriteArrayList<Session>();

    private SessionCenter() {
    }

    static class StaticHolder {
        static SessionCenter instance = new SessionCenter();
    }

    public static SessionCenter getInstance() {
        return StaticHolder.instance;
    }

    void add(Session session) {
        if (sessions.addIfAbsent(session) && sessions.size() == 1) {
            scheduleNext(session.getContext());
        }
    }

    void remove(Session session) {
        sessions.remove(session);
    }

    /**
     * Called by the heartbeat alarm: pings the available sessions and sets the next alarm.
     */
    public void heartbeat() {
        ALog.info("heartbeat", null, "sessions", sessions.size());
        Context context = null;
        for (Session session : sessions) {
            if (session.isAvailable()) {
                session.ping(false);
            }
            context = session.getContext();
        }
        if (context != null) {
            scheduleNext(context);
        }
    }

    private void scheduleNext(Context context) {
        if (context == null) {
            return;
        }
        HeartbeatManager manager = HeartbeatManager.getInstance(context);
        manager.scheduleHeartbeat(manager.getInterval() * 1000);
    }
}
