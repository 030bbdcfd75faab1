package com.alibaba.mobileim.sdk.openapi;

/**
 * Receives the IM app's answer, as read by IWWAPI.handlerIntent.
 */
public interface IWWHandler {
    void onResp(SendMessageResp resp);
}
