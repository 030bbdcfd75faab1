/*
 * Runs an authentication ping right after the spdy connection is established and treats the reply
 * to that ping as auth success. spdySessionConnectCB starts the ping with isAuthPing set, and
 * bioPingRecvCallback consumes the reply. If a ping is still unanswered when the task from
 * createTimeoutTask runs, the session reports AUTH_FAIL or DATA_TIMEOUT and is then closed.
 */
package anet.channel.session;

import android.content.Context;

import anet.channel.Session;
import anet.channel.entity.ConnInfo;
import anet.channel.entity.ConnType;
import anet.channel.entity.EventType;
import anet.channel.util.ALog;

import org.android.spdy.SpdySession;
import org.android.spdy.SuperviseConnectInfo;

public class CommonSession extends Session {
    
    private static String connectionTag = "CommonConnection";
    private boolean isAuthPing = false;
    
    /**
     * The connection type comes from connInfo; the third argument is not used.
     */
    public CommonSession(Context context, ConnInfo connInfo , ConnType connType) {
        super(context, connInfo, connInfo.getConnType());
    }
    
	@Override
	protected Runnable createTimeoutTask() {

        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                ALog.debug(null, seq, "send msg time out! pingUnRcv:" + pingUnRcv);
                // Snapshot of the field; when it is false the ping was answered and the task does
                // nothing.
                boolean pingUnRcv = CommonSession.this.pingUnRcv;
                try {
                	if(pingUnRcv){
	                    if (isAuthPing) {
	                        notifyStatus(Status.AUTH_FAIL, null);
	                        isAuthPing = false;
	                    } else {
	                    	notifyEvent(EventType.DATA_TIMEOUT, null);
	                    }

	                	// Whichever failure was reported, the session then moves to DISCONNECTING
	                	// and is closed, and the close reason is recorded when stats exist.
	                	notifyStatus(Status.DISCONNECTING, null);
	                    if (sessionStat != null) {
	                    	sessionStat.closeReason = "ping time out";
	                    }
	                    close();
                	}
                } catch (Exception e) {
                	e.printStackTrace();
                }
            }
        };
        return runnable;
    }	

	@Override
	public boolean isAvailable() {
        return this.status == Status.CONNECTED;
	}

    @Override
    public void spdySessionConnectCB(SpdySession spdySession, SuperviseConnectInfo superviseConnectInfo) {
        super.spdySessionConnectCB(spdySession, superviseConnectInfo);
        startAuthentication();
    }

    @Override
    public void bioPingRecvCallback(SpdySession spdySession, int rspCbId) {
        ALog.debug(null, seq, "isAuthPing", isAuthPing);
        // Only the auth ping's reply is handled here; it also clears pingUnRcv so the pending
        // timeout task will not close the session. Other ping replies go to the base class.
        if (isAuthPing) {
            notifyStatus(Status.AUTH_SUCC, null);
            pingUnRcv = false;
            isAuthPing = false;
        } else {
            super.bioPingRecvCallback(spdySession, rspCbId);

        }

    }
    
    private void startAuthentication() {
        // The flag is set before ping so that even a fast reply is recognised as the auth reply.
        isAuthPing = true;
        ping(true);
    }

    @Override
    public byte[] getSSLMeta(SpdySession spdySession) {
        return null;
    }

    @Override
    public int putSSLMeta(SpdySession spdySession, byte[] meta) {
        return 0;
    }
}
