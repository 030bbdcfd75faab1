/*
 * Pass-through listener used for the HTTP resend after a SPDY degrade with an ordinary error code.
 * Data, finish, response-code and redirect callbacks reach the wrapped listener when one exists.
 * onDegrade always returns false and getListenerState always returns 0, unlike DegradableListener,
 * which always sets bit 8.
 */
package anetwork.channel.degrade;

import android.os.RemoteException;

import anetwork.channel.aidl.DefaultFinishEvent;
import anetwork.channel.aidl.DefaultProgressEvent;
import anetwork.channel.aidl.ParcelableHeader;
import anetwork.channel.aidl.ParcelableNetworkListener;
import anetwork.channel.aidl.ParcelableObject;

class RetryOnceListener extends ParcelableNetworkListener.Stub {
    /**
     * The tag text differs from the class name, so log lines from this class appear under
     * HttpRetryListener.
     */
    private final static String TAG = "ANet.HttpRetryListener";

    ParcelableNetworkListener listener;

    public RetryOnceListener(ParcelableNetworkListener listener) {
        this.listener = listener;
    }

    @Override
    public void onDataReceived(
            DefaultProgressEvent event,
            ParcelableObject object) throws RemoteException {
        if (listener != null)
            listener.onDataReceived(event, object);
    }

    @Override
    public void onFinished(DefaultFinishEvent event,
                           ParcelableObject object) throws RemoteException {
        if (listener != null)
            listener.onFinished(event, object);
    }

    @Override
    public boolean onResponseCode(
            int code,
            ParcelableHeader header,
            ParcelableObject object) throws RemoteException {
        // With no wrapped listener, response codes answer false; a subclass overriding this and
        // calling super still gets this forwarding.
        if (listener != null)
            return listener.onResponseCode(code, header, object);
        return false;
    }

    /**
     * Returns false without calling the wrapped listener, so a degrade reported during the resend
     * is not passed on to the caller.
     */
    @Override
    public boolean onDegrade(int errorCode, String host, String ip, int port) throws RemoteException {
        return false;
    }

    @Override
    public byte getListenerState() throws RemoteException {
        // No state bits are reported, not even the wrapped listener's, so nothing marks this
        // listener as degrade-capable.
        return 0;
    }

    @Override
    public boolean onDegradeRedirect() throws RemoteException {
        if (listener != null)
            return listener.onDegradeRedirect();
        return false;
    }

}
