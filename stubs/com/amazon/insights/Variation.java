/*
 * Stand-in for the Amazon Insights SDK's Variation: no server-assigned values, so each variable
 * returns the default given by the caller.
 */
package com.amazon.insights;

public class Variation {
    public String getVariableAsString(String name, String defaultValue) {
        return defaultValue;
    }
}
