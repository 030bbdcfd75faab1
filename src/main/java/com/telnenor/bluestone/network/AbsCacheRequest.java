/*
 * Base class for requests that take their result class explicitly and start with retries turned
 * off.
 */
package com.telnenor.bluestone.network;

import com.octo.android.robospice.request.SpiceRequest;
import com.octo.android.robospice.retry.DefaultRetryPolicy;

public abstract class AbsCacheRequest<T> extends SpiceRequest<T> {

    public AbsCacheRequest(Class<T> clazz) {
        super(clazz);
        setRetryCount(0);
    }

    /**
     * Retries wait a constant 2500 ms, because a multiplier of 1.0 never grows the delay.
     */
    public void setRetryCount(int retryCount) {
        setRetryPolicy(new DefaultRetryPolicy(retryCount, 2500L, 1.0F));
    }
}
