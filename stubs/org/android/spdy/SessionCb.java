/*
 * Stand-in for the tnet/spdy SDK's session callback.
 */
package org.android.spdy;

public interface SessionCb {
    void spdySessionConnectCB(SpdySession session, SuperviseConnectInfo info);

    void spdySessionFailedError(SpdySession session, int error, Object sessionUserData);

    void spdySessionCloseCallback(SpdySession session, Object sessionUserData, SuperviseConnectInfo info, int error);

    void spdyPingRecvCallback(SpdySession session, long pingId, Object sessionUserData);

    void spdyCustomControlFrameRecvCallback(SpdySession session, Object sessionUserData, int id, int type, int flags, int length, byte[] data);

    void bioPingRecvCallback(SpdySession session, int id);

    byte[] getSSLMeta(SpdySession session);

    int putSSLMeta(SpdySession session, byte[] meta);
}
