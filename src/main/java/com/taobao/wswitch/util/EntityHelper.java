package com.taobao.wswitch.util;

import mtopsdk.mtop.global.SDKConfig;

/**
 * Settings of the config center client taken from the mtop SDK.
 */
public class EntityHelper {

    /**
     * Name of the current environment (ONLINE, PREPARE, TEST, ...), so stored items of different
     * environments stay apart.
     */
    public static String getEnvModeStr() {
        return String.valueOf(SDKConfig.getInstance().getGlobalEnvMode());
    }
}
