/*
 * Keeps a process-wide cached view of the connection: a NetworkStatus value and an APN-derived
 * type label. checkNetworkStatus refreshes both on every connectivity broadcast once startListener
 * has registered the receiver. Each refresh pushes the status to AEngine and Monitor on the extra
 * thread pool. The other static methods derive answers from this cache: proxy detection, whether
 * to send requests by IP, Wi-Fi identity and a diagnostic string. isCMWapIpRequest is a shared
 * flag that HttpTask clears.
 */
package anetwork.channel.http;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import anetwork.channel.anet.AEngine;
import anetwork.channel.monitor.Monitor;

import mtopsdk.common.util.StringUtils;
import mtopsdk.common.util.TBSdkLog;
import mtopsdk.xstate.NetworkClassEnum;
import mtopsdk.xstate.XState;

import org.apache.http.HttpHost;

/**
 * 网络状态帮助类
 */

public class NetworkStatusHelper {
    private static final String TAG   = "ANet.NetworkStatusHelper";

    /**
     * Stored by startListener only after the first status check. Until then isNetworkConnected
     * returns false and getHttpsProxyInfo returns null. getWifiBSSID and getWifiSSID use it
     * directly, so they need startListener to have run.
     */
    static Context                 context       = null;
    /**
     * Updated only for a mobile connection whose extra info is non-empty. After cmwap followed by
     * a switch to Wi-Fi, type stays "cmwap". isProxy ignores it because it also checks
     * status.isMobile, but getNetworkDetail still prints type=cmwap.
     */
    private static String          type          = "other";
    /**
     * NONE until the first check runs. It is volatile because the receiver thread writes it and
     * request threads read it.
     */
    static volatile NetworkStatus  status        = NetworkStatus.NONE;

    private static boolean         isRegistered  = false;
    /**
     * Starts true. Only HttpTask clears it, and nothing here sets it back to true.
     */
    public static boolean          isCMWapIpRequest = true;

    /**
     * Every connectivity broadcast triggers a fresh check, using the context the broadcast arrives
     * with.
     */
    private static BroadcastReceiver receiver    = new BroadcastReceiver() {
                                                     @Override
                                                     public void onReceive(Context context, Intent intent) {
                                                         checkNetworkStatus(context);
                                                     }
                                                 };

    /**
     * NONE means either not checked yet or a mobile class the switch below does not map. NO means
     * no connection.
     */
    public enum NetworkStatus {
        NONE, NO, GPRS, CDMA, EDGE, G3, G4, WIFI;

        public boolean is3G() {
            return this == G3;
        }

        public boolean is2G() {
            return this == GPRS || this == CDMA || this == EDGE;
        }

        public boolean isMobile() {
            return is3G() || is2G() || this == G4;
        }

        public boolean isWifi() {
            return this == WIFI;
        }

        /**
         * GPRS, CDMA and EDGE all give "2G". WIFI, NO and NONE give their enum names, for example
         * "WIFI".
         */
        public String getType() {
            return is2G() ? "2G" : (this == G3) ? "3G" : (this == G4) ? "4G" : this.toString();
        }
    }

    /**
     * Queries the system directly instead of reading the cache. It uses isAvailable, not
     * isConnected, and returns false when context is null or the query throws.
     */
    private static boolean isNetworkConnected() {
        boolean connected = false;

        if (context != null) {
            try {
                ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo networkInfo = cm.getActiveNetworkInfo();
                if (networkInfo != null) {
                    connected = networkInfo.isAvailable();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return connected;
    }

    /**
     * 注册网络广播接收器，统计网络状态
     * 
     * @param context
     */
    public static synchronized void startListener(Context context) {
        // Registers only once. A null context leaves isRegistered false, so a later call can still
        // register. The first check runs with the parameter before the static context field is
        // stored.
        if (!isRegistered) {
            if (context != null) {
                isRegistered = true;
                registerNetworkReceiver(context);
                checkNetworkStatus(context);
                NetworkStatusHelper.context = context;
            }
        }
    }

    /**
     * 取消网络状态广播监听
     * 
     * @param context
     */
    public void stopListener(Context context) {
        // Takes the same context lock as registration and checking before unregistering. It then
        // clears isRegistered under the class lock that startListener uses.
        if (context != null) {
            synchronized (context) {
                context.unregisterReceiver(receiver);
            }
            synchronized (NetworkStatusHelper.class) {
                isRegistered = false;
            }
        }
    }

    /**
     * 获取网络状态
     * 
     * @return NetworkStatus 返回状态码
     */
    public static NetworkStatus getStatus() {
        return status;
    }

    /**
     * 网络是否可用
     * 
     * @return boolean, true：可用，false：不可用
     */
    public static boolean isNetworkAvailable() {
        // XState.isAppBackground() picks the source. When true, a live ConnectivityManager query decides. When
        // false, the cached status decides, and only NO counts as unavailable, so NONE still
        // passes.
        boolean sdkAws = XState.isAppBackground();
        // For example, with the app in the foreground and status still NONE because no check has
        // run, this returns true.
        return (sdkAws && isNetworkConnected()) || (!sdkAws && status != NetworkStatus.NO);
    }

    /**
     * 获取当前网络类型，如cmwap、ctnet、3gwap
     * 
     * @return type
     */
    public static String getNetType() {
        return type;
    }

    /**
     * 当前网络是否使用代理
     * 
     * @return boolean
     */
    public static boolean isProxy() {
        // On Wi-Fi, any system HTTP proxy counts. On mobile, an APN label containing "wap" counts:
        // cmwap, uniwap, 3gwap or ctwap.
        if (status.isWifi() && getWifiProxy() != null) {
            return true;
        } else if (status.isMobile() && (type.contains("wap"))) {
            return true;
        }
        return false;
    }

    public static boolean isIpRequest() {
        // cmwap defers to the shared flag. In every other case requests go by IP whenever there is
        // no proxy. For example, Wi-Fi without a proxy gives true, and mobile uniwap gives false.
        if (status.isMobile() && type.equals("cmwap")) {
            return isCMWapIpRequest;
        }
        return !isProxy();
    }

    /**
     * 获取当前使用的代理类型
     * 
     * @return proxy type
     */
    public static String getProxyType() {
        // Uses the same conditions as isProxy, so the result is empty exactly when isProxy is
        // false.
        if (status.isWifi() && getWifiProxy() != null) {
            return "proxy";
        } else if (status.isMobile() && (type.contains("wap"))) {
            return "wap";
        }

        return "";
    }

    /**
     * 注册广播接收器
     * 
     * @param context
     */
    private static void registerNetworkReceiver(Context context) {
        if (context != null) {
            synchronized (context) {
                // Listens only for connectivity changes. A registration failure is printed and
                // swallowed, while startListener has already set isRegistered to true.
                IntentFilter filter = new IntentFilter();
                filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
                try {
                    context.registerReceiver(receiver, filter);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 检查网络状态
     * 
     * @param context
     */
    public static void checkNetworkStatus(Context context) {
        // Used only to log how long the check took.
        final long methodStartTime = System.currentTimeMillis();
        if (context != null) {
            NetworkInfo info = null;
            // Locks the same context object as registration and unregistering, so these steps run
            // one at a time on a shared context.
            synchronized (context) {
                ConnectivityManager localConnectivityManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
                if (localConnectivityManager != null) {
                    try {
                        info = localConnectivityManager.getActiveNetworkInfo();
                    } catch (Throwable e) {
                        info = null;
                    }
                }
            }

            // No active network, or one that is not connected, gives NO. A connected network that
            // is neither mobile nor Wi-Fi leaves status unchanged.
            if (info != null && info.isConnected()) {
                if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
                    int subType = info.getSubtype();
                    // The xstate library maps the subtype to a class. Within 2G, CDMA and EDGE are
                    // told apart, and every other 2G subtype becomes GPRS.
                    NetworkClassEnum networkClass = mtopsdk.xstate.NetworkStatus.getNetworkClass(subType);
                    switch (networkClass) {
                        case NET_2G:
                            if (subType == TelephonyManager.NETWORK_TYPE_CDMA) {
                                status = NetworkStatus.CDMA;
                            } else if (subType == TelephonyManager.NETWORK_TYPE_EDGE) {
                                status = NetworkStatus.EDGE;
                            } else {
                                status = NetworkStatus.GPRS;
                            }
                            break;
                        case NET_3G:
                            status = NetworkStatus.G3;
                            break;
                        case NET_4G:
                            status = NetworkStatus.G4;
                            break;
                        case NET_NO:
                            status = NetworkStatus.NO;
                            break;
                        default:
                            status = NetworkStatus.NONE;
                            break;
                    }
                    // The APN label is matched by substring, in this order, and the first match
                    // wins. An empty label leaves type unchanged, and an unmatched label becomes
                    // "other".
                    String apn = info.getExtraInfo();// apn:cmwap,cmnet...
                    if (!TextUtils.isEmpty(apn)) {
                        String lowerCaseApn = apn.toLowerCase();
                        if (lowerCaseApn.contains("cmwap")) {
                            type = "cmwap";
                        } else if (lowerCaseApn.contains("uniwap")) {
                            type = "uniwap";
                        } else if (lowerCaseApn.contains("3gwap")) {
                            type = "3gwap";
                        } else if (lowerCaseApn.contains("ctwap")) {
                            type = "ctwap";
                        } else if (lowerCaseApn.contains("cmnet")) {
                            type = "cmnet";
                        } else if (lowerCaseApn.contains("uninet")) {
                            type = "uninet";
                        } else if (lowerCaseApn.contains("3gnet")) {
                            type = "3gnet";
                        } else if (lowerCaseApn.contains("ctnet")) {
                            type = "ctnet";
                        } else {
                            type = "other";
                        }
                    }
                } else if (info.getType() == ConnectivityManager.TYPE_WIFI) {
                    status = NetworkStatus.WIFI;
                }

            } else {
                status = NetworkStatus.NO;
            }
        }
        // Every call dispatches a notification, even when the context was null or the status did
        // not change.
        notifyStatusChange(status);
        TBSdkLog.i(TAG, null, "[checkNetworkStatus] ", "method_exucte_time:" + (System.currentTimeMillis() - methodStartTime),
            "status: " + getStatus());
    }

    /**
     * 通知状态变化
     * 
     * @param status
     */
    private static void notifyStatusChange(final NetworkStatus status) {
        // Each listener is wrapped separately, so a failure in AEngine still lets Monitor be
        // notified. Both failures are ignored.
        Runnable task = new Runnable() {
            @Override
            public void run() {
                try {
                    AEngine.upNetWorkType(status);
                } catch (Throwable t) {
                }
                try {
                    Monitor.NotifyNetworkStatusChanged(status);
                } catch (Throwable t) {
                }

            }
        };

        try {
            // Runs off the caller's thread. A rejected submission is ignored, so that notification
            // is lost.
            ThreadPoolExecutorFactory.getExtraThreadPoolExecutor().submit(task);
        } catch (Exception e) {
        }

    }

    /**
     * Before Honeycomb, it uses the platform default proxy, and only on an available mobile
     * network. From Honeycomb on, it reads the https.proxyHost and https.proxyPort system
     * properties and parses the port only when the host is non-empty.
     */
    public static HttpHost getHttpsProxyInfo() {
        HttpHost httpsProxy = null;
        if (context != null) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
                NetworkInfo info = null;
                try {
                    info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (info != null && info.isAvailable()) {
                    if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
                        String proxyHost = Proxy.getDefaultHost();
                        int proxyPort = Proxy.getDefaultPort();
                        if (null != proxyHost) {
                            httpsProxy = new HttpHost(proxyHost, proxyPort);
                        }
                    }
                }
            } else {
                String proxyHost = System.getProperty("https.proxyHost");
                String proxyPort = System.getProperty("https.proxyPort");
                int port = -1;
                if (!TextUtils.isEmpty(proxyHost)) {
                    port = Integer.parseInt(proxyPort);
                    httpsProxy = new HttpHost(proxyHost, port);
                }
            }
        }
        return httpsProxy;
    }

    /**
     * Returns null unless the cached status is WIFI. From Honeycomb on, the port is parsed before
     * the host is read, so a missing or non-numeric http.proxyPort returns null even when a host
     * is set. With a non-empty host and port "8080", the result is a host with port 8080.
     */
    public static HttpHost getWifiProxy() {
        HttpHost wifiProxy = null;
        if (status == NetworkStatus.WIFI) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
                String proxyHost = Proxy.getDefaultHost();
                int proxyPort = Proxy.getDefaultPort();
                if (proxyHost != null) {
                    wifiProxy = new HttpHost(proxyHost, proxyPort);
                }
            } else {
                try {
                    int port = Integer.parseInt(System.getProperty("http.proxyPort"));
                    String host = System.getProperty("http.proxyHost");
                    if (!StringUtils.isEmpty(host)) {
                        wifiProxy = new HttpHost(host, port);
                    }
                } catch (NumberFormatException e) {
                    return null;
                }

            }
        }

        return wifiProxy;
    }

    /**
     * Returns null unless the cached status is WIFI or the WifiManager gives no connection info.
     */
    public static String getWifiBSSID() {
        if (status.isWifi()) {
            WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            if (wifiManager != null) {
                WifiInfo wifiInfo = wifiManager.getConnectionInfo();
                if (wifiInfo != null) {
                    return wifiInfo.getBSSID();
                }
            }
        }
        return null;
    }

    public static String getWifiSSID() {
        if (status.isWifi()) {
            WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            if (wifiManager != null) {
                WifiInfo wifiInfo = wifiManager.getConnectionInfo();
                if (wifiInfo != null) {
                    return wifiInfo.getSSID();
                }
            }
        }
        return null;
    }

    /**
     * Produces a string such as " Network detail:  status=WIFI type=other BSSID=... SSID=...". Any
     * exception is swallowed and the method returns null.
     */
    public static String getNetworkDetail() {
        String networkDetail = null;
        try {
            StringBuilder sb = new StringBuilder(" Network detail: ");

            sb.append(" status=").append(getStatus()).append(" type=").append(getNetType());

            if (getStatus().isWifi()) {
                sb.append(" BSSID=").append(getWifiBSSID());
                sb.append(" SSID=").append(getWifiSSID());
            }

            if (isProxy()) {
                sb.append(" proxy=").append(getProxyType());
                // Host and port come only from getWifiProxy, so a mobile wap proxy shows just
                // proxy=wap.
                HttpHost proxy = getWifiProxy();
                if (proxy != null) {
                    sb.append(" proxyHost=").append(proxy.getHostName());
                    sb.append(" proxyPort=").append(proxy.getPort());
                }
            }
            networkDetail = sb.toString();
        } catch (Exception e) {
        }
        return networkDetail;
    }
}
