/*
 * Stand-in for the securityjni SDK's StaticDataStore: returns the app key for DataContext.index
 * from the system property security.appkey.<index> (default "YOUR_APPKEY"), via the
 * SecurityGuard stand-in.
 */
package com.taobao.securityjni;

import android.content.ContextWrapper;

import com.taobao.securityjni.tools.DataContext;
import com.taobao.wireless.security.sdk.SecurityGuardManager;

public class StaticDataStore {
    private final ContextWrapper context;

    public StaticDataStore(ContextWrapper context) {
        this.context = context;
    }

    public String getAppKey(DataContext dataContext) {
        return SecurityGuardManager.getInstance(context).getStaticDataStoreComp()
                .getAppKeyByIndex(dataContext == null ? 0 : dataContext.index);
    }
}
