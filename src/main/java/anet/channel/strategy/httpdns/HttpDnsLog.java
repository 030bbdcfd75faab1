package anet.channel.strategy.httpdns;

import android.util.Log;

/**
 * 日志打印类
 */
public class HttpDnsLog {


	private static boolean enabled = false;

	/**
	 *
	 * @param tag tag
	 * @param msg msg
	 */
	public static void debug(String tag, String msg) {
		if (enabled && tag != null && msg != null) {
			Log.d(tag, Thread.currentThread().getId() + " - " + msg);
		}
	}

	/**
	 *
	 * @param tag tag
	 * @param msg msg
	 */
	public static void error(String tag, String msg) {
		if (enabled && tag != null && msg != null) {
			Log.e(tag, Thread.currentThread().getId() + " - " + msg);
		}
	}

	/**
	 *
	 * @param enabled 是debug模式
	 */
	public static void setEnabled(boolean enabled) {
		HttpDnsLog.enabled = enabled;
	}
}
