/*
 * Detects a YunOS device and registers with its cmns push service to obtain a device token.
 * registerInBackground starts a thread that first checks the pref_cmns shared preferences for a
 * cached token. If none is cached, it binds to the service by intent action, reads the token,
 * caches it and passes it on through IntentUtil.sendOtherChannel. hasDeviceToken reads that cached
 * token and unregister removes it, which lets the next registration bind again.
 */
package com.taobao.yunos;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;

import com.yunos.baseservice.cmns_client.sdk.CmnsClientSDK;

import java.math.BigDecimal;

import org.android.agoo.intent.IntentUtil;

/**
 * YunOS cmns推送通道注册
 * <ul>
 * <li>判断是否为YunOS设备
 * <li>注册并保存device token
 * </ul>
 */
public class CmnsRegistar {

	/**
	 * Reads the Java system property ro.yunos.version and compares its first three characters as a
	 * decimal. For example, "3.0.1" gives 3.0, which is at least 2.9, so the method returns true;
	 * a lemur VM returns true regardless of the version. A value shorter than three characters or
	 * a non-numeric prefix throws and ends in false, even on a lemur VM, because the BigDecimal is
	 * built before that check.
	 */
	public static boolean isYunosDevice(Context context) {
		try {
			if (!TextUtils.isEmpty(System.getProperty("ro.yunos.version"))) {

				String seq = System.getProperty("ro.yunos.version").substring(
						0, 3);
				BigDecimal seqDec = new BigDecimal(seq);

				if (System.getProperty("java.vm.name") != null
						&& System.getProperty("java.vm.name").toLowerCase()
								.contains("lemur")) {
					Log.d("CmnsRegistar", "yunos.version=" + System.getProperty("ro.yunos.version") + "............");
					return true;
				}

				else if (seq != null
						&& (seqDec.compareTo(new BigDecimal(String
								.valueOf(2.9))) == 1
						|| seqDec.compareTo(new BigDecimal(String
								.valueOf(2.9))) == 0)) {
					StringBuilder sb = new StringBuilder();
					sb.append(System.getProperty("ro.yunos.version") + "............");
					Log.d("CmnsRegistar", "yunos.version=" + sb.toString());
					return true;
				}

				return false;

			} else
				Log.d("CmnsRegistar",
						"cmns version=" + System.getProperty("ro.yunos.version"));
		} catch (Throwable t) {
			Log.d("CmnsRegistar", "cmns checkDevice error=" + t);
		}

		return false;
	}

	/**
	 * Each call starts a new thread, and the service callbacks arrive later through the bound
	 * connection rather than on this thread.
	 */
	public static void registerInBackground(final Context context) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				handleRegistration(context);
			}
		}).start();

	}

	private static void handleRegistration(final Context context) {
		// Binding is skipped when a token is cached, so a device registers once until unregister
		// clears the token.
		if (!hasDeviceToken(context)) {
			try {
				context.bindService(new Intent("com.yunos.CmnsService"),
						new ServiceConnection() {

							@Override
							public void onServiceConnected(
									ComponentName componentName, IBinder binder) {
								Log.d("CmnsRegistar", "cmns register pack["
										+ componentName.getPackageName() + "]");
								try {
									CmnsClientSDK openidac = CmnsClientSDK
											.Stub.asInterface(binder);
									String token = null;
									if (openidac != null) {
										token = openidac.getDeviceToken();
										
										if (!TextUtils.isEmpty(token)) {
											Log.d("CmnsRegistar",
													"cmns register id[" + token
															+ "]");
						
											SharedPreferences.Editor editor = context
													.getSharedPreferences(
															"pref_cmns",
															Context.MODE_MULTI_PROCESS)
													.edit();
											if (!TextUtils.isEmpty(token)) {
												editor.putString(
														"cmns_device_token",
														token);
											}
											// commit writes synchronously, and MODE_MULTI_PROCESS
											// lets other processes reading pref_cmns see the
											// token.
											editor.commit();
											
											IntentUtil.sendOtherChannel(context, 
													token,"3");
										}
									}
								} catch (Throwable t) {
									Log.w("CmnsRegistar", "onServiceConnected", t);
								} finally {
									// Unbinds in finally, so the connection is released after one
									// token read whether or not the read succeeded.
									try {
										context.unbindService(this);
									} catch (Throwable t) {
										Log.w("CmnsRegistar", "unbindService", t);
									}
								}
							}

							@Override
							public void onServiceDisconnected(
									ComponentName componentName) {
								Log.d("CmnsRegistar", "cmnsDisconnected pack["
										+ componentName.getPackageName() + "]");
							}
						}, Context.BIND_AUTO_CREATE);
			} catch (Throwable t) {
				Log.d("CmnsRegistar", "cmns handleRegistration error=" + t);
			}
		}
	}

	public static boolean hasDeviceToken(Context context) {
		try {
			SharedPreferences settings = context.getSharedPreferences(
					"pref_cmns", Context.MODE_MULTI_PROCESS);
			// Defaults to "" so a missing key counts as no token, and any exception also yields
			// false.
			String token = settings.getString("cmns_device_token", "");

			if (!TextUtils.isEmpty(token)) {
				return true;
			}
		} catch (Throwable t) {
		}

		return false;
	}

	public static void unregister(Context context) {
		try {
			SharedPreferences settings = context.getSharedPreferences(
					"pref_cmns", Context.MODE_MULTI_PROCESS);
			SharedPreferences.Editor editor = settings.edit();
			editor.remove("cmns_device_token");
			editor.commit();
		} catch (Throwable t) {
			Log.d("CmnsRegistar", "MiPush unregister error=" + t);
		}
	}
	
}
