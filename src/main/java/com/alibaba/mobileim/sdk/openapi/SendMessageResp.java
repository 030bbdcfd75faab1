package com.alibaba.mobileim.sdk.openapi;

import android.os.Bundle;

/**
 * The IM app's answer to a send-message request (command type 2), read from the answer intent's
 * extras.
 */
public class SendMessageResp {
    public int errCode;
    public String errStr;
    public String transaction;

    public SendMessageResp(Bundle bundle) {
        if (bundle != null) {
            errCode = bundle.getInt("wwapi_errcode");
            errStr = bundle.getString("wwapi_errstr");
            transaction = bundle.getString("wwapi_transaction");
        }
    }
}
