/*
 * Maps push message type codes to constants that each carry a value and a description.
 */
package com.telnenor.bluestone.model;

public enum PushMsgType {
    NOT_DEFINED(-1, "not defined message"), SQUARE(1, "the update message for square"), NOTIFICATION(2,
            "the message of notification");

    private int mValue;
    private String mDescription;

    PushMsgType(int value, String description) {
        mValue = value;
        mDescription = description;
    }

    public static PushMsgType fromInt(int type) {
        // Matches the literal codes 1 and 2, not each constant's value, so changing a value means
        // changing this switch too. Every other code, including -1, gives NOT_DEFINED.
        switch (type) {
            case 1:
                return SQUARE;
            case 2:
                return NOTIFICATION;
            default:
                break;
        }
        return NOT_DEFINED;
    }

    public int getValue() {
        return mValue;
    }

    public String getDescription() {
        return mDescription;
    }
}
