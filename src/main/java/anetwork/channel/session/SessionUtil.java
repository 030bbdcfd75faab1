/*
 * Reads the keep-alive settings from the switch config and holds the host list that pre-connect
 * and keep-alive share. Both getters fall back to defaults on a missing value or an error: a
 * 45-second interval and SPDY enabled.
 */
package anetwork.channel.session;

import anetwork.channel.config.SwitchConfigCenter;

import java.util.Set;
import java.util.TreeSet;

import mtopsdk.common.util.TBSdkLog;

public class SessionUtil {

    public static final int DEFAULT_KEEP_ALIVE_INTERVAL = 45000;
    public static final String HOST_SSL_SUFFIX = "-ssl";

    /**
     * 预加载的host
     */
    public static final Set<String> PRE_DEFINED_HOST_SET = new TreeSet<String>();


    static {
        PRE_DEFINED_HOST_SET.add("api.m.shop.example");
        PRE_DEFINED_HOST_SET.add("api.m.shop.example-ssl");
        PRE_DEFINED_HOST_SET.add("hws.m.shop.example");
        PRE_DEFINED_HOST_SET.add("h5.m.shop.example");
    }

    /**
     * 获得spdy保活间隔
     *
     * @return
     */
    public static int getHeartbeatInterval() {
        int heartbeatInterval = DEFAULT_KEEP_ALIVE_INTERVAL;
        try {
            String interval = SwitchConfigCenter.getInstance().getSwitchConfig("mtopsdk_android_switch",
                "keepAliveInterval", null);
            if (interval != null) {
                // Seconds become milliseconds, so "60" gives 60000; a non-numeric value throws, is
                // logged, and leaves 45000. Callers treat zero or below as keep-alive switched
                // off.
                heartbeatInterval = Integer.valueOf(interval) * 1000;
            } else {
                heartbeatInterval = DEFAULT_KEEP_ALIVE_INTERVAL;
            }
        } catch (Exception e) {
            TBSdkLog.w("SessionUtil", "get heartbeat interval value error!", e);

        }
        return heartbeatInterval;
    }

    /**
     * spdy开关状态
     *
     * @return
     */
    public static boolean getIsSpdyEnable() {
        boolean ret = true;
        try {
            String isSpdyEnable = SwitchConfigCenter.getInstance().getSwitchConfig("mtopsdk_android_switch",
                "enableSpdy", "true");
            // Any value other than "true", in any case, turns SPDY off; the default "true" is used
            // when the key is missing.
            ret = isSpdyEnable.equalsIgnoreCase("true");
        } catch (Exception e) {
            TBSdkLog.w("SessionUtil", "get spdy enable failed!", e);
        }
        return ret;
    }
}
