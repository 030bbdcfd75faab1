/*
 * Maps the int flags 1 and 0 to subscription states.
 */
package com.telnenor.bluestone.model;

/**
 * Description：
 * <br>订阅状态.
 */
public enum SubscribeState {

    SUBSCRIBED(1),  // 已订阅
    UNSUBSCRIBED(0);// 未订阅

    private final int state;

    private SubscribeState(int state) {
        this.state = state;
    }

    public static final SubscribeState subscribeState(final int state) {
        for (SubscribeState item : SubscribeState.values()) {
            if (item.getState() == state) {
                return item;
            }
        }
        // Any other value, for example 5, falls back to SUBSCRIBED rather than to null.
        return SUBSCRIBED;
    }

    public int getState() {
        return this.state;
    }
}
