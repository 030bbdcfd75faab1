/*
 * Maps the operation codes 0, 1 and 2 to default, add and delete.
 */
package com.telnenor.bluestone.model;

public enum OprType {
    DEFAULT(0),
    ADD(1),
    DELETE(2);

    private final int oprType;

    private OprType(int type) {
        this.oprType = type;
    }

    public static final OprType getOprType(int oprType) {
        // Any code other than 1 or 2 resolves to DEFAULT.
        for (OprType type : values()) {
            if (type.getOprType() == oprType) {
                return type;
            }
        }
        return DEFAULT;
    }

    public int getOprType() {
        return this.oprType;
    }
}
