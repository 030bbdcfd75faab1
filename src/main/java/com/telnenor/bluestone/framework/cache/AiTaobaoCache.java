/*
 * Gives the app one shared cache whose reads, writes, clears and batch updates run off the
 * caller's thread. Each public call wraps its arguments in a Callable command and queues it on a
 * single low-priority worker. It then hands back a Future. When the command runs, it calls the
 * matching JsonDBCache method, which goes through CacheDao to SQLite. With one worker thread,
 * queued commands run one at a time in submission order. After uninit() closes the database and
 * shuts the worker down, submitTask returns null, and the next getInstance() builds a fresh
 * instance.
 */
package com.telnenor.bluestone.framework.cache;

import android.content.Context;

import com.telnenor.bluestone.framework.cache.db.CacheDao;
import com.telnenor.bluestone.framework.cache.db.CacheSqliteHelper;
import com.telnenor.bluestone.framework.cache.db.JsonDBCache;

import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadFactory;

/**
 * cache 入口，在后台线程中执行缓存读写
 */
public class AiTaobaoCache {

    /**
     * Built once per instance on one CacheSqliteHelper; the same CacheReport object is handed to
     * both the DAO and this cache, so both report into one place.
     */
    private JsonDBCache jsonDBCache;

    //子线程，用于处理 cache  task command
    private final ExecutorService executor;

    /**
     * Read and replaced only inside the synchronized getInstance, so the class lock guards it.
     */
    private static AiTaobaoCache instance;

    /**
     * Lazily created, and created again after uninit() has shut the worker down. Only the
     * creating caller's Context reaches the database helper.
     */
    public static synchronized AiTaobaoCache getInstance(Context context) {
        if (instance == null || instance.executor.isShutdown()) {
            instance = new AiTaobaoCache(context);
        }
        return instance;
    }

    private AiTaobaoCache(Context context) {
        CacheSqliteHelper sqliteHelper = new CacheSqliteHelper(context);
        CacheReport cacheReport = new CacheReport();
        jsonDBCache = new JsonDBCache(new CacheDao(sqliteHelper, cacheReport), cacheReport);
        // getThreadCount() yields 1, so the pool has exactly one worker and every queued cache
        // command touches the database serially.
        executor = Executors.newFixedThreadPool(getThreadCount(), new MinPriorityThreadFactory());
    }

    private int getThreadCount() {
        return 1;
    }

    /**
     * Closes the database first, then stops the executor; shutdown() still runs commands already
     * queued but refuses new ones.
     */
    public synchronized void uninit() {
        jsonDBCache.uninit();
        if (!executor.isShutdown()) {
            executor.shutdown();
        }
    }

    /**
     * Calls made through the returned object run directly on the caller's thread and are not
     * ordered with the queued commands.
     */
    public JsonDBCache getJsonDBCache() {
        return jsonDBCache;
    }

    /**
     * The Future yields the new row id, or -1 when the table can't be created or the write fails;
     * the Future itself is null once the worker is shut down.
     */
    public Future<Long> saveToCache(String tableName, String cacheKey, Object data) {
        return submitTask(new SaveOrUpdateCommand(tableName, cacheKey, data));
    }

    /**
     * The Future yields null when the key is missing, the policy rejects the entry, or the stored
     * JSON is empty.
     */
    public <T> Future<T> getFromCache(String tableName, String cacheKey, Class<T> valueClass,
                                      CachePolicy cachePolicy) {

        return submitTask(new GetFromCacheCommand(tableName, cacheKey, valueClass, cachePolicy));
    }

    public Future<Void> clearCache(String tableName, CacheClearPolicy cacheClearPolicy) {
        return submitTask(new ClearCacheCommand(tableName, cacheClearPolicy));
    }

    /**
     * The Future yields true when the batch transaction commits, including at once for an empty
     * map, and false when the table can't be created or the batch throws.
     */
    public <T> Future<Boolean> updateCache(String tableName, Map<String, T> so) {
        return submitTask(new BatchUpdateCacheCommand(tableName, so));
    }

    /**
     * Returns null instead of a Future once the executor is shut down, so callers of the public
     * methods must handle null.
     */
    protected <T> Future<T> submitTask(Callable<T> callable) {
        return executor.isShutdown() ? null : executor.submit(callable);
    }

    static final class MinPriorityThreadFactory implements ThreadFactory {
        private MinPriorityThreadFactory() {
        }

        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r);
            // Worker threads run at the lowest priority, so cache I/O competes least with other
            // app threads.
            thread.setPriority(Thread.MIN_PRIORITY);
            return thread;
        }
    }

    /**
     * cache 读写command
     *
     */
    class SaveOrUpdateCommand implements Callable<Long> {

        private String tableName;
        private String cacheKey;
        private Object data;

        public SaveOrUpdateCommand(String tableName, String cacheKey, Object so) {
            this.tableName = tableName;
            this.cacheKey = cacheKey;
            this.data = so;
        }

        @Override
        public Long call() throws Exception {
            return jsonDBCache.saveOrUpdateToCache(tableName, cacheKey, data);
        }
    }

    /**
     * Yields whatever JsonDBCache.getFromCache returns, so the stored JSON is parsed into
     * valueClass on the worker thread.
     */
    class GetFromCacheCommand<T> implements Callable<T> {

        private String tableName;
        private String cacheKey;
        private Class<T> valueClass;
        private CachePolicy cachePolicy;

        public GetFromCacheCommand(String tableName, String cacheKey, Class<T> valueClass,
                                   CachePolicy cachePolicy) {
            this.tableName = tableName;
            this.cacheKey = cacheKey;
            this.valueClass = valueClass;
            this.cachePolicy = cachePolicy;
        }

        @Override
        public T call() throws Exception {
            return jsonDBCache.getFromCache(tableName, cacheKey, valueClass, cachePolicy);
        }
    }

    class ClearCacheCommand implements Callable<Void> {

        private String tableName;
        private CacheClearPolicy cachePolicy;

        public ClearCacheCommand(String tableName, CacheClearPolicy cacheClearPolicy) {
            this.tableName = tableName;
            this.cachePolicy = cacheClearPolicy;
        }

        @Override
        public Void call() throws Exception {
            jsonDBCache.clearTableCache(tableName, cachePolicy);
            return null;
        }
    }

    class BatchUpdateCacheCommand<T> implements Callable<Boolean> {

        private String tableName;
        private Map<String, Object> values;

        public BatchUpdateCacheCommand(String tableName, Map<String, Object> values) {
            this.tableName = tableName;
            this.values = values;
        }

        @Override
        public Boolean call() throws Exception {
            return jsonDBCache.batchUpdate(tableName, values);
        }
    }
}
