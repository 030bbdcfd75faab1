/*
 * Holds one process-wide set of client settings in a single instance created when the class loads.
 * Each field is volatile, so a value written on one thread is seen by others, but setters that
 * write several fields (setAppKeyIndex, setGlobalSession) write them one after another, and a
 * reader on another thread can see a mix of old and new values. The environment mode starts as
 * ONLINE and decides which app key index getGlobalAppKeyIndex returns. Setting a dispatch config
 * that has a fail-over strategy replaces the failure statistics.
 */
package mtopsdk.mtop.global;

import android.content.Context;

import mtopsdk.mtop.dispatch.DispatchConfig;
import mtopsdk.mtop.dispatch.DispatchStatistics;
import mtopsdk.mtop.domain.EnvModeEnum;
import mtopsdk.security.ISign;

/**
 * Global settings of the mtop client: context, app key and version, TTID, device id, environment,
 * signer, the logged-in session (sid, ecode, user id) and the dispatch config from the gateway.
 */
public class SDKConfig {
    /**
     * Created eagerly, so getInstance never returns null and needs no locking.
     */
    private static final SDKConfig instance = new SDKConfig();

    private volatile Context globalContext;
    private volatile String globalAppKey;
    private volatile String globalAppVersion;
    private volatile String globalTtid;
    private volatile String globalDeviceId;
    /**
     * Stays ONLINE until setGlobalEnvMode changes it, as MtopSDK.switchEnvMode does;
     * getGlobalAppKeyIndex reads it on every call.
     */
    private volatile EnvModeEnum globalEnvMode = EnvModeEnum.ONLINE;
    private volatile ISign globalSign;
    /**
     * Both indexes default to 0, so without setAppKeyIndex the online and test environments
     * resolve to the same key pair index.
     */
    private volatile int onlineAppKeyIndex = 0;
    private volatile int dailyAppKeyIndex = 0;
    private volatile String globalSid;
    private volatile String globalEcode;
    private volatile String globalUserId;
    private volatile String xcmdVersion;
    private volatile DispatchConfig globalDispatchConfig;
    /**
     * Null until a dispatch config with a fail-over strategy has been set.
     */
    private volatile DispatchStatistics dispatchStatistics;

    private SDKConfig() {
    }

    public static SDKConfig getInstance() {
        return instance;
    }

    public Context getGlobalContext() {
        return globalContext;
    }

    public void setGlobalContext(Context context) {
        this.globalContext = context;
    }

    public String getGlobalAppKey() {
        return globalAppKey;
    }

    public void setGlobalAppKey(String appKey) {
        this.globalAppKey = appKey;
    }

    public String getGlobalAppVersion() {
        return globalAppVersion;
    }

    public void setGlobalAppVersion(String appVersion) {
        this.globalAppVersion = appVersion;
    }

    public String getGlobalTtid() {
        return globalTtid;
    }

    public void setGlobalTtid(String ttid) {
        this.globalTtid = ttid;
    }

    public String getGlobalDeviceId() {
        return globalDeviceId;
    }

    public void setGlobalDeviceId(String deviceId) {
        this.globalDeviceId = deviceId;
    }

    public EnvModeEnum getGlobalEnvMode() {
        return globalEnvMode;
    }

    public void setGlobalEnvMode(EnvModeEnum envMode) {
        this.globalEnvMode = envMode;
    }

    public ISign getGlobalSign() {
        return globalSign;
    }

    public void setGlobalSign(ISign sign) {
        this.globalSign = sign;
    }

    public void setAppKeyIndex(int onlineIndex, int dailyIndex) {
        this.onlineAppKeyIndex = onlineIndex;
        this.dailyAppKeyIndex = dailyIndex;
    }

    /**
     * The key pair index for the current environment: the daily one for the test environments,
     * the online one otherwise.
     */
    public int getGlobalAppKeyIndex() {
        // With indexes (2, 5), TEST or TEST_SANDBOX gives 5, and any other mode, ONLINE included,
        // gives 2.
        return globalEnvMode == EnvModeEnum.TEST || globalEnvMode == EnvModeEnum.TEST_SANDBOX
                ? dailyAppKeyIndex : onlineAppKeyIndex;
    }

    public int getOnlineAppKeyIndex() {
        return onlineAppKeyIndex;
    }

    public int getDailyAppKeyIndex() {
        return dailyAppKeyIndex;
    }

    public String getGlobalSid() {
        return globalSid;
    }

    public String getGlobalEcode() {
        return globalEcode;
    }

    public String getGlobalUserId() {
        return globalUserId;
    }

    /**
     * Passing three nulls clears the session, which is what Mtop.logout does.
     */
    public void setGlobalSession(String sid, String ecode, String userId) {
        this.globalSid = sid;
        this.globalEcode = ecode;
        this.globalUserId = userId;
    }

    public String getXcmdVersion() {
        return xcmdVersion;
    }

    public void setXcmdVersion(String xcmdVersion) {
        this.xcmdVersion = xcmdVersion;
    }

    public DispatchConfig getGlobalDispatchConfig() {
        return globalDispatchConfig;
    }

    /**
     * A config with a fail-over strategy also starts a fresh failure count for it.
     */
    public void setGlobalDispatchConfig(DispatchConfig dispatchConfig) {
        this.globalDispatchConfig = dispatchConfig;
        // A null config, or one without a fail-over strategy, leaves the earlier
        // dispatchStatistics in place, so getDispatchStatistics can still return counts built from
        // a previous config.
        if (dispatchConfig != null && dispatchConfig.failOverStrategy != null) {
            dispatchStatistics = new DispatchStatistics(dispatchConfig.failOverStrategy.failed_period,
                    dispatchConfig.failOverStrategy.failed_times);
        }
    }

    public DispatchStatistics getDispatchStatistics() {
        return dispatchStatistics;
    }
}
