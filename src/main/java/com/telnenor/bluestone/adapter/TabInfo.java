/*
 * Immutable holder pairing a fragment class with its argument Bundle and tag, so a tab can be
 * described before its fragment exists.
 */
package com.telnenor.bluestone.adapter;

import android.os.Bundle;

public class TabInfo {
    private final Class<?> fragmentClass;
    private final Bundle args;
    private final String tag;

    public TabInfo(Class<?> fragmentClass, Bundle args, String tag){
        this.fragmentClass = fragmentClass;
        this.args = args;
        this.tag = tag;
    }

    public Class<?> getFragmentClass() {
        return fragmentClass;
    }

    public Bundle getArgs() {
        return args;
    }

    public String getTag() {
        return tag;
    }
}
