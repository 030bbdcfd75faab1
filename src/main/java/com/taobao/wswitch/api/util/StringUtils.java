package com.taobao.wswitch.api.util;

/**
 * String checks of the config center client.
 */
public class StringUtils {

    /**
     * True for null, "" and strings of whitespace only.
     */
    public static boolean isBlank(String s) {
        return s == null || s.trim().length() == 0;
    }
}
