/*
 * Stand-in for the Alibaba AppMonitor SDK's DimensionValueSet: dimension values of one stat.
 */
package com.alibaba.mtl.appmonitor.model;

import java.util.HashMap;
import java.util.Map;

public class DimensionValueSet {
    private final Map<String, String> values = new HashMap<String, String>();

    public static DimensionValueSet create() {
        return new DimensionValueSet();
    }

    public DimensionValueSet addValues(Map<String, String> map) {
        values.putAll(map);
        return this;
    }

    @Override
    public String toString() {
        return values.toString();
    }
}
