/*
 * Spice service that backs its requests with the JSON database cache obtained from the bean
 * context, and sizes its worker pool from the processor count.
 */
package com.telnenor.bluestone.network;

import android.app.Application;

import com.telnenor.bluestone.framework.BeanContext;
import com.telnenor.bluestone.framework.cache.AiTaobaoCache;
import com.octo.android.robospice.SpiceService;
import com.octo.android.robospice.persistence.CacheManager;
import com.octo.android.robospice.persistence.exception.CacheCreationException;

public class AitaobaoService extends SpiceService {

    @Override
    public CacheManager createCacheManager(Application application) throws CacheCreationException {
        return new AitaobaoCacheManager(BeanContext.get(AiTaobaoCache.class).getJsonDBCache());
    }

    @Override
    public int getThreadCount() {
        return Math.max(Runtime.getRuntime().availableProcessors() - 1, 1);
    }

}
