/*
 * Manages three file-backed ChocolateCache tiers: traveler, inhabitant and an optional permanent
 * tier. They live under one root folder and sub-directory, on external storage when it is mounted
 * and otherwise in the context's cache directory. Each lookup, write, removal, clear and size
 * query first calls initCaches, which sizes and opens the tiers once and stays initialized until
 * close runs, directly or from the delete listener. Reads search permanent, then inhabitant, then
 * traveler, copying inhabitant entries whose hitCount reaches 20 into the permanent tier. Writes
 * with cacheType 1 go to traveler and all others to permanent or inhabitant. The cache file names
 * are static, so every instance shares them, and initialization rewrites them from the
 * sub-directory and hands the statistics callback and delete listener to each tier.
 */
package com.taobao.cache;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.RemoteException;
import android.os.StatFs;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.IOException;

/**
 * Each instance holds its own tier references and initialized flag, while the three file-name
 * fields are static and shared by all instances.
 */
@SuppressLint("NewApi")
public class CacheImp {

    /**
     * Static, so applying one instance's sub-directory in updateCacheNames renames the file for
     * every instance; with a null subDirectory the initial value is kept.
     */
    private static String travelerCacheName = "chocolate4traveler.cache";
    private static String inhabitantCacheName = "chocolate4inhabitan.cache";
    /**
     * Rebuilt from its own base name in updateCacheNames when subDirectory is set, e.g.
     * subDirectory "news" gives "chocolate4permanent_news.cache".
     */
    private static String permanentCacheName = "chocolate4inhabitan.cache";
    /**
     * Folder directly under the storage root; null means the literal "chocolate" folder, both in
     * initCaches and in uninstall.
     */
    private String rootFolder = null;
    /**
     * Set from the two-argument constructor's first argument; nests the cache files one level
     * below the root folder and is spliced into the file names.
     */
    private String subDirectory = null;

    /**
     * Returns the configured value, which is null rather than "chocolate" when none was given.
     */
    public String getRootFolder() {
        return rootFolder;
    }

    /**
     * Written under this object's lock in initCaches and close; false makes the next cache
     * operation rebuild all tiers from scratch.
     */
    private boolean initialized = false;
    private ChocolateCache travelerCache;
    /**
     * Required tier: initialization reports failure when it cannot be opened.
     */
    private ChocolateCache inhabitantCache;
    /**
     * Optional tier: initialization can succeed without it, so every use below is null-checked.
     */
    private ChocolateCache permanentCache;
    /**
     * Application context, needed for the internal-storage fallback and for the delete broadcast.
     */
    private Context context;
    /**
     * Scales the external budget; 0 skips external storage entirely and sends initCaches to the
     * internal branch.
     */
    private float externalSizeFactor = 1.0f;
    /**
     * Scales the internal budget; 0 makes initialization fail whenever the external branch is not
     * taken.
     */
    private float internalSizeFactor = 1.0f;
    /**
     * Handed to each tier during initCaches and also notified of lookup outcomes in
     * getCacheObject.
     */
    private ICacheStatisticsCallBack statisticsCallBack;
    /**
     * An inhabitant hit whose hitCount is 20 or more is copied into the permanent tier; 19 is not
     * enough.
     */
    private static final int PERMANENT_HIT_THRESHOLD = 20;

    /**
     * Registered with every opened tier; on a delete event all tiers are closed, so the next
     * operation reopens them, and a broadcast tells other receivers.
     */
    private IFileDeleteEvent fileDeleteListener = new IFileDeleteEvent() {
        @Override
        public void onFileDelete() {
            close();
            Intent broadcast = new Intent("ChocolateCache.file.delete");
            // Needs setContext to have been called beforehand, since context is otherwise null
            // here.
            context.sendBroadcast(broadcast);
        }
    };

    /**
     * Leaves rootFolder and subDirectory null, so files go straight into "chocolate" on the chosen
     * storage with unchanged names.
     */
    public CacheImp() {

    }

    /**
     * The first argument becomes the sub-directory and the second the root folder; either may be
     * null.
     */
    public CacheImp(String rootDirectory, String rootFolder) {
        this.rootFolder = rootFolder;
        this.subDirectory = rootDirectory;
    }

    /**
     * Stores the application context taken from the argument, which must not be null.
     */
    public void setContext(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * Read only during initialization; a change after initCaches succeeds has no effect until
     * close resets the flag.
     */
    public void setExternalSizeFactor(float factor) {
        this.externalSizeFactor = factor;
    }

    public void setInternalSizeFactor(float factor) {
        this.internalSizeFactor = factor;
    }

    /**
     * Sets the call back interface for reporting statistics.
     * Ignored once the caches are initialized.
     */
    public synchronized void setStatisticsCallBack(ICacheStatisticsCallBack cb) {
        // Keeping the field fixed once initialized keeps getCacheObject's reports and the tiers'
        // copies pointing at the same callback.
        if (!initialized) {
            statisticsCallBack = cb;
        }
    }

    /**
     * Get a cache object from the file system if it exists.
     * <br />
     * This method searches the permanent cache, if it exists, then the inhabitant cache and finally the traveler cache.
     * Inhabitant entries with a hit count of at least {@link #PERMANENT_HIT_THRESHOLD} are copied to the permanent cache.
     * The result is reported to the statistics call back.
     * @return {@link ChocolateCache.CacheObject} if the cache exists or null otherwise
     */
    public ChocolateCache.CacheObject getCacheObject(String key, int type) {
        ChocolateCache.CacheObject obj = null;
        // A null or empty key, or a failed initialization, returns null without any report to the
        // callback.
        if (initCaches() && !TextUtils.isEmpty(key)) {
            try {
                if (null != permanentCache) {
                    obj = permanentCache.get(key, type);
                }
                if (obj == null) {
                    obj = inhabitantCache.get(key, type);
                    if (obj != null) {
                        // Promotion copies data and description but leaves the inhabitant entry in
                        // place, so the key then exists in both tiers.
                        if (obj.hitCount >= PERMANENT_HIT_THRESHOLD) {
                            // copied to permanent cache
                            if (null != permanentCache) {
                                permanentCache.put(key, type, obj.data, obj.description);
                            }
                        }
                        // Returning inside the try still runs the finally block, so early hits are
                        // reported as successes too.
                        return obj;
                    }
                } else {
                    return obj;
                }
                // Reached only when permanent and inhabitant both missed; obj stays null if
                // traveler misses as well.
                obj = travelerCache.get(key, type);
            } finally {
                // inform listener
                try {
                    // Runs on every exit from the try, so each lookup that passed the key check
                    // yields one report when a callback is set.
                    if (statisticsCallBack != null) {
                        if (obj != null) {
                            statisticsCallBack.reportResult(true);
                        } else {
                            statisticsCallBack.reportResult(false);
                        }
                    }
                } catch (RemoteException e) {
                    // A failing remote callback is only printed, so it cannot turn a lookup into
                    // an error.
                    e.printStackTrace();
                }
            }
        }
        return obj;
    }

    /**
     * Retrieves all of the entry ids in the cache ( traveler, inhabitant and
     * permanent ) for reporting purposes.
     * @param namespace The namespace for the ids
     * @return Array of ids or null if there are none
     */
    public int[] getCacheIds(String namespace) {
        // Stays null both when initialization fails and when no tier has ids for the namespace.
        int[] ids = null;
        if (initCaches()) {
            int[] travelerIds = travelerCache.listIds(namespace);
            int[] inhabitantIds = inhabitantCache.listIds(namespace);
            int[] permanentIds = null;
            if (null != permanentCache) {
                permanentIds = permanentCache.listIds(namespace);
            }
            // Example: 2 traveler ids, 3 inhabitant ids and no permanent tier give size 5; ids
            // keep traveler, inhabitant, permanent order and duplicates across tiers are kept.
            int size = (travelerIds != null ? travelerIds.length : 0) + (inhabitantIds != null ? inhabitantIds.length : 0)
                    + (permanentIds != null ? permanentIds.length : 0);
            if (size != 0) {
                ids = new int[size];
                // Reused as the running write offset into ids for the successive copies.
                size = 0;
                if (travelerIds != null) {
                    System.arraycopy(travelerIds, 0, ids, 0, travelerIds.length);
                    size += travelerIds.length;
                }
                if (inhabitantIds != null) {
                    System.arraycopy(inhabitantIds, 0, ids, size, inhabitantIds.length);
                    size += inhabitantIds.length;
                }
                if (permanentIds != null) {
                    System.arraycopy(permanentIds, 0, ids, size, permanentIds.length);
                    size += permanentIds.length;
                }
            }
        }
        return ids;
    }

    /**
     * Removes the entry from the traveler cache when <code>cacheType</code> is 1, otherwise from the permanent
     * and inhabitant caches.
     *
     * @return <code>true</code> if any of the affected caches reported success
     */
    public boolean hasEntry(String namespace, int type, int cacheType) {
        boolean result = false;
        if (initCaches()) {
            // cacheType 1 touches only the traveler tier; any other value leaves traveler
            // untouched.
            if (1 == cacheType) {
                result = travelerCache.remove(namespace, type);
            } else {
                boolean flag = false;
                if (null != permanentCache) {
                    flag = permanentCache.remove(namespace, type);
                }
                // The remove call sits left of || so it runs even when the permanent removal
                // already succeeded.
                flag = inhabitantCache.remove(namespace, type) || flag;
                result = flag;
            }
        }
        return result;
    }

    public boolean isCached(String namespace, int type) {
        if (!initCaches()) {
            return false;
        }
        // Short-circuits in lookup order, permanent first, so later tiers are queried only on a
        // miss.
        return (null != permanentCache && permanentCache.contains(namespace, type))
                || inhabitantCache.contains(namespace, type) || travelerCache.contains(namespace, type);
    }

    /**
     * Closes the caches and deletes the cache directory on external storage.
     * @return false if the deletion failed
     */
    public boolean uninstall() {
        // Closing first also clears initialized, so any later operation reopens the tiers after
        // their files are gone.
        close();
        StringBuilder path = new StringBuilder();
        // Always targets external storage with the same "chocolate" default as initCaches,
        // whichever storage the tiers were opened on.
        path.append(Environment.getExternalStorageDirectory()).append(File.separator).append(rootFolder == null ? "chocolate" : rootFolder).append(File.separator).append(subDirectory);
        Log.i("Cache","uninstall file path : " + path.toString());
        // A path whose canonical form leaves external storage, for instance through a ".." in the
        // root folder, deletes nothing and returns false.
        if (!isInside(Environment.getExternalStorageDirectory(), new File(path.toString()))) {
            return false;
        }
        boolean result = true;
        try {
            // A file that cannot be deleted aborts the walk with an IOException, which becomes
            // false; a missing directory counts as success.
            deleteDirectory(path.toString());
        } catch (IOException e) {
            result = false;
        }
        return result;
    }

    private static boolean isInside(File base, File file) {
        try {
            // Canonical paths resolve ".." segments and symbolic links before the comparison.
            String basePath = base.getCanonicalPath();
            String filePath = file.getCanonicalPath();
            // The trailing separator stops sibling names from matching: base "/sdcard" gives
            // prefix "/sdcard/", which "/sdcard2/x" does not start with, and the base itself is
            // never inside.
            String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
            return filePath.startsWith(prefix);
        } catch (IOException e) {
            // A path that cannot be resolved is treated as outside.
            return false;
        }
    }

    private void deleteDirectory(String path ) throws IOException {
        File file = new File(path);
        // A missing path or a plain file is left alone without error.
        if(file.exists() && file.isDirectory()) {
            // An empty directory is removed here; if that delete fails, the check below retries it
            // and throws.
            if (file.listFiles().length == 0) {
                file.delete();
            } else {
                // Depth-first: each sub-directory is emptied and removed by the recursive call
                // before this one is removed.
                for (File ff : file.listFiles()) {
                    if (ff.isDirectory())
                        deleteDirectory(ff.getAbsolutePath());
                    else if (!ff.delete())
                        throw new IOException("Cannot delete " + ff.getAbsolutePath());
                }
            }
            // Removes the now-empty directory; a failure here, as for any child file, surfaces as
            // an IOException.
            if (file.exists() && !file.delete())
                throw new IOException("Cannot delete " + file.getAbsolutePath());
        }
    }

    /**
     * Persists a byte array in the cache.
     * <br />
     * When <code>cacheType</code> is 1 the entry goes to the traveler cache. Otherwise it replaces an entry already
     * held by the permanent cache, or else goes to the inhabitant cache.
     * @param data
     *        The byte array to be persisted
     * @param auxData
     *        byte array of data auxillary to the cache object
     * @return <code>true</code> if the entry was stored
     */
    public boolean putEntry(String namespace, int type, byte[] data, byte[] auxData, int cacheType) {
        boolean result = false;
        if (initCaches()) {
            if (1 == cacheType) {
                result = travelerCache.put(namespace, type, data, auxData);
            } else {
                boolean flag = false;
                if (null != permanentCache) {
                    // A key already held by the permanent tier is updated there; keys it does not
                    // hold go to inhabitant.
                    flag = permanentCache.contains(namespace, type);
                }
                if (flag) {
                    result = permanentCache.put(namespace, type, data, auxData);
                } else {
                    result = inhabitantCache.put(namespace, type, data, auxData);
                }
            }
        }
        return result;
    }

    /**
     * Clears the permanent, traveler and inhabitant caches, stopping at the first failure.
     *
     * @return <code>true</code> if all caches were successfully cleared and <code>false</code> otherwise.
     */
    public boolean clearAll() {
        boolean result = true;
        if (initCaches()) {
            // A missing permanent tier counts as cleared, leaving result true for the traveler
            // step.
            if (null != permanentCache) {
                result = permanentCache.clear();
            }
            if (result) {
                // Each later clear runs only if the previous one succeeded, so a failure leaves
                // later tiers untouched.
                result = travelerCache.clear();
            }
            if (result) {
                result = inhabitantCache.clear();
            }
        } else {
            result = false;
        }
        return result;
    }

    /**
     * get all cache file size.
     */
    public long getTotalSize() {
        // Stays 0 when initialization fails; otherwise sums each open tier's file size.
        long totalSize = 0;
        if (initCaches()) {
            if (null != permanentCache) {
                totalSize += permanentCache.getFileSize();
            }
            totalSize += travelerCache.getFileSize() + inhabitantCache.getFileSize();
        }
        return totalSize;
    }

    /**
     * Closes the permanent, traveler and inhabitant caches and marks them as not initialized.
     */
    public synchronized void close() {
        // Cleared first; the old tier references remain, but the next initCaches call replaces all
        // three.
        initialized = false;
        if (permanentCache != null)
            permanentCache.close();
        if (travelerCache != null)
            travelerCache.close();
        if (inhabitantCache != null)
            inhabitantCache.close();
    }

    /**
     * Example: subDirectory "news" turns "chocolate4traveler.cache" into
     * "chocolate4traveler_news.cache" by inserting "_" and the sub-directory before the first dot;
     * starting from the literal base names keeps repeated calls from stacking suffixes.
     */
    private void updateCacheNames() {
        if(subDirectory != null) {
            travelerCacheName = "chocolate4traveler.cache".substring( 0 , "chocolate4traveler.cache".indexOf(".")) + "_" +
                    subDirectory + "chocolate4traveler.cache".substring("chocolate4traveler.cache".indexOf("."), "chocolate4traveler.cache".length());
            inhabitantCacheName = "chocolate4inhabitan.cache".substring( 0 , "chocolate4inhabitan.cache".indexOf(".")) + "_" +
                    subDirectory + "chocolate4inhabitan.cache".substring("chocolate4inhabitan.cache".indexOf("."), "chocolate4inhabitan.cache".length());
            permanentCacheName = "chocolate4permanent.cache".substring(0, "chocolate4permanent.cache".indexOf(".")) + "_" +
                            subDirectory + "chocolate4permanent.cache".substring("chocolate4permanent.cache".indexOf("."), "chocolate4permanent.cache".length());
        }
    }

    /**
     * Initializes the caches if they are not already initialized
     * @return true if caches are succesfully initialized otherwise false
     */
    @SuppressLint("NewApi")
    public synchronized boolean initCaches() {
        // Once initialized this returns at once, so the check is cheap on every operation after
        // the first success.
        if (!initialized) {
            String pRootFolder = rootFolder == null ? "chocolate" : rootFolder;
            // Names are recomputed before any path is built so they match the current
            // subDirectory.
            updateCacheNames();
            String sdcardState = Environment.getExternalStorageState();
            // External storage is chosen only when it is mounted and its factor is non-zero;
            // otherwise the internal cache directory is tried.
            if (sdcardState != null && sdcardState.equals(Environment.MEDIA_MOUNTED) && externalSizeFactor != 0) {
                String externalFolder = Environment.getExternalStorageDirectory().getAbsolutePath();
                StatFs extStats = new StatFs(externalFolder);
                long available = extStats.getBlockSize();
                // Budget is block count times block size times factor divided by 204, floored at
                // 20 MiB; e.g. 1,000,000 blocks of 4096 bytes at factor 1 give about 20,078,431
                // bytes, below 20,971,520, so the floor applies.
                long total = (long) (extStats.getBlockCount() * available * externalSizeFactor / 204.0f);
                if (total < 20 * 1024 * 1024)
                    total = 20 * 1024 * 1024;
                // Split 20/60/20 between traveler, inhabitant and permanent; at the 20 MiB floor
                // that is roughly 4, 12 and 4 MiB, cast to int for getInstance.
                long maxTravelerBlockCount = (long) (total * 0.2f);
                long maxInhabitantBlockCount = (long) (total * 0.6f);
                long maxPermanentBlockCount = (long) (total * 0.2f);

                File rootFile = new File(externalFolder, pRootFolder);
                // With no sub-directory the files sit directly in the root folder.
                File subDirFole = subDirectory == null ? rootFile : new File(rootFile, subDirectory);
                File travel = new File(subDirFole, travelerCacheName);
                File inhabitant = new File(subDirFole, inhabitantCacheName);
                File permanent = new File(subDirFole, permanentCacheName);
                File externalBase = new File(externalFolder);
                // A root folder or sub-directory that resolves outside external storage leaves the
                // instance uninitialized and returns false.
                if (!isInside(externalBase, travel) || !isInside(externalBase, inhabitant)
                        || !isInside(externalBase, permanent))
                    return initialized;

                // All three tiers are opened before any is checked, so one failing does not stop
                // the others from being opened.
                inhabitantCache = ChocolateCache.getInstance(inhabitant.getAbsolutePath(), (int) maxInhabitantBlockCount);
                travelerCache = ChocolateCache.getInstance(travel.getAbsolutePath(), (int) maxTravelerBlockCount);
                permanentCache = ChocolateCache.getInstance(permanent.getAbsolutePath(), (int) maxPermanentBlockCount);

                if (travelerCache != null) {
                    travelerCache.setReadOnly(true);
                    // The callback and listener reach the tiers only here, which is why
                    // setStatisticsCallBack ignores changes after initialization.
                    travelerCache.setStatisticsCallback(statisticsCallBack);
                    travelerCache.setDeleteEvent(fileDeleteListener);
                }
                if (inhabitantCache != null) {
                    inhabitantCache.setStatisticsCallback(statisticsCallBack);
                    inhabitantCache.setDeleteEvent(fileDeleteListener);
                }
                if (permanentCache != null) {
                    permanentCache.setStatisticsCallback(statisticsCallBack);
                    permanentCache.setDeleteEvent(fileDeleteListener);
                }

                // Only traveler and inhabitant are required; a null permanent tier still counts as
                // success.
                if (inhabitantCache != null && travelerCache != null)
                    initialized = true;

            } else {
                // Without a context, with a zero internal factor or with no cache directory,
                // initialization fails and is retried by the next operation.
                if (context == null || internalSizeFactor == 0 || context.getCacheDir() == null)
                    return initialized;
                String internalFolder = context.getCacheDir().getAbsolutePath();
                StatFs intStats = new StatFs(internalFolder);
                long availableInternal = intStats.getBlockSize();
                // Same formula divided by 512 and floored at 5 MiB; e.g. 500,000 blocks of 4096
                // bytes give 4,000,000 bytes, below 5,242,880, so the floor applies and the split
                // is roughly 1, 3 and 1 MiB.
                long totalInternal = (long) (intStats.getBlockCount() * availableInternal * internalSizeFactor / 512.0f);
                if (totalInternal < 5 * 1024 * 1024)
                    totalInternal = 5 * 1024 * 1024;

                long maxTravelerBlockCount = (long) (totalInternal * 0.2f);
                long maxInhabitantBlockCount = (long) (totalInternal * 0.6f);
                long maxPermanentBlockCount = (long) (totalInternal * 0.2f);

                File rootFile = new File(internalFolder, pRootFolder);
                File subDirFole = subDirectory == null ? rootFile : new File(rootFile, subDirectory);
                File travel = new File(subDirFole, travelerCacheName);
                File inhabitant = new File(subDirFole, inhabitantCacheName);
                File permanent = new File(subDirFole, permanentCacheName);
                File internalBase = new File(internalFolder);
                // Same containment rule as the external branch, relative to the internal cache
                // directory.
                if (!isInside(internalBase, travel) || !isInside(internalBase, inhabitant)
                        || !isInside(internalBase, permanent))
                    return initialized;

                inhabitantCache = ChocolateCache.getInstance(inhabitant.getAbsolutePath(), (int) maxInhabitantBlockCount);
                travelerCache = ChocolateCache.getInstance(travel.getAbsolutePath(), (int) maxTravelerBlockCount);
                permanentCache = ChocolateCache.getInstance(permanent.getAbsolutePath(), (int) maxPermanentBlockCount);

                // Tier wiring mirrors the external branch; keep the two in step when changing
                // either.
                if (travelerCache != null) {
                    travelerCache.setReadOnly(true);
                    travelerCache.setStatisticsCallback(statisticsCallBack);
                    travelerCache.setDeleteEvent(fileDeleteListener);
                }
                if (inhabitantCache != null) {
                    inhabitantCache.setStatisticsCallback(statisticsCallBack);
                    inhabitantCache.setDeleteEvent(fileDeleteListener);
                }
                if (permanentCache != null) {
                    permanentCache.setStatisticsCallback(statisticsCallBack);
                    permanentCache.setDeleteEvent(fileDeleteListener);
                }
                if (inhabitantCache != null && travelerCache != null)
                    initialized = true;

            }
        }
        // False means the next call retries the whole setup from the start.
        return initialized;
    }
    /**
     * Hook a tier invokes through setDeleteEvent; the only implementation here closes all tiers
     * and sends a broadcast.
     */
    interface IFileDeleteEvent {
        void onFileDelete();
    }
}
