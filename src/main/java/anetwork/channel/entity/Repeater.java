/*
 * Wraps each event in the parcelable event types, stamps it with the caller's context object and
 * passes it to a remote listener. A RemoteException from the listener is logged under the sequence
 * number and not passed on. The degrade calls give the sending code a yes or no, and a failed call
 * counts as no. seqNo is read only when logging, so setting it before events flow gives those logs
 * their tag.
 */
package anetwork.channel.entity;

import android.os.Handler;
import android.os.RemoteException;

import anetwork.channel.aidl.DefaultFinishEvent;
import anetwork.channel.aidl.DefaultProgressEvent;
import anetwork.channel.aidl.ParcelableHeader;
import anetwork.channel.aidl.ParcelableNetworkListener;
import anetwork.channel.aidl.ParcelableObject;

import java.util.List;
import java.util.Map;

import mtopsdk.common.util.TBSdkLog;

/**
 * Repeats the events of a request to the caller's listener. Progress, response-code and finish
 * events run on the handler when one is given, otherwise on the calling thread; degrade questions
 * are always answered on the calling thread. Without a listener every event is dropped.
 */
public class Repeater {
    private static final String TAG = "ANet.Repeater";

    private final ParcelableNetworkListener listener;
    private final ParcelableObject context;
    private final Handler handler;
    /**
     * Not final: it is set after construction through setSeqNo and read only in the warning logs.
     */
    private String seqNo;

    public Repeater(ParcelableNetworkListener listener, ParcelableObject context, Handler handler) {
        this.listener = listener;
        this.context = context;
        this.handler = handler;
    }

    public void setSeqNo(String seqNo) {
        this.seqNo = seqNo;
    }

    /**
     * With a handler, events are posted to its queue and run later in the order they were posted,
     * so the caller does not wait for the listener. Without one, the listener runs inside this
     * call.
     */
    private void dispatch(Runnable runnable) {
        if (handler != null) {
            handler.post(runnable);
        } else {
            runnable.run();
        }
    }

    public void onResponseCode(final int code, final Map<String, List<String>> header) {
        if (listener == null) {
            return;
        }
        dispatch(new Runnable() {
            @Override
            public void run() {
                try {
                    // The listener gets the status code and the raw header map together, wrapped
                    // as one ParcelableHeader.
                    listener.onResponseCode(code, new ParcelableHeader(code, header), context);
                } catch (RemoteException e) {
                    TBSdkLog.w(TAG, seqNo, "[onResponseCode] listener failed", e);
                }
            }
        });
    }

    /**
     * One body chunk: index is 1-based, total is the announced body length (-1 if unknown).
     */
    public void onDataReceiveSize(final int index, final int size, final int total, final byte[] data) {
        if (listener == null) {
            return;
        }
        dispatch(new Runnable() {
            @Override
            public void run() {
                DefaultProgressEvent event = new DefaultProgressEvent();
                event.setContext(context);
                // The 1-based chunk index goes into the offset field, not a byte position: the
                // third chunk arrives with offset 3.
                event.setOffset(index);
                event.setSize(size);
                event.setTotal(total);
                // Each progress event carries an empty description.
                event.setDescription("");
                event.setData(data);
                try {
                    listener.onDataReceived(event, context);
                } catch (RemoteException e) {
                    TBSdkLog.w(TAG, seqNo, "[onDataReceiveSize] listener failed", e);
                }
            }
        });
    }

    public void onFinish(final DefaultFinishEvent event) {
        if (listener == null) {
            return;
        }
        dispatch(new Runnable() {
            @Override
            public void run() {
                // A null event is still passed on to the listener, just without the context
                // attached.
                if (event != null) {
                    event.setContext(context);
                }
                try {
                    listener.onFinished(event, context);
                } catch (RemoteException e) {
                    TBSdkLog.w(TAG, seqNo, "[onFinish] listener failed", e);
                }
            }
        });
    }

    /**
     * True when the listener takes over the request on another connection.
     */
    public boolean onDegrade(int errorCode, String host, String ip, int port) {
        if (listener == null) {
            return false;
        }
        // Runs on the calling thread even when a handler exists, because the caller needs the
        // boolean answer before it goes on.
        try {
            return listener.onDegrade(errorCode, host, ip, port);
        } catch (RemoteException e) {
            TBSdkLog.w(TAG, seqNo, "[onDegrade] listener failed", e);
            return false;
        }
    }

    public boolean onDegradeRedirect() {
        if (listener == null) {
            return false;
        }
        try {
            return listener.onDegradeRedirect();
        } catch (RemoteException e) {
            TBSdkLog.w(TAG, seqNo, "[onDegradeRedirect] listener failed", e);
            return false;
        }
    }
}
