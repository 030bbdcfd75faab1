/*
 * Keeps the caller's listener, an optional Handler and the context. Each event method checks the
 * listener's type with instanceof and, on a match, wraps the callback in a Runnable passed to
 * dispatch. getListenerState turns the same checks into a bit mask, and both degrade methods
 * decline.
 */
package anetwork.channel.aidl.adapter;

import android.os.Handler;

import anetwork.channel.NetworkCallBack;
import anetwork.channel.aidl.DefaultFinishEvent;
import anetwork.channel.aidl.DefaultProgressEvent;
import anetwork.channel.aidl.ParcelableHeader;
import anetwork.channel.aidl.ParcelableNetworkListener;
import anetwork.channel.aidl.ParcelableObject;

/**
 * Adapts a caller's NetworkCallBack listener (finish, progress and/or response-code) to
 * ParcelableNetworkListener. Events run on the handler when one is given, otherwise on the calling
 * thread; the caller's context object is handed back with each event.
 */
public class ParcelableNetworkListenerWrapper extends ParcelableNetworkListener.Stub {
    /**
     * Typed Object because one listener may implement any mix of the NetworkCallBack
     * sub-interfaces, or none, in which case every event is dropped.
     */
    private final Object listener;
    private final Handler handler;
    private final Object context;

    public ParcelableNetworkListenerWrapper(Object listener, Handler handler, Object context) {
        this.listener = listener;
        this.handler = handler;
        this.context = context;
    }

    /**
     * With a handler this returns at once and the callback runs later on the handler's thread, in
     * posting order; without one it runs before this method returns.
     */
    private void dispatch(Runnable runnable) {
        if (handler != null) {
            handler.post(runnable);
        } else {
            runnable.run();
        }
    }

    @Override
    public void onDataReceived(final DefaultProgressEvent event, ParcelableObject obj) {
        if (listener instanceof NetworkCallBack.ProgressListener) {
            dispatch(new Runnable() {
                @Override
                public void run() {
                    ((NetworkCallBack.ProgressListener) listener).onDataReceived(event, context);
                }
            });
        }
    }

    @Override
    public void onFinished(final DefaultFinishEvent event, ParcelableObject obj) {
        if (listener instanceof NetworkCallBack.FinishListener) {
            dispatch(new Runnable() {
                @Override
                public void run() {
                    ((NetworkCallBack.FinishListener) listener).onFinished(event, context);
                }
            });
        }
    }

    @Override
    public boolean onResponseCode(final int code, final ParcelableHeader header, ParcelableObject obj) {
        if (listener instanceof NetworkCallBack.ResponseCodeListener) {
            dispatch(new Runnable() {
                @Override
                public void run() {
                    ((NetworkCallBack.ResponseCodeListener) listener).onResponseCode(code,
                            header == null ? null : header.getHeader(), context);
                }
            });
        }
        // Returns false even before a posted callback has run, so the listener's own boolean never
        // reaches the caller.
        return false;
    }

    @Override
    public byte getListenerState() {
        // Example: a listener implementing FinishListener and ResponseCodeListener gives 1 | 4 =
        // 5; bit 8, degrade, is never set.
        byte state = 0;
        if (listener instanceof NetworkCallBack.FinishListener) {
            state |= 1;
        }
        if (listener instanceof NetworkCallBack.ProgressListener) {
            state |= 2;
        }
        if (listener instanceof NetworkCallBack.ResponseCodeListener) {
            state |= 4;
        }
        return state;
    }

    @Override
    public boolean onDegrade(int errorCode, String host, String ip, int port) {
        return false;
    }

    @Override
    public boolean onDegradeRedirect() {
        return false;
    }
}
