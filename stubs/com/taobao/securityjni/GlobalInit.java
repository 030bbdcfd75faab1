/*
 * Stand-in for the securityjni SDK's GlobalInit: the native security library is not rebuilt, so
 * there is nothing native to load; this only initialises the SecurityGuard stand-in.
 */
package com.taobao.securityjni;

import android.content.Context;

import com.taobao.wireless.security.sdk.SecurityGuardManager;

public class GlobalInit {
    public static boolean GlobalSecurityInitSyncSo(Context context) {
        return SecurityGuardManager.getInitializer().initialize(context);
    }
}
