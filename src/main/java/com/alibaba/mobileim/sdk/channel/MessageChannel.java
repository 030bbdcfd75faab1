/*
 * Sends a Bundle to a fixed activity in another app through an explicit Intent, and validates
 * replies that come back. Both directions use the same checksum: the MD5 hex of the package name
 * followed by the app id. send stamps the checksum of the caller's own package. handleResp
 * recomputes it from the expected package and the app id carried in the intent, so a reply is
 * accepted only when both the app id and the checksum match.
 */
package com.alibaba.mobileim.sdk.channel;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MessageChannel {

	private static final String TAG = MessageChannel.class.getSimpleName();
	private static final String MESSAGE_APPID = "message_from";
	private static final String MESSAGE_PACKAGENAME = "message_packagename";
	private static final String MESSAGE_CHECK_SUM = "message_check_sum";
	private static final String MESSAGE_SDK_VERSION = "message_sdk_version";
	
	/**
	 * Returns false for a null context or empty app id, or when no activity resolves the intent.
	 * The caller's bundle is copied in first, so the four protocol extras added afterwards
	 * overwrite any same-named keys in it.
	 */
	public static boolean send(Context context, String appId, Bundle bundle, int version) {
		if(context == null || TextUtils.isEmpty(appId)) {
			Log.w(TAG, "send fail, invalid arguments");
			return false;
		}
		
		Intent intent = new Intent();
		intent.setClassName( "com.alibaba.mobileim", "com.alibaba.mobileim.ui.sharereceive.ThridAppShareReceiveActivity");
		if(bundle != null) {
			intent.putExtras(bundle);
		}
		intent.putExtra(MESSAGE_APPID, appId);
		intent.putExtra(MESSAGE_PACKAGENAME, context.getPackageName());
		intent.putExtra(MESSAGE_SDK_VERSION, version);
		intent.putExtra(MESSAGE_CHECK_SUM, checkSum(context.getPackageName(), appId));
		// Clears activities above an existing instance of the target in its task instead of
		// stacking a new one.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		
		try {
			context.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			Log.w(TAG, e);
			return false;
		}
		return true;
	}

	
	/**
	 * The intent must be non-null; a missing or empty checksum is rejected before any comparison.
	 */
	public static boolean handleResp(Intent intent, String validAppId, String validPackageName) {
		String intentAppId = intent.getStringExtra(MESSAGE_APPID);
		String intentCheckSum = intent.getStringExtra(MESSAGE_CHECK_SUM);
		if(!TextUtils.equals(validAppId, intentAppId)) {
			return false;
		}
		if(TextUtils.isEmpty(intentCheckSum) || !intentCheckSum.equals(checkSum(validPackageName, intentAppId))) {
			return false;
		}
		
		return true;
	}
	
	private static String checkSum(String packageName, String appId) {
		StringBuffer sb = new StringBuffer();
		
		if(packageName != null) {
			sb.append(packageName);
		} 
		
		sb.append(appId);
		
		// Hashes the plain concatenation; e.g. package "a.b" and id "42" hash the string "a.b42".
		return getMD5Value(packageName + appId);
	}
	
	/**
	 * Returns null for null input or when MD5 is unavailable; getBytes uses the platform default
	 * charset.
	 */
	private static String getMD5Value(String sSecret) {
		if(sSecret != null) {
			try {
				MessageDigest bmd5 = MessageDigest.getInstance("MD5");
				bmd5.reset();
				bmd5.update(sSecret.getBytes());
				return toHexString(bmd5.digest());
			} catch (NoSuchAlgorithmException e) {
				e.printStackTrace();
			}
		}
		return null;
	}
	
	private static final char[] HEX_DIGITS = {  
		'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' 
	};
	
	/**
	 * Each byte becomes two lowercase hex digits, high nibble first, so a 16-byte MD5 digest gives
	 * 32 characters; e.g. byte 0x3C yields '3' then 'c'. Masking with 0xf0 before the unsigned
	 * shift keeps negative bytes from sign-extending.
	 */
	private static String toHexString(byte[] b) {
		StringBuilder sb = new StringBuilder(b.length * 2);
		for (int i = 0; i < b.length; i++) {
			sb.append(HEX_DIGITS[(b[i] & 0xf0) >>> 4]);
			sb.append(HEX_DIGITS[b[i] & 0x0f]);
		}
		return sb.toString();
	}
}
