package com.telnenor.bluestone.utils;

import android.app.Activity;
import android.content.Context;

/**
 * Debug hook for view-hierarchy inspection, only called from debug builds. This build does not
 * open any server: the windows it is told about are accepted and unused here.
 */
public class ViewServer {

    private static ViewServer instance;

    public static synchronized ViewServer get(Context context) {
        if (instance == null) {
            instance = new ViewServer();
        }
        return instance;
    }

    public void addWindow(Activity activity) {
    }

    public void removeWindow(Activity activity) {
    }

    public void setFocusedWindow(Activity activity) {
    }
}
