/*
 * Stand-in for the tnet/spdy SDK's SpdySession: each stream is sent as its own HTTP/1.1 request
 * (HttpURLConnection, redirects followed) on a background thread, and reported as SPDY would:
 *  - first stream of the session: SessionCb.spdySessionConnectCB(session, info);
 *  - body sent: spdyDataSendCallback; reply: spdyOnStreamResponse with lower-case header names plus
 *    ":status"; body: spdyDataChunkRecvCB in chunks of up to 4 KB (fin on the last one); then
 *    spdyDataRecvCallback(fin) and spdyStreamCloseCallback(status 0, statistics);
 *  - an I/O failure (connect, timeout, read) closes the stream with status ERROR_IO (-2004);
 *    streamReset closes it with the given status.
 * Callbacks get the stream user data given at submit. submitPing answers at once through
 * SessionCb.spdyPingRecvCallback. cleanUp closes the session and drops its streams.
 * Setting: with the system property spdy.fail=true every stream fails as an I/O failure
 * (closed with ERROR_IO without being sent).
 */
package org.android.spdy;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicLong;

public class SpdySession {
    public static final int ERROR_IO = -2004;
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "spdy-http");
            t.setDaemon(true);
            return t;
        }
    });

    final String authority;
    private final SpdyAgent agent;
    private final SessionCb sessionCb;
    private final Object sessionUserData;
    private final Map<Long, SpdyStreamContext> streams = new ConcurrentHashMap<Long, SpdyStreamContext>();
    private final AtomicLong nextStreamId = new AtomicLong(1);
    private final AtomicLong nextPingId = new AtomicLong(1);
    private final long createdAt = System.currentTimeMillis();
    private boolean connectReported;
    private volatile boolean closed;

    SpdySession(SpdyAgent agent, String authority, SessionCb sessionCb, Object sessionUserData) {
        this.agent = agent;
        this.authority = authority;
        this.sessionCb = sessionCb;
        this.sessionUserData = sessionUserData;
    }

    public int submitRequest(final SpdyRequest request, final SpdyDataProvider data, Object streamUserData, Spdycb callback) {
        if (closed) {
            throw new SpdyErrorException("session closed: " + authority);
        }
        final long streamId = nextStreamId.getAndAdd(2);
        final SpdyStreamContext stream = new SpdyStreamContext(callback, streamUserData, streamId);
        streams.put(streamId, stream);
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                reportConnect();
                if (stream.callBack != null) {
                    runStream(stream, request, data == null ? null : data.data);
                }
                streams.remove(streamId);
            }
        });
        return (int) streamId;
    }

    private void reportConnect() {
        synchronized (this) {
            if (connectReported) return;
            connectReported = true;
        }
        if (sessionCb != null) {
            SuperviseConnectInfo info = new SuperviseConnectInfo();
            info.connectTime = System.currentTimeMillis() - createdAt;
            sessionCb.spdySessionConnectCB(this, info);
        }
    }

    private void runStream(SpdyStreamContext stream, SpdyRequest request, byte[] body) {
        Spdycb cb = stream.callBack;
        Object userData = stream.streamUserData;
        SuperviseData stat = new SuperviseData();
        stat.requestStart = System.currentTimeMillis();
        try {
            if (Boolean.getBoolean("spdy.fail")) throw new java.io.IOException("spdy.fail is set");
            HttpURLConnection conn = (HttpURLConnection) request.url.openConnection();
            stream.connection = conn;
            conn.setRequestMethod(request.method);
            if (request.connectTimeout > 0) conn.setConnectTimeout(request.connectTimeout);
            if (request.readTimeout > 0) conn.setReadTimeout(request.readTimeout);
            for (Map.Entry<String, String> h : request.headers.entrySet()) {
                if (!h.getKey().startsWith(":")) conn.setRequestProperty(h.getKey(), h.getValue());
            }
            stat.sendStart = System.currentTimeMillis();
            if (body != null && body.length > 0 && "POST".equals(request.method)) {
                conn.setDoOutput(true);
                conn.setFixedLengthStreamingMode(body.length);
                OutputStream out = conn.getOutputStream();
                out.write(body);
                out.close();
                stat.bodySize = body.length;
                cb.spdyDataSendCallback(this, true, stream.streamId, body.length, userData);
            }
            stat.sendEnd = System.currentTimeMillis();
            int status = conn.getResponseCode();
            Map<String, List<String>> headers = new HashMap<String, List<String>>();
            for (Map.Entry<String, List<String>> h : conn.getHeaderFields().entrySet()) {
                if (h.getKey() == null) continue;
                String name = h.getKey().toLowerCase(Locale.US);
                List<String> values = headers.get(name);
                if (values == null) headers.put(name, values = new ArrayList<String>());
                values.addAll(h.getValue());
            }
            List<String> statusValue = new ArrayList<String>();
            statusValue.add(String.valueOf(status));
            headers.put(":status", statusValue);
            if (stream.reset) return;
            cb.spdyOnStreamResponse(this, stream.streamId, headers, userData);

            InputStream in = status >= 400 ? conn.getErrorStream() : conn.getInputStream();
            if (in != null) {
                try {
                    byte[] chunk = new byte[4096];
                    int n = in.read(chunk);
                    while (n != -1 && !stream.reset) {
                        byte[] next = new byte[4096];
                        int nextN = in.read(next);
                        byte[] part = new byte[Math.max(n, 0)];
                        System.arraycopy(chunk, 0, part, 0, part.length);
                        stat.recvBodySize += part.length;
                        cb.spdyDataChunkRecvCB(this, nextN == -1, stream.streamId, part, part.length, userData);
                        chunk = next;
                        n = nextN;
                    }
                } finally {
                    in.close();
                }
            }
            if (stream.reset) return;
            stat.responseEnd = System.currentTimeMillis();
            stat.sendWaitTime = (int) (stat.sendStart - stat.requestStart);
            stat.sendTime = (int) (stat.sendEnd - stat.sendStart);
            stat.responseTime = (int) (stat.responseEnd - stat.sendEnd);
            stat.netTime = stat.responseTime;
            cb.spdyDataRecvCallback(this, true, stream.streamId, (int) stat.recvBodySize, userData);
            cb.spdyStreamCloseCallback(this, stream.streamId, 0, userData, stat);
        } catch (Exception e) {
            if (!stream.reset) {
                stat.responseEnd = System.currentTimeMillis();
                cb.spdyStreamCloseCallback(this, stream.streamId, ERROR_IO, userData, stat);
            }
        }
    }

    /** Stops the stream and closes it with the given status. */
    public void streamReset(long streamId, int statusCode) {
        SpdyStreamContext stream = streams.remove(streamId);
        if (stream == null || stream.reset) return;
        stream.reset = true;
        HttpURLConnection conn = stream.connection;
        if (conn != null) conn.disconnect();
        if (stream.callBack != null) {
            stream.callBack.spdyStreamCloseCallback(this, streamId, statusCode, stream.streamUserData, new SuperviseData());
        }
    }

    public SpdyStreamContext[] getAllStreamCb() {
        return streams.values().toArray(new SpdyStreamContext[0]);
    }

    /**
     * In this stub the ping never leaves the process: the reply callback is queued at once, while
     * a real SPDY PING frame is answered by the peer.
     */
    public void submitPing() {
        if (closed) {
            throw new SpdyErrorException("session closed: " + authority);
        }
        final long pingId = nextPingId.getAndIncrement();
        if (sessionCb != null) {
            EXECUTOR.execute(new Runnable() {
                @Override
                public void run() {
                    sessionCb.spdyPingRecvCallback(SpdySession.this, pingId, sessionUserData);
                }
            });
        }
    }

    public void cleanUp() {
        closed = true;
        agent.removeSession(this);
        for (SpdyStreamContext stream : streams.values()) {
            stream.reset = true;
            HttpURLConnection conn = stream.connection;
            if (conn != null) conn.disconnect();
        }
        streams.clear();
    }

    @Override
    public String toString() {
        return "SpdySession[" + authority + "]";
    }
}
