/*
 * Implements the IWWAPI client side for launching and messaging a fixed target package.
 * isWWAppInstalled reads that package's signing certificates and compares them with a stored
 * constant, or skips the comparison when built with ignoreSign, and records success in
 * mIsSignCheck so later sendReq calls skip the lookup. sendReq serializes a request into a Bundle
 * and hands it to MessageChannel with this SDK's version. handlerIntent validates a returned
 * intent through MessageChannel and dispatches recognized responses to an IWWHandler. The version
 * queries read the target's versionCode from PackageManager.
 */
package com.alibaba.mobileim.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Bundle;
import android.util.Log;

import com.alibaba.mobileim.sdk.channel.MessageChannel;

public class WWAPIImpl implements IWWAPI, IWWAPI.ErroCode {

	/**
	 * Minimum target versionCode for isWWAppSupportAPI, and the version stamped on every request.
	 */
	private static final int SDK_VERSION = 299;
	private static final String PACKAGENAME = "com.alibaba.mobileim";
	/**
	 * Compared verbatim with Signature.toCharsString() of each installed signature.
	 */
	private static final String SIGNATURE = "3082022b30820194a00302010202044c7232f2300d06092a864886f70d010105050030593111300f060355040813087a68656a69616e673111300f0603550407130868616e677a686f753110300e060355040a1307616c6962616261310f300d060355040b1306616c6979756e310e300c06035504031305616c6977773020170d3130303832333038333630325a180f32313130303733303038333630325a30593111300f060355040813087a68656a69616e673111300f0603550407130868616e677a686f753110300e060355040a1307616c6962616261310f300d060355040b1306616c6979756e310e300c06035504031305616c69777730819f300d06092a864886f70d010101050003818d0030818902818100abd42ebef34927a6c58535563fbd06debadaef61b2f2100cc145c456ef2cb6875e82b278e3d7d57686a91d713e572df4652938868a9d12ce41bee1b072bc5fc2f8a6937df00bb93a5e89d4e65a03b6892ca9d9c829fdff00f94067d9948f8b19170aaa7e8a7dcf4a1714d5636f2ba8a6d9ac7379e324207f8e5a1c15291d8ae70203010001300d06092a864886f70d010105050003818100a6c4cdc7508b96c6a59a0f6c3d6e9437cac4ab1c7802c5484f708519b19f79dafb681283c4789ab8d6cf06329e8e165641ffcb7f28f1260c7226c1fc1c0c3d84c6d526e95d39c49f63d0a5190c1cae483a43f280285d27019013e48a4ee10cf7a8ab79218b1390bced96d4637ba65245a0a6424e496f9b1aeaf68c64d2bfa9ec";

	private Context mContext;
	private String mAppId;
	private boolean mIgnoreSign;
	/**
	 * Set to true once a signature check passes or is ignored and never reset, so it caches a
	 * positive result for this instance.
	 */
	private boolean mIsSignCheck;

	private static final String TAG = WWAPIImpl.class.getSimpleName();

	protected WWAPIImpl(Context context, String appId) {
		this(context, appId, false);
	}

	protected WWAPIImpl(Context context, String appId, boolean ignoreSign) {
		mContext = context;
		mAppId = appId;
		mIgnoreSign = ignoreSign;
	}

	@Override
	public boolean registerApp(String appId) {
		// Always returns false; no registration is performed.
		return false;
	}

	@Override
	public void unregisterApp(String appId) {
		
	}

	@Override
	public int getWWAppSupportAPI() {
		// Returns -1 when the package is not installed, otherwise its versionCode.
		int wxSdkVersion = -1;
        try {
            PackageInfo pinfo = mContext.getPackageManager().getPackageInfo(PACKAGENAME, 0);
            if (null != pinfo)
            	wxSdkVersion = pinfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
           Log.i(TAG, PACKAGENAME + " NameNotFoundException");
        }
        return wxSdkVersion;
	}

	@Override
	public boolean isWWAppSupportAPI() {
		boolean support = false;
        try {
            PackageInfo pinfo = mContext.getPackageManager().getPackageInfo(PACKAGENAME, 0);
            if (null != pinfo) {
            	// E.g. versionCode 300 is supported and 298 is not; a missing package gives false.
            	if (SDK_VERSION <= pinfo.versionCode)
            		support = true;
            }
        } catch (PackageManager.NameNotFoundException e) {
           Log.i(TAG, PACKAGENAME + " NameNotFoundException");
        }
        return support;
	}

	@Override
	public boolean openWWApp() {
		// Requires the signature check to pass, not merely the package to exist.
		if(!isWWAppInstalled()) {
			Log.w(TAG, "open wx app failed, not installed or signature check failed");
			return false;
		}
		
		try {
			Intent intent = mContext.getPackageManager().getLaunchIntentForPackage(PACKAGENAME);
			mContext.startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}

	@Override
	public boolean isWWAppInstalled() {
		
		boolean isInstalled = false;
		
		Signature[] signs;
        try {
            // GET_SIGNATURES is needed so info.signatures is filled; a missing package leaves the
            // result false.
            PackageInfo info = mContext.getPackageManager().getPackageInfo(PACKAGENAME, PackageManager.GET_SIGNATURES);
            if ( null != info) {
                signs = info.signatures;
                isInstalled = checkSignatures(signs);
            }
        } catch (PackageManager.NameNotFoundException e) {
        	Log.i(TAG, PACKAGENAME + " NameNotFoundException");
        }
        
        return isInstalled;
	}

	@Override
	public int sendReq(BaseReq req) {
		// Return codes: -1 signature check failed, -2 request arguments invalid, -3
		// MessageChannel.send failed, 0 sent.
		if(!mIsSignCheck && !isWWAppInstalled()) {
			Log.w(TAG, "sendReq failed for wx app signature check failed");
			return -1;
		}
		if(!req.checkArgs()) {
			Log.w(TAG, "sendReq failed for checkArgs failed");
			return -2;
		}
		
		Bundle data = new Bundle();
		req.toBundle(data);
		boolean ret = MessageChannel.send(mContext, mAppId, data, SDK_VERSION);
		if(!ret) {
			return -3;
		} else {
			return 0;
		}
	}
	
    private static final String SIGNATURE_CODE = SIGNATURE;
	/**
	 * Accepts if any one signature matches, skipping a null array or null entries; a match or the
	 * ignore flag also sets mIsSignCheck.
	 */
	private boolean checkSignatures(Signature[] signs) {
		
		if(mIgnoreSign ) {
			Log.d(TAG, "ignore signature");
			mIsSignCheck = true;
			return true;
		}
		
		if(signs != null) {
		    for (Signature sign : signs) {
		        if (sign != null && SIGNATURE_CODE.equals(sign.toCharsString())) {
		            mIsSignCheck = true;
		            return true;
		        }
		    }
		}
		
		return false;
	}

	@Override
	public boolean handlerIntent(Intent intent, IWWHandler handler) {
		if(intent == null || handler == null) {
			return false;
		}
		// Checks against this app's own package name, matching the checksum that send stamps with
		// the sender's package.
		boolean ret = MessageChannel.handleResp(intent, mAppId, mContext.getPackageName());
		if(!ret) {
			Log.w(TAG, "invalid argument");
			return false;
		}
		
		// Only command type 2 is dispatched; any other value, including a missing extra (default
		// 0), still returns true.
		int type = intent.getIntExtra("wwapi_command_type", 0);
		switch(type) {
		// send-message response
		case 2:
			handler.onResp(new SendMessageResp(intent.getExtras()));
			break;
		default:
			break;
		}
		return true;
	}
}
