/*
 * Follow actions with numeric codes: 1 to follow and 2 to unfollow.
 */
package com.telnenor.bluestone.model;

public enum FollowOprType {
    DO_FOLLOW(1), DO_UNFOLLOW(2);

    private int mCode;

    FollowOprType(int code) {
        mCode = code;
    }

    public int getCode() {
        return mCode;
    }
}
