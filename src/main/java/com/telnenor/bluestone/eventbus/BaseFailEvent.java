/*
 * Common base for the failure events: it keeps the SpiceException from a failed request so
 * subscribers can tell a missing network apart from any other error.
 */
package com.telnenor.bluestone.eventbus;

import com.octo.android.robospice.exception.NoNetworkException;
import com.octo.android.robospice.persistence.exception.SpiceException;

public abstract class BaseFailEvent {
    private SpiceException exception;

    public BaseFailEvent(SpiceException exception) {
        this.exception = exception;
    }

    public boolean isNoNetworkError() {
        // A null exception gives false, so a failure built with null never counts as a network
        // error.
        return exception != null && exception instanceof NoNetworkException;
    }

    public SpiceException getException() {
        return exception;
    }
}
