/*
 * Base class for requests that derive the result class passed to the superclass from a TypeToken,
 * and start with retries off.
 */
package com.telnenor.bluestone.network;

import com.google.gson.reflect.TypeToken;
import com.octo.android.robospice.request.SpiceRequest;
import com.octo.android.robospice.retry.DefaultRetryPolicy;

public abstract class AbsRequest<T> extends SpiceRequest<T> {

    public AbsRequest() {
        super((Class<T>) new TypeToken<T>() {}.getRawType());
        setRetryCount(0);
    }

    /**
     * Same policy as the other request bases: the given retry count with a fixed 2500 ms delay.
     */
    public void setRetryCount(int retryCount) {
        setRetryPolicy(new DefaultRetryPolicy(retryCount, 2500L, 1.0F));
    }
}
