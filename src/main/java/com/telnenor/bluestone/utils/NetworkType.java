/*
 * getNetworkType reads the active network from ConnectivityManager and maps it to one of the five
 * int codes below. No connected network gives NONE, and Wi-Fi gives WIFI. A mobile network is
 * sorted by its telephony subtype.
 */
package com.telnenor.bluestone.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

/**
 * Classifies the active connection. The codes are the ones DisplayUtils picks image quality by:
 * 2 (3G) and 4 (4G) give q60, 10 (Wi-Fi) gives q75, anything else q30.
 */
public class NetworkType {

    public static final int NONE = 0;
    public static final int MOBILE_2G = 1;
    public static final int MOBILE_3G = 2;
    public static final int MOBILE_4G = 4;
    public static final int WIFI = 10;

    public static int getNetworkType(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager is treated the same as having no active network.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return NONE;
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return WIFI;
        }
        // Connected types other than Wi-Fi and mobile, such as Ethernet, also report NONE.
        if (info.getType() != ConnectivityManager.TYPE_MOBILE) {
            return NONE;
        }
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return MOBILE_2G;
            case TelephonyManager.NETWORK_TYPE_LTE:
                return MOBILE_4G;
            // A connected mobile network whose subtype is unknown reports NONE, and so gets the
            // lowest image quality.
            case TelephonyManager.NETWORK_TYPE_UNKNOWN:
                return NONE;
            // Every subtype not listed above falls here, including the 3G families and any subtype
            // added after LTE.
            default:
                return MOBILE_3G;
        }
    }
}
