/*
 * Process-wide registry holding at most one object per class key. register stores or replaces the
 * object for a class, and get returns it cast to the requested type, or null if nothing was
 * registered. The single instance is created lazily on first use.
 */
package com.telnenor.bluestone.framework;

import java.util.HashMap;
import java.util.Map;

/**
 * 依赖管理器，提供获取服务与资源的统一接口
 */
public final class BeanContext {
    private Map<Class<?>, Object> beans = new HashMap<Class<?>, Object>();

    private static BeanContext instance;

    private BeanContext() {

    }

    public static void register(Class<?> clazz, Object bean) {
        getInstance().putBean(clazz, bean);
    }

    public static <T> T get(Class<T> clazz) {
        return getInstance().getBean(clazz);
    }

    private static BeanContext getInstance() {
        if (instance == null) {
            synchronized (BeanContext.class) {
                if (instance == null)
                    instance = new BeanContext();
            }
        }
        return instance;
    }

    private <T> T getBean(Class<T> clazz) {
        return (T)beans.get(clazz);
    }

    private void putBean(Class<?> clazz, Object bean) {
        beans.put(clazz, bean);
    }
}
