/*
 * Keeps the xcmd version, a string of two parts joined by "|", both in memory and in persistent
 * storage. saveXcmdVersion updates ConfigContainer and MtopSetting, then writes the first part to
 * ConfigStoreManager under a key for the app and environment. It writes the second part under a
 * key that also includes the app version. queryXcmdVersion reads both parts back and rejoins them,
 * putting "0" for any part that is missing.
 */
package com.taobao.wswitch.xcmd.listener;

import com.taobao.wswitch.business.ConfigContainer;
import com.taobao.wswitch.util.EntityHelper;
import com.taobao.wswitch.util.LogUtil;
import com.taobao.wswitch.util.StringUtils;

import mtopsdk.common.util.ConfigStoreManager;
import mtopsdk.mtop.global.SDKConfig;
import mtopsdk.mtop.intf.MtopSetting;

/**
 *  xcmd工具类
 * 
 */
public final class XcmdUtils {

    /**
     * Private so these static helpers are never instantiated.
     */
    private XcmdUtils(){
    	
    }
    
    public static void saveXcmdVersion(final String xcmdVersion) {
        // Blank versions and versions equal to the current in-memory value are ignored, so
        // repeated notifications cause no writes.
        if (!StringUtils.isBlank(xcmdVersion)&&!xcmdVersion.equals(ConfigContainer.getInstance().getXcmdVersion())) {
            LogUtil.Logi("ConfigContainer", "[saveXcmdVersion] saveXcmdVersion called. xcmdVersion=" + xcmdVersion);
            ConfigContainer.getInstance().setXcmdVersion(xcmdVersion);
            MtopSetting.setXcmdVersion(xcmdVersion);
            // String.split drops trailing empty parts, so "5|" yields one element. In that case
            // nothing is persisted, even though memory and MtopSetting were already updated.
            final String[] xcmds = xcmdVersion.split("\\|");
            if (xcmds != null && xcmds.length >= 2) {
                final ConfigStoreManager configStoreManager = ConfigStoreManager.getInstance();
                if (!StringUtils.isBlank(xcmds[0])) {
                    final String xcmd_key = XcmdUtils.getStoreItemKeyPrefix(ConfigContainer.getInstance().getmAppKey(), null);
                    configStoreManager.saveConfigItem(SDKConfig.getInstance()
                            .getGlobalContext(), "ConfigCenterStore", xcmd_key, "X_CMD_V_AV",
                            xcmds[0]);
                }

                // The second part is stored under a key including ConfigContainer's mAppVersion,
                // so it is scoped to one app version while the first part is shared by all
                // versions.
                if (!StringUtils.isBlank(xcmds[1])) {
                    final String xcmd_key = XcmdUtils.getStoreItemKeyPrefix(ConfigContainer.getInstance().getmAppKey(),
                    		ConfigContainer.getInstance().mAppVersion);
                    configStoreManager.saveConfigItem(SDKConfig.getInstance()
                            .getGlobalContext(), "ConfigCenterStore", xcmd_key, "X_CMD_V_CV",
                            xcmds[1]);
                }
            }
        }
    }


    public static String queryXcmdVersion() {
    	String xcmdKey = null;
    	ConfigStoreManager configStoreManager = ConfigStoreManager.getInstance();
        xcmdKey = getStoreItemKeyPrefix(ConfigContainer.getInstance().getmAppKey(), null);
        final String xcmdVersionAV = configStoreManager.getConfigItem(
                SDKConfig.getInstance().getGlobalContext(), "ConfigCenterStore", xcmdKey,
                "X_CMD_V_AV");

        // This key uses SDKConfig's global app version, so the saved second part is found only
        // when that value matches the mAppVersion used when saving.
        xcmdKey = getStoreItemKeyPrefix(ConfigContainer.getInstance().getmAppKey(), SDKConfig.getInstance().getGlobalAppVersion());
        final String xcmdVersionCV = configStoreManager.getConfigItem(
                SDKConfig.getInstance().getGlobalContext(), "ConfigCenterStore", xcmdKey,
                "X_CMD_V_CV");
        String xcmdVersion =appendXcmdVersion(xcmdVersionAV, xcmdVersionCV);
        LogUtil.Logi("ConfigContainer", "[queryXcmdVersion] queryXcmdVersion called. xcmdVersion=" + xcmdVersion);
        return xcmdVersion;
    }
    
    /**
     * Builds appKey_env, or appKey_appVersion_env when a version is given. For appKey "k" and
     * version "1.0" the result is "k_1.0_" followed by the environment string. appKey must be
     * non-null, because the StringBuilder constructor throws on null.
     */
    private static String getStoreItemKeyPrefix(final String appKey, final String appVersion) {
        final StringBuilder sb = new StringBuilder(appKey);
        sb.append("_");
        if (!StringUtils.isBlank(appVersion)) {
            sb.append(appVersion).append("_");
        }
        sb.append(EntityHelper.getEnvModeStr());
        return sb.toString();
    }
    
    /**
     * With nothing stored the result is "0|0", and with only the first part "7" stored it is
     * "7|0".
     */
    private static String appendXcmdVersion(final String xcmdVersionAV, final String xcmdVersionCV) {
        final StringBuilder sb = new StringBuilder();
        if (!StringUtils.isBlank(xcmdVersionAV)) {
            sb.append(xcmdVersionAV);
        } else {
            sb.append("0");
        }
        sb.append("|");
        if (!StringUtils.isBlank(xcmdVersionCV)) {
            sb.append(xcmdVersionCV);
        } else {
            sb.append("0");
        }
        return sb.toString();
    }

}
