/*
 * Wraps a caller's network listener so the SPDY send path can receive degrade events. Data,
 * finish, response-code and redirect callbacks are forwarded to the wrapped listener when one
 * exists. onDegrade is left abstract for the creator to supply. getListenerState reports the
 * wrapped listener's state combined with the DEGRADE bit.
 */
package anetwork.channel.degrade;

import android.os.RemoteException;

import anetwork.channel.aidl.DefaultFinishEvent;
import anetwork.channel.aidl.DefaultProgressEvent;
import anetwork.channel.aidl.ParcelableHeader;
import anetwork.channel.aidl.ParcelableNetworkListener;
import anetwork.channel.aidl.ParcelableObject;

import mtopsdk.common.util.TBSdkLog;

public abstract class DegradableListener extends ParcelableNetworkListener.Stub {
    private final static String TAG = "ANet.DegradableListener";

    /**
     * Bit 8, ORed into state in the constructor, so every instance reports bit 8 set.
     */
    private byte DEGRADE = 8;

    private byte state = 0;

    ParcelableNetworkListener listener;

    /**
     * A null listener or a RemoteException while reading its state leaves only the DEGRADE bit;
     * e.g. a wrapped state of 1 gives 1 | 8 = 9.
     */
    public DegradableListener(ParcelableNetworkListener listener) {
        this.listener = listener;
        if (listener != null)
            try {
                state |= listener.getListenerState();
            }
            catch (RemoteException e) {
                e.printStackTrace();
            }
        state |= DEGRADE;
    }

    @Override
    public void onDataReceived(
            DefaultProgressEvent event,
            ParcelableObject object) throws RemoteException {
        TBSdkLog.d(TAG, "[onDataReceived]" + event);
        if (listener != null)
            listener.onDataReceived(event, object);
    }

    @Override
    public void onFinished(DefaultFinishEvent event,
                           ParcelableObject object) throws RemoteException {
        TBSdkLog.d(TAG, "[onFinished]" + event);
        if (listener != null)
            listener.onFinished(event, object);
    }

    @Override
    public boolean onResponseCode(
            int code,
            ParcelableHeader header, ParcelableObject object) throws RemoteException {
        // With no wrapped listener, response codes and degrade redirects both answer false.
        if (listener != null)
            return listener.onResponseCode(code, header, object);
        return false;
    }

    @Override
    public abstract boolean onDegrade(int errorCode, String host, String ip, int port);

    @Override
    public byte getListenerState() throws RemoteException {
        return state;
    }

    @Override
    public boolean onDegradeRedirect() throws RemoteException {
        if (listener != null)
            return listener.onDegradeRedirect();
        return false;
    }

}
