/*
 * Keeps one process-wide network status read from ConnectivityManager and notifies listeners when
 * it changes. init stores the application context, registers a CONNECTIVITY_ACTION receiver and
 * runs checkStatus once; each broadcast then runs checkStatus again, which maps the active network
 * to a NetworkStatus and calls every listener only when the value differs from the stored one.
 * getWifiBssid needs both the stored context and status, so it returns null until init has run.
 */
package anet.channel.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Network type of the device for the channel layer. After init it follows CONNECTIVITY_ACTION
 * broadcasts and tells listeners when the type changes.
 */
public class NetworkStatusHelper {

    /**
     * NO means no connected network; NONE is the start value and also means a connected network of
     * another type, an unknown mobile subtype, or a failed check.
     */
    public enum NetworkStatus {
        NONE, NO, G2, G3, G4, WIFI;

        public boolean is2G() {
            return this == G2;
        }

        public boolean is3G() {
            return this == G3;
        }

        public boolean is4G() {
            return this == G4;
        }

        public boolean isWifi() {
            return this == WIFI;
        }

        /**
         * "2G", "3G", "4G", "WIFI", or the constant name for no and unknown network.
         */
        public String getTypeName() {
            // G2 gives "2G", while WIFI, NO and NONE give their constant names.
            switch (this) {
                case G2:
                    return "2G";
                case G3:
                    return "3G";
                case G4:
                    return "4G";
                default:
                    return name();
            }
        }
    }

    public interface INetworkStatusChangeListener {
        void onNetworkStatusChanged(NetworkStatus networkStatus);
    }

    private static volatile Context context;
    private static volatile NetworkStatus status = NetworkStatus.NONE;
    /**
     * Copy-on-write, so listeners can be added while checkStatus iterates them.
     */
    private static CopyOnWriteArrayList<INetworkStatusChangeListener> listeners = new CopyOnWriteArrayList<INetworkStatusChangeListener>();

    private static BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            checkStatus(context);
        }
    };

    /**
     * Registers the connectivity receiver once and reads the current status.
     */
    public static synchronized void init(Context ctx) {
        // Only the first call with a non-null context does anything; later calls with another
        // context are ignored.
        if (context != null || ctx == null) {
            return;
        }
        // The static field keeps the application context rather than the caller's, falling back to
        // ctx when it has none.
        context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
        try {
            context.registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        } catch (Exception e) {
            // A failed registration is only logged; the status is still read once below but then
            // never updates from broadcasts.
            ALog.error("register network receiver failed", null, e);
        }
        checkStatus(context);
    }

    public static NetworkStatus getStatus() {
        return status;
    }

    public static void addStatusChangeListener(INetworkStatusChangeListener listener) {
        if (listener != null) {
            listeners.add(listener);
        }
    }

    /**
     * BSSID of the access point, null off Wi-Fi or before init.
     */
    public static String getWifiBssid() {
        // Decided by the stored status, not a fresh query, so it can lag a change until the next
        // broadcast is handled.
        if (context == null || !status.isWifi()) {
            return null;
        }
        try {
            WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            WifiInfo wifiInfo = wifiManager == null ? null : wifiManager.getConnectionInfo();
            return wifiInfo == null ? null : wifiInfo.getBSSID();
        } catch (Exception e) {
            return null;
        }
    }

    static void checkStatus(Context ctx) {
        // Stays NO when there is no active network or it is not connected; an exception while
        // reading gives NONE instead.
        NetworkStatus newStatus = NetworkStatus.NO;
        try {
            ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
            if (info != null && info.isConnected()) {
                if (info.getType() == ConnectivityManager.TYPE_WIFI) {
                    newStatus = NetworkStatus.WIFI;
                } else if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
                    newStatus = mobileStatus(info.getSubtype());
                } else {
                    newStatus = NetworkStatus.NONE;
                }
            }
        } catch (Exception e) {
            newStatus = NetworkStatus.NONE;
        }
        // Listeners are called only on a change and on the caller's thread, which for broadcasts
        // is the main thread since registerReceiver is given no handler.
        if (newStatus != status) {
            status = newStatus;
            for (INetworkStatusChangeListener listener : listeners) {
                try {
                    listener.onNetworkStatusChanged(newStatus);
                } catch (Exception e) {
                    ALog.error("network listener failed", null, e);
                }
            }
        }
    }

    /**
     * Any subtype not listed, e.g. UMTS or one added in later Android versions, falls to G3.
     */
    private static NetworkStatus mobileStatus(int subType) {
        switch (subType) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return NetworkStatus.G2;
            case TelephonyManager.NETWORK_TYPE_LTE:
                return NetworkStatus.G4;
            case TelephonyManager.NETWORK_TYPE_UNKNOWN:
                return NetworkStatus.NONE;
            default:
                return NetworkStatus.G3;
        }
    }
}
