/*
 * Stand-in for the Alibaba AppMonitor SDK's DimensionSet: the dimension names of a monitor point.
 */
package com.alibaba.mtl.appmonitor.model;

import java.util.ArrayList;
import java.util.List;

public class DimensionSet {
    private final List<String> names = new ArrayList<String>();

    public static DimensionSet create() {
        return new DimensionSet();
    }

    public DimensionSet addDimension(String name) {
        names.add(name);
        return this;
    }

    @Override
    public String toString() {
        return names.toString();
    }
}
