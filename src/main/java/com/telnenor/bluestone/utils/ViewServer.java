package com.telnenor.bluestone.utils;

import android.app.Activity;
import android.content.Context;

/**
 * Debug hook for view-hierarchy inspection, only called from debug builds. This build does not
 * open any server: it only remembers the windows it is told about.
 */
public class ViewServer {

    private static ViewServer instance;

    private final java.util.List<Activity> windows = new java.util.ArrayList<Activity>();
    private Activity focusedWindow;

    public static synchronized ViewServer get(Context context) {
        if (instance == null) {
            instance = new ViewServer();
        }
        return instance;
    }

    public synchronized void addWindow(Activity activity) {
        windows.add(activity);
    }

    public synchronized void removeWindow(Activity activity) {
        windows.remove(activity);
        if (focusedWindow == activity) {
            focusedWindow = null;
        }
    }

    public synchronized void setFocusedWindow(Activity activity) {
        focusedWindow = activity;
    }
}
