/*
 * Static client facade that binds to a remote multi-cache service and forwards reads, writes and
 * clear requests to it, hashing each key with MD5 first. setCacheDir must run before the first
 * connect to take effect, because connect is where the directory and statistics callback are
 * handed to the service. read, write and clearAll share one recovery path: when the remote process
 * has died they unbind, reconnect and retry once, with reconnecting switched off during the retry.
 */
package com.taobao.cache;

import android.content.Context;
import android.os.DeadObjectException;
import android.os.RemoteException;
import android.util.Log;

import com.taobao.android.runtime.RuntimeGlobals;
import com.taobao.android.service.Services;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MultiCache {

  private static Context appContext;

  private static String cacheDir = null;

  private static IMultiCacheService service;

  /**
   * Set by the first connect attempt whether or not binding succeeds; from then on setCacheDir is
   * ignored.
   */
  private static boolean initialized = false;

  private static CacheStatistics statistics;

  /**
   * True normally; flipped to false while a retry after a dead service runs, so a failure inside
   * the retry does not reconnect again, then flipped back.
   */
  private static Boolean reconnecting = true;

  /**
   * Binder-side callback given to the service; each report is forwarded only when statistics is
   * set, otherwise dropped.
   */
  private static ICacheStatisticsCallBack statisticsCallBack = new ICacheStatisticsCallBack.Stub()
  {
    @Override
    public void reportUsage(long startTime, long endTime) throws RemoteException
    {
      if (MultiCache.statistics != null)
        MultiCache.statistics.reportUsage(startTime, endTime);
    }

    @Override
    public void reportSize(long length)
            throws RemoteException
    {
      if (MultiCache.statistics != null)
        MultiCache.statistics.reportSize(length);
    }

    @Override
    public void reportResult(boolean result)
            throws RemoteException
    {
      if (MultiCache.statistics != null)
        MultiCache.statistics.reportResult(result);
    }
  };

  public static void setCacheDir(String cacheDir, Context context) {
    if (!initialized) {
      MultiCache.cacheDir = cacheDir;
      if (context != null)
        MultiCache.appContext = context.getApplicationContext();
    }
  }

  /**
   * Synchronized on the class so concurrent callers bind only once; returns true at once if
   * already bound. Throws on the main thread, or when neither the argument nor a stored context
   * exists. A RemoteException while registering the callback or directory is printed, yet true is
   * still returned because the proxy is usable.
   */
  public synchronized static boolean connect(Context context) {
    if (service != null) {
      return true;
    }
    if (RuntimeGlobals.isMainThread()) {
      throw new RuntimeException("The MultiCache can not be init in main thread!");
    }

    if ((appContext == null) && (context == null)) {
      throw new RuntimeException("The context is null, you have to set the context !");
    }

    if (context != null) {
      appContext = context.getApplicationContext();
    }
    service = Services.bind(appContext, IMultiCacheService.class);
    initialized = true;
    if (service != null) {
      Log.i("MultiCache", "bindService is successed!");
      try {
        service.setStatisticsCallBack(statisticsCallBack);
        service.setSubDirectory(cacheDir);
      } catch (RemoteException e) {
        e.printStackTrace();
      }
      return true;
    }

    Log.i("MultiCache", "bindService is failed!");

    return false;
  }

  /**
   * Returns the 16-byte MD5 digest of the string's default-charset bytes as a 32-character string
   * from toHex, or null if MD5 is unavailable.
   */
  public static String md5(String string)
  {
    String result = null;
    try {
      MessageDigest md = MessageDigest.getInstance("MD5");
      md.update(string.getBytes());
      result = toHex(md.digest());
    }
    catch (NoSuchAlgorithmException e)
    {
    }

    return result;
  }

  /**
   * Maps each byte to two table characters, high four bits first; e.g. byte 0x1A gives indices 1
   * then 10, and byte -1 masks to v = 255, giving index 15 twice.
   */
  public static String toHex(byte[] bytes) {
    char[] hexArray = { 48, 49, 50, 51, 52, 53, 54, 55, 56, 57, 65, 66, 67, 68, 69, 70 };

    char[] hexChars = new char[bytes.length * 2];
    int i = 0; int v = 0;

    for (byte b : bytes) {
      v = b & 0xFF;
      int highIndex = (i++); hexChars[highIndex] = hexArray[(v >>> 4 & 0xF)];
      int lowIndex = (i++); hexChars[lowIndex] = hexArray[(v & 0xF)];
    }
    return new String(hexChars);
  }

  /**
   * Returns null for a null name, no binding or a failed call. On the main thread it only warns
   * and skips connecting, since connect would throw there, but still uses an existing binding.
   */
  public static ChocolateCache.CacheObject read(String cacheId, String name, int cacheId_filter)
  {
    if (name == null) {
      Log.w("MultiCache", "the key is null");
      return null;
    }

    ChocolateCache.CacheObject co = null;

    if (RuntimeGlobals.isMainThread()) {
      Log.w("MultiCache", "The read() method is not perfect to be invoked in main thread!");
    }
    else if (service == null) {
      connect(appContext);
    }

    // Reads the shared field once so the remote call uses one proxy even if another thread resets
    // service.
    IMultiCacheService current = service;
    if (current != null)
      try {
        co = current.getCacheObject(cacheId, md5(name), cacheId_filter);
      }
      catch (RemoteException e) {
        // Reconnect and retry run under the class lock, which connect also takes reentrantly, so
        // only one thread rebinds; the main-thread check keeps connect from throwing.
        synchronized (MultiCache.class) {
          // The remote service died: rebind once and retry.
          if ((reconnecting.booleanValue()) && ((e instanceof DeadObjectException)) && 
            (!RuntimeGlobals.isMainThread()))
          {
            Services.unbind(appContext, service);
            service = null;
            connect(appContext);
            reconnecting = !reconnecting.booleanValue();
            // The nested call sees reconnecting false, so another DeadObjectException inside it is
            // only printed.
            co = read(cacheId, name, cacheId_filter);
            reconnecting = !reconnecting.booleanValue();
            return co;
          }
        }
        e.printStackTrace();
      }

    return co;
  }

  public static ChocolateCache.CacheObject read(String cacheId, String name)
  {
    return read(cacheId, name, 0);
  }

  /**
   * Returns the service's result, or false for a null name, no binding or a failed call;
   * main-thread and retry handling match read.
   */
  public static boolean write(String cacheId, String name, int cacheId_filter, byte[] header, byte[] data, int expirationTime)
  {
    boolean result = false;
    if (name == null) {
      Log.w("MultiCache", "the key is null");
      return false;
    }
    if (RuntimeGlobals.isMainThread()) {
      Log.w("MultiCache", "The write() method is not perfect to be invoked in main thread!");
    }
    else if (service == null) {
      connect(appContext);
    }

    IMultiCacheService current = service;
    if (current != null) {
      try {
        result = current.putCacheObject(cacheId, md5(name), cacheId_filter, header, data, expirationTime);
      }
      catch (RemoteException e) {
        synchronized (MultiCache.class) {
          // The remote service died: rebind once and retry.
          if ((reconnecting.booleanValue()) && ((e instanceof DeadObjectException)) && 
            (!RuntimeGlobals.isMainThread()))
          {
            Services.unbind(appContext, service);
            service = null;
            connect(appContext);
            reconnecting = !reconnecting.booleanValue();
            result = write(cacheId, name, cacheId_filter, header, data, expirationTime);
            reconnecting = !reconnecting.booleanValue();
            return result;
          }
        }
        e.printStackTrace();
      }
    }

    return result;
  }

  public static boolean write(String cacheId, String name, byte[] header, byte[] data, int expirationTime)
  {
    return write(cacheId, name, 0, header, data, expirationTime);
  }

  public static boolean write(String cacheId, String name, byte[] data, int expirationTime) {
    return write(cacheId, name, 0, null, data, expirationTime);
  }

  /**
   * Does nothing when not bound; prints the exception only when no retry is made.
   */
  public synchronized static void clearAll()
  {
    if (service != null)
      try {
        service.clearAll();
      }
      catch (RemoteException e) {
        synchronized (MultiCache.class) {
          if ((reconnecting.booleanValue()) && ((e instanceof DeadObjectException)) && 
            (!RuntimeGlobals.isMainThread()))
          {
            Services.unbind(appContext, service);
            service = null;
            connect(appContext);
            reconnecting = !reconnecting.booleanValue();
            clearAll();
            reconnecting = !reconnecting.booleanValue();
          } else {
            e.printStackTrace();
          }
        }
      }
  }
}
