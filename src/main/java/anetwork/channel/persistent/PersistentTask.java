package anetwork.channel.persistent;

import android.os.Handler;

import anetwork.channel.aidl.ParcelableNetworkListener;
import anetwork.channel.aidl.ParcelableObject;
import anetwork.channel.anet.AEngine;
import anetwork.channel.entity.RequestConfig;
import anetwork.channel.entity.Task;

import mtopsdk.common.util.TBSdkLog;

/**
 * Opens the main stream of a persistent link over spdy and keeps it alive with heartbeats.
 */
public class PersistentTask extends Task {
    private static final String TAG = "ANet.PersistentTask";
    private static final long WAIT_STEP = 50;

    public PersistentTask(RequestConfig config, ParcelableObject reserved, Handler handler, ParcelableNetworkListener listener) {
        super(config, reserved, handler, listener);
        this.statistcs.onSeqNo(appendSeqNo(config.getSeqNo(), "PersistentTask"));
    }

    /**
     * Submits the main stream and waits (at most the connect timeout) until the agent has given it
     * a session, so the caller can keep that session.
     */
    public PersistentResult createMainSession() {
        PersistentResult result = new PersistentResult(config, repeater, statistcs);
        AEngine.sendSocket(config, result);
        long deadline = System.currentTimeMillis() + config.getConnectTimeout();
        try {
            while (result.getSession() == null && !result.isDone() && System.currentTimeMillis() < deadline) {
                Thread.sleep(WAIT_STEP);
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        TBSdkLog.i(TAG, "[createMainSession] session:" + result.getSession());
        result.startHeartBeat();
        return result;
    }
}
