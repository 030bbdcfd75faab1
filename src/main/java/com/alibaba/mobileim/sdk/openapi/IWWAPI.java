package com.alibaba.mobileim.sdk.openapi;

import android.content.Intent;

/**
 * Client API of the IM app ("com.alibaba.mobileim"): check that it is installed and recent enough,
 * open it, send it a request, and read its answer intent.
 */
public interface IWWAPI {

    /**
     * Results of sendReq: 0 sent, -1 IM app missing or not signed as expected, -2 request
     * arguments invalid, -3 the IM app could not be started.
     */
    interface ErroCode {
    }

    boolean registerApp(String appId);

    void unregisterApp(String appId);

    int getWWAppSupportAPI();

    boolean isWWAppSupportAPI();

    boolean openWWApp();

    boolean isWWAppInstalled();

    int sendReq(BaseReq req);

    boolean handlerIntent(Intent intent, IWWHandler handler);
}
