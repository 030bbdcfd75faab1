/*
 * Stand-in for the securityjni SDK's DataContext: which app key (index) and extra data
 * (extData, e.g. the app key bytes) a call refers to.
 */
package com.taobao.securityjni.tools;

public class DataContext {
    public int index;
    public byte[] extData;
}
