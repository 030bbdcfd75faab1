/*
 * Starts one request and chooses how its outcome is delivered. A listener that subscribes to
 * finish, progress or header events gets a plain AsyncResult fed by callbacks; otherwise an
 * AResult buffers the response for get. With no network, an error future is returned without
 * sending anything. sync is async followed by a bounded get.
 */
package anetwork.channel.anet;

import android.os.Handler;
import android.os.RemoteException;

import anetwork.channel.Response;
import anetwork.channel.aidl.ParcelableFuture;
import anetwork.channel.aidl.ParcelableNetworkListener;
import anetwork.channel.aidl.ParcelableObject;
import anetwork.channel.aidl.adapter.ParcelableFutureResponse;
import anetwork.channel.entity.RequestConfig;
import anetwork.channel.entity.Task;
import anetwork.channel.http.NetworkStatusHelper;

import java.util.concurrent.Future;

public class ATask extends Task {
    private static final String TAG = "ANet.ATask";
    /**
     * Bit flags tested against the listener state in checkListener.
     */
    private byte FINISH = 1;
    private byte PROGRESS = 2;
    private byte HEADER = 4;
    private byte DEGRADE = 8;
    private final String seqNum;
    private ParcelableNetworkListener listener;

    public ATask(RequestConfig config, ParcelableObject pRequest, Handler handler, ParcelableNetworkListener aListener) {
        super(config, pRequest, handler, aListener);
        // The derived sequence number is pushed into both the statistics and the repeater so their
        // logs share it.
        this.seqNum = appendSeqNo(config.getSeqNo(), "ATask");
        this.statistcs.onSeqNo(this.seqNum);
        this.repeater.setSeqNo(this.seqNum);
        this.listener = aListener;
    }

    public Response sync() {
        // Blocks on the async future; any exception is printed and turned into a null result.
        ParcelableFuture future = async();
        try {
            return future.get(20000);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public ParcelableFuture async() {
        AsyncResult result;
        if (checkListener(this.listener)) {
            result = new AsyncResult(this.config, this.repeater, this.statistcs);
        } else {
            result = new AResult(this.config, this.repeater, this.statistcs);
        }
        // ErrorFutureResponse is built with -1 when the network is unavailable, and the result
        // built above is then never sent.
        Future future = !NetworkStatusHelper.isNetworkAvailable() ? new ErrorFutureResponse(-1, this.repeater, this.statistcs) : AEngine.send(this.config, result);
        return new ParcelableFutureResponse(future);
    }

    private boolean checkListener(ParcelableNetworkListener listener2) {
        if (listener2 == null) {
            return false;
        }
        try {
            // The mask is FINISH|PROGRESS|HEADER = 7. For example, a state of 3 gives 3 & 7 = 3
            // and selects callbacks, while a state of 8 gives 0 and selects AResult. A
            // RemoteException also falls back to AResult.
            if ((listener2.getListenerState() & (this.FINISH | this.PROGRESS | this.HEADER)) > 0) {
                return true;
            }
            return false;
        } catch (RemoteException e) {
            e.printStackTrace();
            return false;
        }
    }
}
