/*
 * Binds a service with asyncBind and, when the connection arrives, turns the binder into T by
 * calling the static asInterface of T's nested Stub class, stores the result in a volatile field
 * and only then calls afterAsyncBind. getService returns null until that succeeds and again after
 * the service disconnects, so callers must check for null.
 */
package mtopsdk.common.util;

import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.IInterface;

/**
 * Binds a local service and turns its binder into the AIDL interface T (through T.Stub.asInterface);
 * afterAsyncBind runs once the interface is available.
 */
public abstract class AsyncServiceBinder<T extends IInterface> {
    private static final String TAG = "mtopsdk.AsyncServiceBinder";

    private final Class<T> interfaceClass;
    private final Class<? extends Service> serviceClass;
    /**
     * Written by the connection callbacks and read by getService from other threads, hence
     * volatile.
     */
    private volatile T service;

    private final ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            try {
                // The Stub name is built from T's binary name, e.g. a.b.IFoo gives a.b.IFoo$Stub;
                // an interface without such a nested class fails here.
                Class<?> stub = Class.forName(interfaceClass.getName() + "$Stub");
                service = interfaceClass.cast(stub.getMethod("asInterface", IBinder.class).invoke(null, binder));
                afterAsyncBind();
            } catch (Exception e) {
                // On any failure service keeps its old value and afterAsyncBind is not called.
                TBSdkLog.w(TAG, "[onServiceConnected] asInterface failed", e);
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            service = null;
        }
    };

    public AsyncServiceBinder(Class<T> interfaceClass, Class<? extends Service> serviceClass) {
        this.interfaceClass = interfaceClass;
        this.serviceClass = serviceClass;
    }

    public T getService() {
        return service;
    }

    public void asyncBind(Context context) {
        try {
            context.bindService(new Intent(context, serviceClass), connection, Context.BIND_AUTO_CREATE);
        } catch (Exception e) {
            TBSdkLog.w(TAG, "[asyncBind] bind service failed", e);
        }
    }

    protected abstract void afterAsyncBind();
}
