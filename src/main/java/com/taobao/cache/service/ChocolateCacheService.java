/*
 * Android service that keeps one CacheImp per cache id in a static map and serves them to other
 * processes through ChocolateCacheBinder, the stub returned from onBind. onCreate rebuilds the map
 * from id-to-root-folder pairs saved in the "CacheObject" preferences and registers a receiver for
 * the file-delete broadcast; onDestroy saves those pairs and then closes every cache. The root
 * directory comes from the bind intent's "dir" extra or from setSubDirectory, and new caches go
 * under that directory plus the package name. Cache creation in getCache and callback replacement
 * in setStatisticsCallBack lock the same service instance.
 */
package com.taobao.cache.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Environment;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import com.taobao.cache.CacheImp;
import com.taobao.cache.ChocolateCache;
import com.taobao.cache.ICacheStatisticsCallBack;
import com.taobao.cache.IMultiCacheService;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.HashMap;

public class ChocolateCacheService extends Service
{
    /**
     * Static, so entries outlive a single service instance within the process; null or empty ids
     * are stored under "default_id".
     */
    private static HashMap<String, CacheImp> cacheMap = new HashMap();

    private FileDeleteBroadCastReceiver fileDeleteReceiver;
    /**
     * Static and replaced on each onCreate; it holds the service only weakly.
     */
    private static ChocolateCacheBinder binder;
    private ICacheStatisticsCallBack statisticsCallBack;
    /**
     * Read only when a new cache is created and when the delete receiver checks external storage.
     */
    private static String cacheDir = null;
    /**
     * Lets the delete receiver close the caches at most once per service instance.
     */
    private boolean cleanedUp = false;

    @Override
    public void onCreate() {
        // Runs before any client can set a callback, so restored caches start with a null
        // statistics callback until setStatisticsCallBack replaces it.
        loadCaches();
        IntentFilter filter = new IntentFilter();
        filter.addAction("ChocolateCache.file.delete");
        this.fileDeleteReceiver = new FileDeleteBroadCastReceiver();
        registerReceiver(this.fileDeleteReceiver, filter);
        binder = new ChocolateCacheBinder(this);
    }

    @Override
    public int onStartCommand(Intent i, int j, int k)
    {
        return super.onStartCommand(i, j, k);
    }

    @Override
    public void onDestroy()
    {
        // Saving before closing records every cache's root folder so the next onCreate can restore
        // them.
        saveCaches();
        try {
            clearAll();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        Log.i("ChocolateCacheService", "The ChocolateCacheService has been destoryed!");
        unregisterReceiver(this.fileDeleteReceiver);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Each bind overwrites the directory with the intent's extra.
        cacheDir = intent.getStringExtra("dir");
        return binder;
    }

    /**
     * Returns the cache for id, creating it on first use. A new cache's folder is fixed from
     * cacheDir at creation, so later directory changes affect only caches created afterwards.
     * Synchronized so two binder threads asking for the same new id get one instance.
     */
    private synchronized CacheImp getCache(String id) {
        CacheImp tmp = null;
        if ((id != null) && (!TextUtils.isEmpty(id))) {
            tmp = cacheMap.get(id);
            if (tmp == null) {
                tmp = new CacheImp(id, cacheDir + File.separator + getPackageName());
                tmp.setStatisticsCallBack(this.statisticsCallBack);
                tmp.setContext(getApplicationContext());
            }
            cacheMap.put(id, tmp);
        } else {
            tmp = cacheMap.get("default_id");
            if (tmp == null) {
                tmp = new CacheImp("default_id", cacheDir + File.separator + getPackageName());
                tmp.setStatisticsCallBack(this.statisticsCallBack);
                tmp.setContext(getApplicationContext());
            }
            cacheMap.put("default_id", tmp);
        }
        return tmp;
    }

    private void saveCaches() {
        SharedPreferences settings = getSharedPreferences("CacheObject", 0);
        SharedPreferences.Editor editor = settings.edit();
        for (String key : cacheMap.keySet()) {
            editor.putString(key, cacheMap.get(key).getRootFolder());
        }
        editor.commit();
    }

    private void loadCaches() {
        SharedPreferences settings = getSharedPreferences("CacheObject", 0);
        HashMap<String, ?> entries = (HashMap) settings.getAll();
        for (String key : entries.keySet()) {
            CacheImp entry = new CacheImp(key, (String) entries.get(key));
            entry.setStatisticsCallBack(this.statisticsCallBack);
            entry.setContext(getApplicationContext());
            cacheMap.put(key, entry);
        }
    }

    private void clearAll() throws RemoteException {
        for (String key : cacheMap.keySet())
            cacheMap.get(key).close();
    }

    private long totalSize()
            throws RemoteException
    {
        long size = 0L;
        for (String key : cacheMap.keySet()) {
            size += cacheMap.get(key).getTotalSize();
        }
        return size;
    }

    private boolean allEmpty()
    throws RemoteException
    {
        boolean flag = true;
        for (String key : cacheMap.keySet()) {
            // The call sits left of && so clearAll runs on every cache even after one fails; e.g.
            // results false then true give false with both caches cleared.
            flag = cacheMap.get(key).clearAll() && flag;
        }

        return flag;
    }

    private boolean allValid() {
        boolean flag = true;
        for (String key : cacheMap.keySet()) {
            CacheImp cache = cacheMap.get(key);
            // Same ordering as allEmpty: initCaches runs on each cache, and the result is true
            // only if all returned true.
            flag = cache.initCaches() && flag;
        }

        return flag;
    }

    /**
     * Each method resolves its cache through getCache, so an unknown id creates that cache; once
     * the service is collected, methods return null, false or 0 instead.
     */
    class ChocolateCacheBinder extends IMultiCacheService.Stub
    {
        /**
         * Weak so the static binder does not keep a destroyed service alive.
         */
        WeakReference<ChocolateCacheService> service;

        public ChocolateCacheBinder(ChocolateCacheService cacheService)
        {
            this.service = new WeakReference(cacheService);
        }

        @Override
        public void setExternalSizeFactor(String identifier, float rate)
                throws RemoteException
        {
            if (this.service.get() != null)
                this.service.get().getCache(identifier).setExternalSizeFactor(rate);
        }

        @Override
        public void setInternalSizeFactor(String identifier, float rate) throws RemoteException
        {
            if (this.service.get() != null)
                this.service.get().getCache(identifier).setInternalSizeFactor(rate);
        }

        @Override
        public ChocolateCache.CacheObject getCacheObject(String cacheId, String name, int channelId_filter)
                throws RemoteException
        {
            return (this.service.get() != null) ? this.service.get().getCache(cacheId).getCacheObject(name, channelId_filter) : null;
        }

        @Override
        public int[] getCacheIds(String cacheId, String name)
                throws RemoteException
        {
            return (this.service.get() != null) ? this.service.get().getCache(cacheId).getCacheIds(name) : null;
        }

        @Override
        public boolean containsCache(String cacheId, String name, int channelId_filter, int expiredTime)
                throws RemoteException
        {
            return (this.service.get() != null) ? this.service.get().getCache(cacheId).isCached(name, expiredTime) : false;
        }

        @Override
        public boolean putCacheObject(String cacheId, String name, int channelId_filter, byte[] header, byte[] data, int expiredTime)
                throws RemoteException
        {
            // A null name is rejected here before any cache is looked up or created.
            return ((this.service.get() != null) && (name != null)) ? this.service.get().getCache(cacheId).putEntry(name, channelId_filter, header, data, expiredTime) : false;
        }

        @Override
        public boolean removeCache(String cacheId)
                throws RemoteException
        {
            return (this.service.get() != null) ? this.service.get().getCache(cacheId).clearAll() : false;
        }

        @Override
        public boolean clearAll()
                throws RemoteException
        {
            return (this.service.get() != null) ? this.service.get().allEmpty() : false;
        }

        @Override
        public long getSize(String cacheId)
                throws RemoteException
        {
            return (this.service.get() != null) ? this.service.get().getCache(cacheId).getTotalSize() : 0L;
        }

        @Override
        public long getTotalSize()
                throws RemoteException
        {
            return (this.service.get() != null) ? this.service.get().totalSize() : 0L;
        }

        /**
         * Closes the cache for cacheId, creating it first if absent.
         */
        @Override
        public void setRootFolder(String cacheId)
                throws RemoteException
        {
            if (this.service.get() != null)
                this.service.get().getCache(cacheId).close();
        }

        @Override
        public void close()
                throws RemoteException
        {
            if (this.service.get() != null)
                this.service.get().clearAll();
        }

        @Override
        public void setStatisticsCallBack(ICacheStatisticsCallBack value)
                throws RemoteException
        {
            if (this.service.get() != null) {
                // Holding the service lock while swapping the callback keeps getCache from
                // creating a cache with the old callback in between.
                synchronized (ChocolateCacheService.this) {
                    ChocolateCacheService.this.statisticsCallBack = value;
                    for (CacheImp cache : cacheMap.values()) {
                        cache.setStatisticsCallBack(value);
                    }
                }
            }
        }

        @Override
        public boolean clearCache(String cacheId)
                throws RemoteException
        {
            return (this.service.get() != null) ? this.service.get().getCache(cacheId).uninstall() : false;
        }

        @Override
        public boolean isInitialized()
                throws RemoteException
        {
            return (this.service.get() != null) ? this.service.get().allValid() : false;
        }

        @Override
        public void setSubDirectory(String dir)
                throws RemoteException
        {
            // Writes the static field directly, so it applies even after the service reference is
            // gone.
            ChocolateCacheService.cacheDir = dir;
        }
    }

    /**
     * On the delete broadcast, if the external-storage cache directory or its package sub-folder
     * is missing, closes all caches and sets cleanedUp so later broadcasts are ignored.
     */
    class FileDeleteBroadCastReceiver extends BroadcastReceiver
    {
        @Override
        public void onReceive(Context ctx, Intent intent)
        {
            if (ChocolateCacheService.this.cleanedUp) {
                return;
            }
            // Uses the static cacheDir, so it checks the most recently set directory.
            String folderPath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + ChocolateCacheService.cacheDir;
            File rootFolder = new File(folderPath);
            if ((!rootFolder.exists()) || (!new File(folderPath + File.separator + ctx.getPackageName()).exists())) {
                try {
                    ChocolateCacheService.this.clearAll();
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
                ChocolateCacheService.this.cleanedUp = true;
            }
        }
    }
}
