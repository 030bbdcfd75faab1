/*
 * Stand-in for the tnet/spdy SDK's SpdyAgent (native SPDY client not rebuilt). It keeps one
 * SpdySession per scheme://host:port; each session carries its streams as plain HTTP/1.1 requests
 * (HttpURLConnection) and reports them through the SPDY callbacks (see SpdySession).
 */
package org.android.spdy;

import java.util.HashMap;
import java.util.Map;

public class SpdyAgent {
    private final Map<String, SpdySession> sessions = new HashMap<String, SpdySession>();

    /** The session kind, given here or to setSessionKind, is accepted and unused here. */
    public static SpdyAgent getInstance(Object context, SpdyVersion version, SpdySessionKind kind) {
        return new SpdyAgent();
    }

    public void setSessionKind(SpdySessionKind kind) {
    }

    /** The open session for the request's scheme, host and port, or null. */
    public synchronized SpdySession getSession(SpdyRequest request) {
        return sessions.get(request.getAuthority());
    }

    /**
     * Opens (or reuses) the session for the request and submits the request on it. The session
     * reports its connection to sessionCb before the stream's first callback.
     */
    public SpdySession submitRequest(SpdyRequest request, SpdyDataProvider data, Object sessionUserData,
                                     Object streamUserData, Spdycb callback, SessionCb sessionCb,
                                     Object sslContext, int mode) {
        SpdySession session;
        synchronized (this) {
            session = sessions.get(request.getAuthority());
            if (session == null) {
                session = new SpdySession(this, request.getAuthority(), sessionCb, sessionUserData);
                sessions.put(request.getAuthority(), session);
            }
        }
        session.submitRequest(request, data, streamUserData, callback);
        return session;
    }

    synchronized void removeSession(SpdySession session) {
        if (sessions.get(session.authority) == session) {
            sessions.remove(session.authority);
        }
    }
}
