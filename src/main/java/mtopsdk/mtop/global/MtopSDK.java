/*
 * Static entry points for global switches: logging is handed to TBSdkLog, and an environment
 * change is written to both SDKConfig and MtopProxyBase.envMode.
 */
package mtopsdk.mtop.global;

import mtopsdk.common.util.TBSdkLog;
import mtopsdk.mtop.MtopProxyBase;
import mtopsdk.mtop.domain.EnvModeEnum;

public class MtopSDK {
    private static final String TAG = "mtopsdk.MtopSDK";

    public static void setLogSwitch(boolean open) {
        TBSdkLog.setPrintLog(open);
    }

    /**
     * Later calls go to the gateway of the given environment.
     */
    public static void switchEnvMode(EnvModeEnum envMode) {
        // A null mode is ignored, so both stores keep their previous value.
        if (envMode == null) {
            return;
        }
        SDKConfig.getInstance().setGlobalEnvMode(envMode);
        MtopProxyBase.envMode = envMode;
        TBSdkLog.i(TAG, "[switchEnvMode] envMode=" + envMode);
    }
}
