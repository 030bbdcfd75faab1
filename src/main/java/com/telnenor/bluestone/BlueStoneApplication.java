/*
 * Sets up process-wide state once when the app process starts. onCreate registers shared
 * singletons in BeanContext keyed by their class, initializes the image loader with a
 * storage-dependent cache directory, preloads AsyncTask, and then runs the native security init,
 * in that order. onLowMemory later releases the image loader's in-memory cache. The cache
 * directory is chosen each time it is requested, from the current external storage state.
 */
package com.telnenor.bluestone;

import android.app.Application;
import android.content.Context;
import android.os.Environment;
import android.support.v4.content.LocalBroadcastManager;
import android.util.DisplayMetrics;

import com.telnenor.bluestone.dao.DAOManager;
import com.telnenor.bluestone.framework.BeanContext;
import com.telnenor.bluestone.framework.cache.feed.FeedCache;
import com.telnenor.bluestone.framework.image.TaoImageLoader;
import com.telnenor.bluestone.framework.image.UniversalImageRequestCreator;
import com.telnenor.bluestone.login.LoginService;
import com.telnenor.bluestone.storage.PreferenceHelper;
import com.telnenor.bluestone.utils.AliLog;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.taobao.securityjni.GlobalInit;

import de.greenrobot.event.EventBus;

import java.io.File;

public class BlueStoneApplication extends Application {
    private static final String TAG = BlueStoneApplication.class.getSimpleName();

    @Override
    public void onCreate() {
        super.onCreate();
        AliLog.LogD(TAG, "onCreate");
        // Application.onCreate runs before any activity, service or receiver is created, so beans
        // registered here are already in place when those components run.
        registerBeans();
        initImageLoader();
        loadAsyncTask();
        initSecurity();
    }

    @Override public void onLowMemory() {
        super.onLowMemory();
        try {
            // Errors are caught and only their message is logged, so a failed clear never escapes
            // this system callback.
            ImageLoader.getInstance().clearMemoryCache();
        } catch (Exception e) {
            AliLog.LogE(TAG, e.getMessage());
        }
    }

    private void loadAsyncTask() {
        // preload
        try {
            // Loading the class forces AsyncTask's static initialization on the main thread, where
            // onCreate runs; the exception cannot normally occur because the platform ships this
            // class.
            Class.forName("android.os.AsyncTask");
        } catch (ClassNotFoundException e) {
            // ignore
        }
    }

    private void registerBeans() {
        // Each entry maps a class to one shared instance; DAOManager, PreferenceHelper, EventBus
        // and FeedCache are new objects, while LocalBroadcastManager and LoginService come from
        // their getInstance factories.
        BeanContext.register(DAOManager.class, new DAOManager(getApplicationContext()));

        BeanContext.register(PreferenceHelper.class, new PreferenceHelper(getApplicationContext()));
        BeanContext.register(DisplayMetrics.class, getResources().getDisplayMetrics());

        BeanContext.register(LocalBroadcastManager.class, LocalBroadcastManager.getInstance(getApplicationContext()));
        BeanContext.register(LoginService.class, LoginService.getInstance(getApplicationContext()));

        BeanContext.register(Context.class, getApplicationContext());

        BeanContext.register(EventBus.class, new EventBus());

        BeanContext.register(FeedCache.class, new FeedCache());
    }

    private void initImageLoader() {
        // Initialize the image loader with its cache directory.
        TaoImageLoader.init(new UniversalImageRequestCreator(this, getImageCacheDir()));
    }

    public File getImageCacheDir() {
        // For example, with storage mounted this yields an "image" folder under the external cache
        // dir, otherwise under the internal cache dir; the folder is not created here.
        return getStorageDir("image");
    }

    private File getStorageDir(String dirName) {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) ?
                new File(getExternalCacheDir(), dirName) : new File(getCacheDir(), dirName);
    }

    private void initSecurity() {
        GlobalInit.GlobalSecurityInitSyncSo(this);
    }
}
