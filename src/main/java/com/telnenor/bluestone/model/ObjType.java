/*
 * Maps content object kinds to integer codes and display names, with lookups from a code or from a
 * lowercase kind name.
 */
package com.telnenor.bluestone.model;

import com.telnenor.bluestone.utils.AliLog;

public enum ObjType {
    /**
     * The codes are 0, 1, 3 and 4; no constant uses 2.
     */
    ALL(0, "全部"),
    AUCTION(1, "单品"),
    STYLE(3, "搭配"),
    ALBUM(4, "专辑");

    private final int mTypeValue;
    private final String mTypeName;

    private ObjType(int aTypeValue, String aTypeName) {
        mTypeValue = aTypeValue;
        mTypeName = aTypeName;
    }

    public static String getCurrentChannelObjs() {
        // Joins the four codes in declaration order, giving "0,1,3,4", and logs the result before
        // returning it.
        String objs = ALL.getTypeValue() + "," + AUCTION.getTypeValue() + "," +
                STYLE.getTypeValue() + "," + ALBUM.getTypeValue();
        AliLog.LogD("objs", objs);
        return objs;
    }

    public static final ObjType getObjType(int aTypeValue) {
        // Scans the constants in order; an unknown code such as 2 falls back to ALL.
        for (ObjType type : values()) {
            if (type.getTypeValue() == aTypeValue) {
                return type;
            }
        }
        return ALL;
    }

    public static final ObjType getObjType(String aTypeName) {
        ObjType type = ALL;
        // Matches case-insensitively, so "Style" gives STYLE. Null or any other string leaves ALL,
        // because equalsIgnoreCase returns false for null.
        if ("auction".equalsIgnoreCase(aTypeName))
            type = AUCTION;
        else if ("style".equalsIgnoreCase(aTypeName))
            type = STYLE;
        else if ("album".equalsIgnoreCase(aTypeName))
            type = ALBUM;
        return type;
    }

    public int getTypeValue() {
        return mTypeValue;
    }

    public String getTypeName() {
        return mTypeName;
    }
}
