/*
 * Exposes an IRetryCallback through the ParcelablePersistentRetryHandler binder stub, answering
 * each retry URL request with the callback's URL.
 */
package anetwork.channel.aidl.adapter;

import android.os.RemoteException;

import anetwork.channel.aidl.ParcelablePersistentRetryHandler;
import anetwork.channel.persistent.IRetryCallback;

import mtopsdk.common.util.TBSdkLog;

public class ParcelablePersistentRetryCallbackWrapper extends ParcelablePersistentRetryHandler.Stub {
    private static final String TAG = "ANet.ParcelablePersistentRetryCallbackWrapper";
    private IRetryCallback retryCallback;

    public ParcelablePersistentRetryCallbackWrapper(IRetryCallback retryCallback) {
        super();
        this.retryCallback = retryCallback;
    }

    @Override
    public String getRetryUrl() throws RemoteException {
        if (null != retryCallback) {
            return retryCallback.getRetryURL();
        } else {
            TBSdkLog.i(TAG, "retrycallback:" + retryCallback);
        }
        // With no callback to ask, the caller gets null rather than a URL.
        return null;
    }
}
