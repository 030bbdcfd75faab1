/*
 * Three feed object types, each pairing a numeric value with a Chinese label.
 */
package com.telnenor.bluestone.model;

public enum IsvFeedType {
    ISV_MATH(17, "达人用户搭配"),
    ISV_BOUTIQUE_COLLECT(12, "达人选品专辑"),
    ISV_COLLECT(7, "达人用户专辑");

    private int    mTypeValue;
    private String mTypeName;

    public static String getUserFeedObjs() {
        // Joins the values in the order ISV_MATH, ISV_COLLECT, ISV_BOUTIQUE_COLLECT, which gives
        // "17,7,12" rather than declaration order.
        return ISV_MATH.getTypeValue() + "," + ISV_COLLECT.getTypeValue() + "," + ISV_BOUTIQUE_COLLECT.getTypeValue();
    }

    IsvFeedType(int value, String name) {
        mTypeValue = value;
        mTypeName  = name;
    }

    public int getTypeValue() {
        return mTypeValue;
    }

    public String getTypeName() {
        return mTypeName;
    }

}
