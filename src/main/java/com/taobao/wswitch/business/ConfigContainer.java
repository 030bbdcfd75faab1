package com.taobao.wswitch.business;

import android.content.Context;
import android.os.Looper;

import com.taobao.wswitch.api.business.ConfigContainerAdapter;
import com.taobao.wswitch.xcmd.listener.XcmdUtils;

import mtopsdk.mtop.domain.EnvModeEnum;
import mtopsdk.mtop.global.SDKConfig;

/**
 * The app's view of the config center: its settings come from the mtop SDK config (app key,
 * version, context, environment), and config values and update actions from the config center
 * service through ConfigContainerAdapter.
 */
public class ConfigContainer {

    private static final ConfigContainer instance = new ConfigContainer();

    /** True on the online environment, false on prepare and test. */
    public boolean mIsPrd = true;
    public String mAppVersion;
    public Context mGlobalContext;
    private String mAppKey;
    private String xcmdVersion;
    private boolean adapterInited = false;

    private ConfigContainer() {
    }

    /**
     * The container, with its settings read again from the mtop SDK config.
     */
    public static ConfigContainer getInstance() {
        instance.loadGlobalSettings();
        return instance;
    }

    private synchronized void loadGlobalSettings() {
        SDKConfig config = SDKConfig.getInstance();
        mGlobalContext = config.getGlobalContext();
        mAppKey = config.getGlobalAppKey();
        mAppVersion = config.getGlobalAppVersion();
        EnvModeEnum envMode = config.getGlobalEnvMode();
        mIsPrd = envMode == null || envMode == EnvModeEnum.ONLINE;
        // The adapter needs a context to reach the config center service.
        if (!adapterInited && mGlobalContext != null) {
            adapterInited = true;
            ConfigContainerAdapter.getInstance().init(mGlobalContext);
        }
    }

    public String getmAppKey() {
        return mAppKey;
    }

    /**
     * "AV|CV" of the last xcmd; read from the store the first time.
     */
    public synchronized String getXcmdVersion() {
        if (xcmdVersion == null && mAppKey != null) {
            xcmdVersion = XcmdUtils.queryXcmdVersion();
        }
        return xcmdVersion;
    }

    public synchronized void setXcmdVersion(String xcmdVersion) {
        this.xcmdVersion = xcmdVersion;
    }

    /**
     * The value of key in the group for the app key; defaultValue while the service is missing.
     */
    public String getConfig(String appKey, String groupName, String key, String defaultValue) {
        return ConfigContainerAdapter.getInstance().getConfig(appKey, groupName, key, defaultValue);
    }

    /**
     * Asks the service to broadcast an update action for each of these groups.
     */
    public void addIntentActionNameMapping(String[] groupNames) {
        ConfigContainerAdapter.getInstance().addIntentActionGroupNames(groupNames);
    }

    /**
     * The broadcast action the service sends when the group changes, or null. The adapter binds the
     * service on a thread of its own and drops calls until then: off the main thread, a null answer
     * is asked again, with the group's mapping, for 10 s at most.
     */
    public String getIntentActionName(String groupName) {
        String actionName = ConfigContainerAdapter.getInstance().getIntentActionNameByGroupName(groupName);
        for (int i = 0; actionName == null && i < 200 && Looper.myLooper() != Looper.getMainLooper(); i++) {
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                break;
            }
            addIntentActionNameMapping(new String[]{groupName});
            actionName = ConfigContainerAdapter.getInstance().getIntentActionNameByGroupName(groupName);
        }
        return actionName;
    }
}
