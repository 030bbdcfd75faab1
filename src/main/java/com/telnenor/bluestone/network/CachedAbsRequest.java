/*
 * Base request that turns off retries and derives a table name from its concrete subclass's fully
 * qualified name.
 */
package com.telnenor.bluestone.network;

import com.google.gson.reflect.TypeToken;
import com.octo.android.robospice.request.SpiceRequest;
import com.octo.android.robospice.retry.DefaultRetryPolicy;

import org.apache.commons.lang3.StringUtils;

public abstract class CachedAbsRequest<T> extends SpiceRequest<T> {

    private String tableName;

    public CachedAbsRequest() {
        super((Class<T>) new TypeToken<T>() {
        }.getRawType());
        setRetryCount(0);
        // getClass() returns the runtime subclass, so for example
        // com.telnenor.bluestone.network.FooRequest yields
        // com_telnenor_bluestone_network_FooRequest.
        tableName = StringUtils.replace(getClass().getName(), ".", "_");
    }

    public String getTableName() {
        return tableName;
    }

    public void setRetryCount(int retryCount) {
        setRetryPolicy(new DefaultRetryPolicy(retryCount, 2500L, 1.0F));
    }
}
