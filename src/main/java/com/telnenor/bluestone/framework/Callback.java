package com.telnenor.bluestone.framework;

/**
 * Interface definition for a callback.
 */
public interface Callback {
    /**
     * The number, order and types of params are agreed between each caller and implementer.
     */
    public void on(Object ... params);
}
