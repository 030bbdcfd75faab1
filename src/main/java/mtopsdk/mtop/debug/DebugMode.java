package mtopsdk.mtop.debug;

import android.content.Context;

import mtopsdk.mtop.global.SDKConfig;

/**
 * Context for the hidden debug screen (ConfigActivity) and its volume-key gesture receiver.
 */
public class DebugMode {

    public static Context getContext() {
        return SDKConfig.getInstance().getGlobalContext();
    }

    /**
     * Starts listening for the volume-key gesture that opens ConfigActivity.
     */
    public static void registerConfigOpenCmd() {
        ConfigOpenCmdReceiver.register();
    }
}
