/*
 * Prepares the WebView cookie store: creates the CookieSyncManager on the calling thread, then on
 * a background thread turns cookie acceptance on and removes expired cookies. A null context makes
 * the call a no-op.
 */
package anetwork.channel.cookie;

import android.content.Context;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

public class CookieMgr {

    public static void onCreate(Context context) {
		/*
		 * 初始化CookieSyncManager，当CookieManager通过sync()将内存中的cookies同步到WebViewDatabase中时使用
		 */
        if (context != null) {
            // Created synchronously so the sync manager exists before onCreate returns, even
            // though the cookie settings below are applied later.
            CookieSyncManager.createInstance(context);

            new Thread(new Runnable() {

                public void run() {
                    // Any Throwable from CookieManager is caught and dropped, so a failed setup is
                    // silent and never reaches the caller.
                    try {
                        // 设置接受Cookie
                        CookieManager.getInstance().setAcceptCookie(true);
                        // 移除过期的Cookie
                        CookieManager.getInstance().removeExpiredCookie();
                    } catch (Throwable e) {

                    }
                }
            }, "COOKIEMGR_INIT_THREAD").start();
        }
    }
}
