/*
 * Adapts a NetworkCallBack.MessageListener to the ParcelableMsgListener binder stub so incoming
 * messages reach the local listener. onMsg and release share one lock, so once release has cleared
 * the listener no later message is delivered, and a delivery already under way finishes before
 * release returns. equalListener lets callers compare two wrappers by the listeners they hold.
 */
package anetwork.channel.aidl.adapter;

import android.os.RemoteException;

import anetwork.channel.NetworkCallBack;
import anetwork.channel.aidl.ParcelableMsgListener;

import mtopsdk.common.util.TBSdkLog;

/**
 * Wrap the listener in the adapter layer.
 */
public class ParcelableMsgListenerWrapper extends ParcelableMsgListener.Stub {
    private static final String TAG = "ANet.ParcelableMsgListenerWrapper";
    private Boolean isUnRegister = false;

    public ParcelableMsgListenerWrapper(NetworkCallBack.MessageListener listener) {
        super();
        this.listener = listener;
    }

    private NetworkCallBack.MessageListener listener;
    private Object lock = new Object();

    @Override
    public void onMsg(String data) throws RemoteException {
        // Holding the lock while delivering means release cannot null the listener between the
        // null check and the call.
        synchronized (lock) {
            if (null != listener) {
                listener.onMsg(data);
            }
        }
    }

    public void release() {
        synchronized (lock) {
            if (null != listener) {
                listener = null;
            }
        }
    }

    @Override
    public boolean equalListener(ParcelableMsgListener listener) throws RemoteException {
        if (this == listener) {
            return true;
        }
        if (listener == null) {
            return false;
        }
        if (getClass() != listener.getClass()) {
            return false;
        }
        
        ParcelableMsgListenerWrapper other = (ParcelableMsgListenerWrapper) listener;
        TBSdkLog.e(TAG, "listener:" + this.listener + " " + other.listener);
        // Two released wrappers both hold null and so compare equal, while a released one and a
        // live one do not.
        if (this.listener == null) {
            if (other.listener != null) {
                return false;
            }
        } else if (!this.listener.equals(other.listener)) {
            return false;
        }
        
        return true;
    }
}
