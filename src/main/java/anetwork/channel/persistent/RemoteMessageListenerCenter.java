package anetwork.channel.persistent;

import android.os.RemoteException;

import anetwork.channel.aidl.ParcelableMsgListener;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import mtopsdk.common.util.TBSdkLog;

/**
 * The listeners of the messages that arrive over the persistent link, each with the business id
 * it registered for.
 */
public class RemoteMessageListenerCenter {
    private static final String TAG = "ANet.RemoteMessageListenerCenter";

    private static final Map<ParcelableMsgListener, String> listeners = new ConcurrentHashMap<ParcelableMsgListener, String>();

    public static void addListener(ParcelableMsgListener listener, String bizId) {
        if (listener != null) {
            listeners.put(listener, bizId == null ? "" : bizId);
        }
    }

    /**
     * Removes the listener, or a wrapper of the same caller's listener (equalListener).
     */
    public static void removeListener(ParcelableMsgListener listener) {
        if (listener == null) {
            return;
        }
        for (ParcelableMsgListener registered : listeners.keySet()) {
            try {
                if (registered == listener || registered.equalListener(listener)) {
                    listeners.remove(registered);
                }
            } catch (RemoteException e) {
                listeners.remove(registered);
            }
        }
    }

    /**
     * Hands a message to every listener; one whose process is gone is dropped.
     */
    static void dispatch(String msg) {
        for (ParcelableMsgListener listener : listeners.keySet()) {
            try {
                listener.onMsg(msg);
            } catch (RemoteException e) {
                TBSdkLog.w(TAG, "listener gone, removed", e);
                listeners.remove(listener);
            }
        }
    }
}
