/*
 * Process-wide singleton that answers switch lookups through a ParcelableSwitchHandler and falls
 * back to a caller-supplied default. setSwitchHandler stores the handler and getSwitchConfig
 * queries it.
 */
package anetwork.channel.config;

import android.os.RemoteException;

import anetwork.channel.aidl.ParcelableSwitchHandler;

public class SwitchConfigCenter {

    public static final String CONFIG_GROUP_MTOPSDK_ANDROID_SWITCH = "mtopsdk_android_switch";

    public static final String KEEP_ALIVE_HEARTBEAT_INTEVAL = "keepAliveInterval";

    public static final String ENABLE_SPDY = "enableSpdy";

    private static SwitchConfigCenter instance = new SwitchConfigCenter();

    public static SwitchConfigCenter getInstance() {
        return instance;
    }

    private SwitchConfigCenter() {
    }

    /**
     * Null until the first setSwitchHandler call; each later call replaces it, and passing null
     * turns lookups back into defaults.
     */
    private ParcelableSwitchHandler handler = null;

    public void setSwitchHandler(ParcelableSwitchHandler switchHandler) {
        handler = switchHandler;
    }

    /**
     * Returns defaultValue when no handler is set, when the call throws RemoteException, or when
     * the handler answers null; e.g. ("mtopsdk_android_switch", "enableSpdy", "true") with no
     * handler yields "true".
     */
    public String getSwitchConfig(String groupKey, String key, String defaultValue) {
        String value = null;
        if (handler != null) {
            try {
                value = handler.getSwitch(groupKey, key, defaultValue);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        if (value == null) {
            return defaultValue;
        }
        return value;
    }
}
