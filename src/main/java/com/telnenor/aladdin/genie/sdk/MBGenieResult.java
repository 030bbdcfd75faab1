/*
 * Fixed outcomes of SDK initialization, each pairing a code with a user-facing message; only the
 * message is exposed, and init callers and getAppKey's exception read it.
 */
package com.telnenor.aladdin.genie.sdk;

public enum MBGenieResult {
    MBGENIE_SDK_SUCCESS("MBGENIE_SDK_SUCCESS", "Success"),
    MBGENIE_SDK_INIT_ERROR("MBGENIE_SDK_INIT_ERROR", "MBGenieSDK没有被正确初始化！"), MBGENIE_SDK_INIT_CONTEXT_IS_NULL_ERROR("MBGENIE_SDK_INIT_CONTEXT_IS_NULL_ERROR",
            "Context不能为空"), MBGENIE_SDK_INIT_APPKEY_IS_NULL_ERROR("MBGENIE_SDK_INIT_APPKEY_IS_NULL_ERROR", "AppKey不能为空");

    private MBGenieResult(String code, String message) {
        this.code = code;
        this.message = message;
    }

    private String code;
    private String message;

    public String getMessage() {
        return this.message;
    }
}
