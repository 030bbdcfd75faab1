package com.alibaba.mobileim.sdk.openapi;

import android.os.Bundle;

/**
 * A request to the IM app. It travels as intent extras: the command type and the caller's
 * transaction id, plus what the subclass adds.
 */
public abstract class BaseReq {
    public String transaction;

    /**
     * The "wwapi_command_type" the IM app dispatches on.
     */
    public abstract int getType();

    /**
     * Whether the request carries what the IM app needs.
     */
    public abstract boolean checkArgs();

    public void toBundle(Bundle bundle) {
        bundle.putInt("wwapi_command_type", getType());
        bundle.putString("wwapi_transaction", transaction);
    }
}
