/*
 * Static helpers that tell whether the current thread is the main looper's thread, and that read a
 * private flag which starts false.
 */
package com.taobao.android.runtime;

import android.os.Looper;

public class RuntimeGlobals {
    public static boolean isMainThread() {
        return Thread.currentThread() == sMainThread;
    }

    public static boolean isEnabled() {
        return enabled;
    }

    static private final Thread sMainThread = Looper.getMainLooper().getThread();
    static private boolean enabled = false;
}
