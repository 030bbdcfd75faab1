/*
 * Stand-in for the Taobao UT analytics SDK's control types (com.taobao.statistic.CT).
 */
package com.taobao.statistic;

public enum CT {
    Button
}
