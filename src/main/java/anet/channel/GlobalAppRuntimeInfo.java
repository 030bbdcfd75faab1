package anet.channel;

import mtopsdk.mtop.global.SDKConfig;

/**
 * What the channel layer needs to know about the running app, as the mtop SDK holds it: app key,
 * login session id, and the channel ("ttid", e.g. "700171@aitaobao_android_1.8.1").
 */
public class GlobalAppRuntimeInfo {

    public static String getAppKey() {
        return SDKConfig.getInstance().getGlobalAppKey();
    }

    public static String getSid() {
        return SDKConfig.getInstance().getGlobalSid();
    }

    public static String getChannelInfo() {
        return SDKConfig.getInstance().getGlobalTtid();
    }
}
