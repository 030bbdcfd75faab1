package com.taobao.android.service;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;
import android.util.Log;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Binds an app service by the name of its binder interface: the service declares an intent-filter
 * whose action is the interface's class name (e.g. "com.taobao.cache.IMultiCacheService"). bind
 * waits for the connection, so it must not run on the main thread.
 */
public class Services {
    private static final String TAG = "Services";
    private static final long BIND_TIMEOUT_MS = 5000;

    private static final Map<IInterface, ServiceConnection> connections = new HashMap<IInterface, ServiceConnection>();

    /**
     * Binds the service and returns its interface, or null when no service answers in time.
     */
    public static <T extends IInterface> T bind(Context context, final Class<T> clazz) {
        if (context == null || clazz == null) {
            return null;
        }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw new IllegalStateException("Services.bind must not be called on the main thread");
        }
        final CountDownLatch latch = new CountDownLatch(1);
        final IBinder[] result = new IBinder[1];
        ServiceConnection connection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                result[0] = service;
                latch.countDown();
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                result[0] = null;
            }
        };
        Intent intent = new Intent(clazz.getName());
        intent.setPackage(context.getPackageName());
        if (context.getPackageManager().resolveService(intent, 0) == null) {
            Log.w(TAG, "no service declared for " + clazz.getName());
            return null;
        }
        try {
            if (!context.bindService(intent, connection, Context.BIND_AUTO_CREATE)) {
                Log.w(TAG, "no service for " + clazz.getName());
                context.unbindService(connection);
                return null;
            }
            latch.await(BIND_TIMEOUT_MS, TimeUnit.MILLISECONDS);
        } catch (Exception e) {
            Log.w(TAG, "bind " + clazz.getName() + " failed", e);
            try {
                context.unbindService(connection);
            } catch (Exception ignored) {
            }
            return null;
        }
        T service = asInterface(clazz, result[0]);
        if (service == null) {
            try {
                context.unbindService(connection);
            } catch (Exception e) {
            }
            return null;
        }
        ServiceConnection previous;
        synchronized (connections) {
            previous = connections.put(service, connection);
        }
        if (previous != null) {
            try {
                context.unbindService(previous);
            } catch (Exception e) {
            }
        }
        return service;
    }

    /**
     * Same as bind: the interface of the app's service for that class.
     */
    public static <T extends IInterface> T get(Context context, Class<T> clazz) {
        return bind(context, clazz);
    }

    /**
     * Releases a binding made by bind.
     */
    public static void unbind(Context context, IInterface service) {
        ServiceConnection connection;
        synchronized (connections) {
            connection = connections.remove(service);
        }
        if (connection != null && context != null) {
            try {
                context.unbindService(connection);
            } catch (Exception e) {
                Log.w(TAG, "unbind failed", e);
            }
        }
    }

    /**
     * The local binder object when the service runs in this process, otherwise the proxy that
     * the interface's Stub.asInterface builds.
     */
    private static <T extends IInterface> T asInterface(Class<T> clazz, IBinder binder) {
        if (binder == null) {
            return null;
        }
        IInterface local = binder.queryLocalInterface(clazz.getName());
        if (clazz.isInstance(local)) {
            return clazz.cast(local);
        }
        try {
            Class<?> stub = Class.forName(clazz.getName() + "$Stub");
            Method method = stub.getMethod("asInterface", IBinder.class);
            return clazz.cast(method.invoke(null, binder));
        } catch (Exception e) {
            Log.w(TAG, "no binder interface for " + clazz.getName(), e);
            return null;
        }
    }
}
