/*
 * A future handed to callers whose underlying future can be replaced while a request is in flight.
 * Every call forwards to the current delegate. refreshDelegate installs a new delegate, sets
 * delegateRefreshed and cancels the old one, and get then waits again on the new delegate. With no
 * delegate, get returns null and the boolean queries return false.
 */
package anetwork.channel.degrade;

import android.os.RemoteException;

import anetwork.channel.aidl.NetworkResponse;
import anetwork.channel.aidl.ParcelableFuture;

import mtopsdk.common.util.TBSdkLog;

public class FutureResult extends ParcelableFuture.Stub {

    private final static String TAG = "ANet.FutureResult";

    public ParcelableFuture delegate;

    /**
     * Volatile so a refresh made on another thread is seen by the thread waiting in get.
     */
    volatile boolean delegateRefreshed = false;

    private FutureResult() {

    }

    public FutureResult(ParcelableFuture delegate) {
        this.delegate = delegate;
    }

    /**
     * @param delegate the delegate to set
     */
    public void setDelegate(ParcelableFuture delegate) {
        this.delegate = delegate;
    }

    public void refreshDelegate(ParcelableFuture future) {
        TBSdkLog.i(TAG, "[refreshDelegate]");
        // The flag and the new delegate are set before the old future is cancelled, so when the
        // cancelled wait returns in get, both are already visible.
        ParcelableFuture replaced = delegate;
        delegateRefreshed = true;
        setDelegate(future);
        // the replaced future never finishes; cancelling it releases a caller blocked on it
        if (replaced != null) {
            try {
                replaced.cancel(false);
            } catch (RemoteException e) {
                TBSdkLog.w(TAG, "[refreshDelegate] cancel failed", e);
            }
        }
    }

    @Override
    public boolean cancel(boolean mayInterrupt) {
        if (delegate != null) {
            try {
                return delegate.cancel(mayInterrupt);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    @Override
    public NetworkResponse get(long timeout) throws RemoteException {
        NetworkResponse response = null;
        if (delegate != null) {
            // Each re-wait uses the full timeout again. A refresh cancels the replaced delegate, so
            // the first wait ends then.
            response = delegate.get(timeout);
            // 代理在等待期间被替换（降级重发），改为等待新的代理
            if (delegateRefreshed) {
                // Cleared before recursing, so each refresh costs one extra wait; e.g. with
                // timeout 20000, a cancel after 5 s followed by up to 20 s on the new future can
                // total 25 s.
                delegateRefreshed = false;
                response = this.get(timeout);
            }
        }
        return response;
    }

    @Override
    public boolean isCancelled() {
        if (delegate != null) {
            try {
                // Any exception from the delegate is swallowed and reported as false, the same
                // answer as having no delegate.
                return delegate.isCancelled();
            } catch (Exception e) {
            }
        }
        return false;
    }

    @Override
    public boolean isDone() {
        if (delegate != null) {
            try {
                // As with isCancelled, a failing delegate reads as not done.
                return delegate.isDone();
            } catch (Exception e) {
            }
        }
        return false;
    }
}
