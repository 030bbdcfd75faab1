/*
 * Builds the parameter map for a dispatch request. It holds the fixed version and platform fields,
 * an optional app key and session id, the current network type and Wi-Fi BSSID, the requested
 * hosts, the table's preIp, buffered connection reports and values parsed from channel info.
 * Connection results collect in a static map through addConnMsg. Each time genParams runs, it
 * drains them into a JSON string and clears the buffer, so each report is sent once.
 */
package anet.channel.strategy;

import android.os.Build;
import android.text.TextUtils;

import anet.channel.GlobalAppRuntimeInfo;
import anet.channel.util.NetworkStatusHelper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class HttpDispatchParamGen {

    /**
     * One connection report, turned into JSON only when genParams drains the buffer, so the
     * strategy's status at that moment decides ret.
     */
    static class ConnMsg {
        private final ConnStrategy strategy;
        private final String host;
        private final String netType;
        private final String netIp;

        private ConnMsg(String netType, String host, ConnStrategy strategy, String netIp) {
            this.strategy = strategy;
            this.host = host;
            this.netType = netType;
            this.netIp = netIp;
        }

        public JSONObject toJson() {
            JSONObject obj = null;
            try {

                obj = new JSONObject();
                String ret = strategy.getStatusName();
                obj.put("host", host);
                obj.put("ip", strategy.getHost());
                obj.put("netIp", netIp);

                // A network type with a "$" suffix, like the Wi-Fi table names built by
                // StrategyCenter, splits in two: "name$x" gives netType "name" and bssid "x".
                int xIdx = netType.indexOf("$");
                if (xIdx != -1) {
                    obj.put("netType", netType.substring(0, xIdx));
                    obj.put("bssid", netType.substring(xIdx + 1));
                } else {
                    obj.put("netType", netType);
                }
                obj.put("port", strategy.getPort());
                obj.put("protocol", strategy.getProtocol());
                obj.put("ret", ret);
            } catch (JSONException e) {
                // On a JSON failure the message becomes null, and that null is what putConnMsgs
                // adds to the array.
                obj = null;
            }
            return obj;
        }

    }

    /**
     * Keyed by strategy instance, because ConnStrategy does not override equals or hashCode, so a
     * newer report for the same object replaces the older one; access is guarded by synchronizing
     * on the map itself.
     */
    private static Map<ConnStrategy,ConnMsg> connMsgs = new HashMap<ConnStrategy, ConnMsg>();

    public static void addConnMsg(String netType, String host, ConnStrategy connStrategy, String netIp) {
        synchronized (connMsgs) {
            connMsgs.put(connStrategy, new ConnMsg(netType, host, connStrategy, netIp));
        }
    }

    public static Map<String, Object> genParams(StrategyTable strategyTable, List<String> hosts) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("v", "1.0");
        if (!TextUtils.isEmpty(GlobalAppRuntimeInfo.getAppKey())) {// 用户APPKEY 可选
            params.put("appkey", GlobalAppRuntimeInfo.getAppKey());
        }
        if (!TextUtils.isEmpty(GlobalAppRuntimeInfo.getSid())) {// 用户SID 可选
            params.put("sid", GlobalAppRuntimeInfo.getSid());
        }
        params.put("platform", "Android");
        params.put("platformVersion", Build.VERSION.RELEASE);

        NetworkStatusHelper.NetworkStatus netStatus = NetworkStatusHelper.getStatus();
        params.put("netType", netStatus.toString());
        if (netStatus.isWifi()) {
            params.put("bssid", NetworkStatusHelper.getWifiBssid());
        }

        params.put("hosts", hosts);

        params.put("preIp", strategyTable.getPreIp());
        putConnMsgs(params);
        putChannelInfo(params);
        return params;
    }

    private static void putChannelInfo(Map<String, Object> params) {
        String channelInfo = GlobalAppRuntimeInfo.getChannelInfo();
        if (!TextUtils.isEmpty(channelInfo)) {// Channel信息 可选
            int idx = channelInfo.indexOf("@");
            if (idx != -1) {
                params.put("channel", channelInfo.substring(0, idx));
            }
            String appinfo = channelInfo.substring(idx + 1);
            int idx2 = appinfo.lastIndexOf("_");
            if (idx2 != -1) {
                params.put("appName", appinfo.substring(0, idx2));
                params.put("appVersion", appinfo.substring(idx2 + 1));
            } else {
                params.put("appName", appinfo);
            }
        }
    }

    private static void putConnMsgs(Map<String, Object> params) {
        JSONArray msgArray = new JSONArray();
        // Reading and clearing under one lock means a report added concurrently is either sent now
        // or kept for the next call, never dropped between the two steps.
        synchronized (connMsgs) {
            for (ConnMsg msg : connMsgs.values()) {
                msgArray.put(msg.toJson());
            }
            connMsgs.clear();
        }
        params.put("connMsg", msgArray.toString());

    }
}
