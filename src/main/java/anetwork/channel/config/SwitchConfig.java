/*
 * Registers an app-supplied switch handler with the network service over an asynchronously bound
 * service connection. The first call creates a binder for NetworkService and starts binding; the
 * handler from that first call is installed once binding completes. Later calls reuse the binder
 * and install right away. Installing wraps the handler in a ParcelableSwitchHandler stub so the
 * service can call back across processes. The class lock serializes registrations.
 */
package anetwork.channel.config;

import android.content.Context;
import android.os.RemoteException;

import anetwork.channel.ISwitchHandler;
import anetwork.channel.aidl.ISwitchHandlerSetter;
import anetwork.channel.aidl.NetworkService;
import anetwork.channel.aidl.ParcelableSwitchHandler;

import mtopsdk.common.util.AsyncServiceBinder;
import mtopsdk.common.util.TBSdkLog;

public class SwitchConfig {
    private static final String TAG = "ANet.SwitchConfig";

    /**
     * Stays null until the first registration with a non-null context, and is never reset
     * afterwards, so only one bind is ever started.
     */
    private static AsyncServiceBinder<ISwitchHandlerSetter> asyncServiceBinder = null;

    public synchronized static void registerSwitchHandler(Context context,
                                                          final ISwitchHandler switchHandler) {
        if (context == null) {
            TBSdkLog.e(TAG, "registerSwitchHandler error, context is null");
            return;
        }

        // The anonymous binder captures the handler from this first call, so afterAsyncBind
        // installs that one; handlers from later calls go through the else branch instead.
        if (asyncServiceBinder == null) {
            asyncServiceBinder = new AsyncServiceBinder<ISwitchHandlerSetter>(ISwitchHandlerSetter.class, NetworkService.class) {
                @Override
                protected void afterAsyncBind() {
                    setSwitchHandler(switchHandler);
                }
            };
            asyncServiceBinder.asyncBind(context);
        } else {
            // The binder already exists here, but setSwitchHandler skips installation while
            // getService() is still null, so a handler passed before binding finishes is not
            // installed by this call.
            setSwitchHandler(switchHandler);
        }
    }

    private static void setSwitchHandler(final ISwitchHandler switchHandler) {
        if (switchHandler == null) {
            TBSdkLog.w(TAG, "Switch handler is null.");
            return;
        }

        try {
            if (asyncServiceBinder != null && asyncServiceBinder.getService() != null) {
                // Each call creates a fresh stub that forwards the getSwitch arguments unchanged
                // to the app handler and returns its answer as is.
                asyncServiceBinder.getService().setSwitchHandler(new ParcelableSwitchHandler.Stub() {
                    @Override
                    public String getSwitch(String configKey, String key, String defaultValue)
                            throws RemoteException {
                        return switchHandler.getSwitch(configKey, key, defaultValue);
                    }
                });
            }
        } catch (RemoteException e) {
            TBSdkLog.w(TAG, "set switch handler failed.", e);
        }
    }
}
