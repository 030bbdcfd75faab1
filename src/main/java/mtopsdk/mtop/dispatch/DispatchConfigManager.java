/*
 * Takes a signed dispatch configuration from the "x-dispatch-config" response header, or from
 * local storage, and installs it as the global config in SDKConfig. The header path runs in this
 * order: check the signature, parse the fields, then install the config and persist it as JSON in
 * the background. The storage path reloads that JSON at startup, and only when it matches the
 * current environment. The countTotal and countFailAndDegradeDispatch methods feed the shared
 * DispatchStatistics counters. When failures pass the threshold and fail-over is enabled, the
 * global config is marked degraded and a tracking record is sent.
 */
package mtopsdk.mtop.dispatch;

import com.alibaba.fastjson.JSON;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mtopsdk.common.util.ConfigStoreManager;
import mtopsdk.common.util.HeaderHandlerUtil;
import mtopsdk.common.util.MtopUtils;
import mtopsdk.common.util.StringUtils;
import mtopsdk.common.util.TBSdkLog;
import mtopsdk.common.util.UTAdapter;
import mtopsdk.mtop.MtopProxy;
import mtopsdk.mtop.MtopProxyBase;
import mtopsdk.mtop.global.SDKConfig;
import mtopsdk.mtop.global.SwitchConfig;
import mtopsdk.mtop.util.MtopSDKThreadPoolExecutorFactory;
import mtopsdk.mtop.util.Result;

public final class DispatchConfigManager {
    private static final String TAG = "mtopsdk.DispatchConfigManager";
    private static final String MD5_SEPERATOR = ";md5:";

    /**
     * Does nothing when the global accs dispatch switch is off, when the header or proxy is
     * missing, or when the header is blank. The signature is checked before any parsing, so an
     * unsigned or mismatched header never reaches the global config.
     */
    public static void parseDispatchConfigHeader(Map<String, List<String>> responseHeader, MtopProxy proxy) {
        if (!SwitchConfig.getInstance().isGlobalAccsDispatchOpen()) {
            TBSdkLog.i(TAG, "[parseDispatchConfigHeader]accsDispatchOpen is false");
            return;
        }
        if (responseHeader == null || responseHeader.isEmpty() || proxy == null) {
            return;
        }
        String dispatchConfigStr = HeaderHandlerUtil.getSingleHeaderFieldByKey(responseHeader, "x-dispatch-config");
        if (StringUtils.isBlank(dispatchConfigStr)) {
            return;
        }

        Result<String> sigRet = validateDispatchConfigSign(dispatchConfigStr, proxy.getProperty().mtopSignAppkey);
        if (!sigRet.isSuccess()) {
            TBSdkLog.e(TAG, proxy.stat.getSeqNo(), "[parseDispatchConfigHeader]validate dispatchConfig Sign error");
            return;
        }

        // Gets the content with the signature already stripped, and may return null, which
        // updataAndStoreDispatchConfig then ignores.
        DispatchConfig dispatchConfig = parseOriginDispatchConfigContent(sigRet.getModel());

        updataAndStoreDispatchConfig(dispatchConfig);
    }

    /**
     * Drops null or invalid configs. It also skips a config whose version and envMode equal those
     * of the current global config, so a repeated header does not cause another write.
     */
    private static void updataAndStoreDispatchConfig(final DispatchConfig dispatchConfig) {
        if (dispatchConfig == null || !dispatchConfig.isValid()) {
            return;
        }
        DispatchConfig oldDispatchConfig = SDKConfig.getInstance().getGlobalDispatchConfig();
        if (oldDispatchConfig != null
            && oldDispatchConfig.envMode == dispatchConfig.envMode
            && dispatchConfig.version.equals(oldDispatchConfig.version)) {
            TBSdkLog.d(TAG, "[updataAndStoreDispatchConfig]Runtime DispatchConfig is already new. ");
            return;
        }
        // The in-memory config is swapped in at once, while the storage write runs later on the
        // SDK thread pool.
        SDKConfig.getInstance().setGlobalDispatchConfig(dispatchConfig);

        MtopSDKThreadPoolExecutorFactory.submit(new Runnable() {
            @Override
            public void run() {
                String dispatchConfigStr = null;
                try {
                    dispatchConfigStr = JSON.toJSONString(dispatchConfig);
                    TBSdkLog.d(TAG, "[updataAndStoreDispatchConfig] Serialize dispatchConfig to json succeed. dispatchConfig=" + dispatchConfig);
                } catch (Exception e) {
                    TBSdkLog.e(TAG, "[updataAndStoreDispatchConfig] Serialize dispatchConfig to json error ---" + e.toString());
                }
                // If serialization fails, the string stays null and nothing is stored, so the
                // earlier stored copy remains.
                if (!StringUtils.isBlank(dispatchConfigStr)) {
                    ConfigStoreManager.getInstance().saveConfigItem(SDKConfig.getInstance().getGlobalContext(), "MtopConfigStore", "DISPATCH_CONFIG_STORE.", "DISPATCH_CONFIG_ITEM", dispatchConfigStr);
                }

            }
        });
    }


    /**
     * Reading storage is kept off the main thread: a caller on another thread reads it inline, and
     * a main-thread caller submits the read to the pool.
     */
    public static void loadDispatchConfig() {
        if (!SwitchConfig.getInstance().isGlobalAccsDispatchOpen()) {
            return;
        }
        if (!MtopUtils.isMainThread()) {
            loadDispatchConfigFromStore();
        } else {
            MtopSDKThreadPoolExecutorFactory.submit(new Runnable() {
                @Override
                public void run() {
                    loadDispatchConfigFromStore();
                }
            });
        }
    }

    private static void loadDispatchConfigFromStore() {
        SDKConfig sdkConfig = SDKConfig.getInstance();
        // A config already in memory for the current global env mode takes priority over the
        // stored copy.
        if (sdkConfig.getGlobalDispatchConfig() != null && sdkConfig.getGlobalDispatchConfig().envMode == sdkConfig.getGlobalEnvMode()) {
            return;
        }

        String dispatchConfigStr = ConfigStoreManager.getInstance().getConfigItem(sdkConfig.getGlobalContext(), "MtopConfigStore", "DISPATCH_CONFIG_STORE.", "DISPATCH_CONFIG_ITEM");
        if (StringUtils.isBlank(dispatchConfigStr)) {
            TBSdkLog.i(TAG, "[loadDispatchConfigFromStore] dispatchConfigStr queryed from local storage is null");
            return;
        }

        DispatchConfig dispatchConfig = null;
        try {
            dispatchConfig = JSON.parseObject(dispatchConfigStr, DispatchConfig.class);
            TBSdkLog.d(TAG, "[loadDispatchConfigFromStore] parse dispatchConfig from local Storage succeed. " + " dispatchConfig=" + dispatchConfig);
        } catch (Exception e) {
            TBSdkLog.e(TAG, "[loadDispatchConfigFromStore] parse dispatchConfig from local Storage error ---" + e.toString());
        }
        // A stored config from another environment is ignored, so switching env mode never brings
        // back a config saved under the previous one.
        if (dispatchConfig != null && sdkConfig.getGlobalEnvMode() == dispatchConfig.envMode) {
            sdkConfig.setGlobalDispatchConfig(dispatchConfig);
        }
    }

    /**
     * Expects "key:version;key:type,domain,failover,times,period". For example,
     * "v:3;c:aserver,host,true,5,60" yields version "3", ASERVER with degraded false, domain
     * "host", fail-over enabled, failed_times 5 and failed_period 60. Every malformed or blank
     * part returns null.
     */
    private static DispatchConfig parseOriginDispatchConfigContent(String dispatchConfigStr) {
        DispatchConfig dispatchConfig = null;
        if (StringUtils.isBlank(dispatchConfigStr)) {
            return dispatchConfig;
        }
        String[] strArr = dispatchConfigStr.split(";");

        if (strArr == null || strArr.length < 2 || StringUtils.isBlank(strArr[0]) || StringUtils.isBlank(strArr[1])) {
            return dispatchConfig;
        }

        String[] versionStr = strArr[0].split(":");
        if (versionStr == null || versionStr.length < 2 || StringUtils.isBlank(versionStr[1])) {
            return dispatchConfig;
        }

        // Only the text between the first and second colon is kept, so any later colon cuts the
        // detail list short.
        String[] configdetailStr = strArr[1].split(":");
        if (configdetailStr == null || configdetailStr.length < 2 || StringUtils.isBlank(configdetailStr[1])) {
            return dispatchConfig;
        }

        String[] configArr = configdetailStr[1].split(",");
        if (configArr == null || configArr.length < 5) {
            return dispatchConfig;
        }

        for (String str : configArr) {
            if (StringUtils.isBlank(str)) {
                return dispatchConfig;
            }
        }

        dispatchConfig = new DispatchConfig();
        dispatchConfig.version = versionStr[1];

        // Only "aserver", in any case, changes the type and clears degraded; every other value
        // keeps the WJAS and degraded defaults.
        if (DispatchConfig.DomainTypeEnum.ASERVER.getDomainType().equalsIgnoreCase(configArr[0])) {
            dispatchConfig.domainType = DispatchConfig.DomainTypeEnum.ASERVER;
            dispatchConfig.degraded = false;
        }

        dispatchConfig.domain = configArr[1];

        // envMode
        dispatchConfig.envMode = MtopProxyBase.envMode;

        DispatchConfig.FailOverStrategy strategy = dispatchConfig.new FailOverStrategy();

        if ("true".equalsIgnoreCase(configArr[2])) {
            strategy.isEnableFailOver = true;
        }
        // A number that fails to parse leaves that field at 0, and the config is still returned.
        try {
            strategy.failed_times = Long.parseLong(configArr[3]);
            strategy.failed_period = Long.parseLong(configArr[4]);
        } catch (Exception e) {
            TBSdkLog.e(TAG, "[parseOriginDispatchConfigStr]parse dispatchConfig configdetail error.---" + e.toString());
        }
        dispatchConfig.failOverStrategy = strategy;

        return dispatchConfig;
    }


    /**
     * The result starts out failed. The signature is the text after the last ";md5:", and the text
     * before it is signed with the app key under the key "INPUT". Only an exact match succeeds,
     * and then the model holds the unsigned content. If computing the sign throws, generatedMd5
     * stays null, so the check fails.
     */
    private static Result<String> validateDispatchConfigSign(String dispatchConfigStr, String appKey) {
        Result<String> result = new Result<String>();
        result.setSuccess(false);
        int index = dispatchConfigStr.lastIndexOf(MD5_SEPERATOR);
        if (index < 0) {
            TBSdkLog.e(TAG, "[validateDispatchConfigSign] dispatchConfig missed md5 signature");
            return result;
        }

        String configContent = null;
        String md5Sig = null;
        try {
            configContent = dispatchConfigStr.substring(0, index);
            md5Sig = dispatchConfigStr.substring(index + MD5_SEPERATOR.length());

        } catch (Exception e) {
            TBSdkLog.e(TAG, "[validateDispatchConfigSign] parse original config content and md5 sign from dispatchConfig error");
        }

        if (StringUtils.isBlank(configContent) || StringUtils.isBlank(md5Sig)) {
            TBSdkLog.e(TAG, "[validateDispatchConfigSign] config content or md5 sign from dispatchConfig is blank--- dispatchConfig=" + dispatchConfigStr);
            return result;
        }

        HashMap<String, String> signData = new HashMap<String, String>();
        signData.put("INPUT", configContent);
        String generatedMd5 = null;
        try {
            generatedMd5 = SDKConfig.getInstance().getGlobalSign().getCommonSign(signData, appKey);
        } catch (Throwable e) {
            TBSdkLog.e(TAG, "[validateDispatchConfigSign] compute dispatchConfig md5 sign error. ---" + e.toString());
        }

        if (md5Sig.equals(generatedMd5)) {
            result.setSuccess(true);
            result.setModel(configContent);
        }

        return result;
    }


    /**
     * Each call records one failure for the current window. Degradation sets degraded on the
     * shared global config object itself, so every reader sees the change at once.
     */
    public static void countFailAndDegradeDispatch(int errorCode) {
        DispatchConfig dispatchConfig = SDKConfig.getInstance().getGlobalDispatchConfig();
        DispatchStatistics dispatchStatistic = SDKConfig.getInstance().getDispatchStatistics();
        if (dispatchStatistic != null && dispatchConfig != null) {
            dispatchStatistic.failed(errorCode);
            if (dispatchConfig.failOverStrategy.isEnableFailOver && dispatchStatistic.isOverThreshold()) {
                dispatchConfig.degraded = true;
                // commit accs degrade useTrack
                try {
                    // The error list is captured before reset clears it, so the tracking record
                    // still carries the codes that caused the degrade.
                    String errorCodeList = "errorList:" + dispatchStatistic.getErrorCodeList().toString();
                    dispatchStatistic.reset();
                    commitDegradeUTRecord(dispatchConfig, errorCodeList);
                } catch (Exception e) {
                    TBSdkLog.e(TAG, "[countFailAndDegradeDispatch] commit degrade errorList error --- " + e.toString());
                }
            }
        }
    }

    /**
     * Sends one degrade event through UTAdapter with the config's domain and the error list. The
     * details are logged only when log printing is on.
     */
    private static void commitDegradeUTRecord(DispatchConfig dispatchConfig, String errorMsg) {
        String pageName = "Page_MTOP_ACCS_Degrade";
        int eventId = 65113;
        int arg1 = 301;
        String arg2 = null;
        String arg3 = dispatchConfig.domain;
        String ext = errorMsg;

        UTAdapter.commit(pageName, eventId, Integer.valueOf(arg1), arg2, arg3, ext);
        if (TBSdkLog.isPrintLog()) {
            StringBuilder logInfo = new StringBuilder();
            logInfo.append("[commitDegradeUTRecord] ");
            logInfo.append("pageName=").append(pageName);
            logInfo.append(",eventId=").append(eventId);
            logInfo.append(",arg1=").append(arg1);
            logInfo.append(",arg2= ");
            logInfo.append(",arg3=").append(arg3);
            logInfo.append(",ext=").append(ext);
            TBSdkLog.d(TAG, logInfo.toString());
        }
    }

    /**
     * Counts one request in the current statistics window; nothing happens if no statistics object
     * has been set up.
     */
    public static void countTotal() {
        DispatchStatistics dispatchStatistic = SDKConfig.getInstance().getDispatchStatistics();
        if (dispatchStatistic != null) {
            dispatchStatistic.incr();
        }
    }


    private DispatchConfigManager() {

    }
}
