/*
 * Concrete, lazily created singleton of the base manager: debug logging is off, requests target
 * the ONLINE environment, and the app key is read from the security component. The context passed
 * to the first getInstance call is the one kept; later arguments are ignored.
 */
package com.telnenor.bluestone.framework;

import android.content.Context;

import com.telnenor.bluestone.utils.AliLog;
import com.taobao.wireless.security.sdk.SecurityGuardManager;

import mtopsdk.mtop.domain.EnvModeEnum;

/**
 * 统一管理commons library的初始化顺序，主要是获取的依赖之间的管理啊。
 */
public class DependencyManager extends BaseDependencyManager {

    private static final String TAG = DependencyManager.class.getSimpleName();

    @Override
    protected boolean isDebugMode() {
        return false;
    }

    private static DependencyManager instance;

    public static DependencyManager getInstance(Context context) {
        if (instance == null) {
            synchronized (DependencyManager.class) {
                if (instance == null)
                    instance = new DependencyManager(context);
            }
        }
        return instance;
    }

    private DependencyManager(Context context) {
        super(context);
    }

    /**
     * 获取AppKey
     */
    @Override
    protected String getAppKey() {
        // Returns null when the security manager is unavailable. That null then reaches the
        // statistics and push setup in init.
        String res = null;
        SecurityGuardManager m = SecurityGuardManager.getInstance(getContext());
        if (m != null) {
            res = m.getStaticDataStoreComp().getAppKeyByIndex(0);
        }

        AliLog.LogV("get appkey is " + res);
        return res;
    }

    /**
     * 获取网络请求环境
     */
    @Override
    public EnvModeEnum getEnvModeEnum() {
        return EnvModeEnum.ONLINE;
    }
}
