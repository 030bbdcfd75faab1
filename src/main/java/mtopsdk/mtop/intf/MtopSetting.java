package mtopsdk.mtop.intf;

import mtopsdk.mtop.global.SDKConfig;

/**
 * Settings made before the mtop client is first used.
 */
public class MtopSetting {

    /**
     * Which registered key pair signs calls: onlineIndex for the online and prepare gateways,
     * dailyIndex for the test gateways.
     */
    public static void setAppKeyIndex(int onlineIndex, int dailyIndex) {
        SDKConfig.getInstance().setAppKeyIndex(onlineIndex, dailyIndex);
    }

    public static void setXcmdVersion(String xcmdVersion) {
        SDKConfig.getInstance().setXcmdVersion(xcmdVersion);
    }
}
