/*
 * Implements the SSL binder stub on top of an ISslCallback, forwarding certificate and public-key
 * requests and supplying the SSL mode. Once setSslMode has run, its value is returned by every
 * later getSslMode and the callback is no longer asked. Without a callback, requests fall back to
 * not-encrypted mode, a NOT_USEABLE certificate result and a null key.
 */
package anetwork.channel.aidl.ssl.adapter;

import android.os.RemoteException;

import anetwork.channel.aidl.ssl.ParcelableSslCallback;
import anetwork.channel.aidl.ssl.ParcelableSslPublickey;
import anetwork.channel.ssl.ISslCallback;
import anetwork.channel.ssl.constant.CheckCert;
import anetwork.channel.ssl.constant.SslMode;

import mtopsdk.common.util.TBSdkLog;

/**
 * 暴露给外部的SSL回调接口只有{@link ISslCallback}.
 * <p>
 * 通过<strong>setSslMode</strong>()手动设置的模式优先于{@link ISslCallback}提供的sslMode.
 */
public class ParcelableSslCallbackWrapper extends ParcelableSslCallback.Stub {
	private static final String TAG = "ANet.ParcelableSslCallbackWrapper";
	private int sslMode = SslMode.SSL_NOT_ENCRYPT.intValue();
	private boolean isResetMode = false;
	
	private ISslCallback sslCallback;
	
	public ParcelableSslCallbackWrapper(ISslCallback sslCallback) { 
		super();
		this.sslCallback = sslCallback; 
	}

	@Override
	public int getSslMode() {
		// For example, after setSslMode(2), getSslMode returns 2 even if the callback would give
		// another mode; nothing here clears isResetMode.
		if(isResetMode){
			return sslMode;
		}else{
			if(null != sslCallback){
				// Until a mode is set, the callback is asked on every call and its answer is
				// stored in sslMode.
				sslMode = sslCallback.sslMode();
			}else{
				TBSdkLog.i(TAG, "[The ISslCallback is null.]");
				sslMode = SslMode.SSL_NOT_ENCRYPT.intValue();
			}
			return sslMode;
		}
	}
	
	@Override
	public void setSslMode(int mode) {
		this.sslMode = mode;
		isResetMode = true;
	}

	@Override
	public int putCertificate(byte[] cert, int hashCode) throws RemoteException {
		if (null == sslCallback) {
			TBSdkLog.i(TAG, "[The ISslCallback is null.]");
			return CheckCert.NOT_USEABLE.intValue();
		}
		return sslCallback.putCertificate(cert, hashCode);
	}

	@Override
	public ParcelableSslPublickey getPublicKey() throws RemoteException {
		ParcelableSslPublickey publickey = null;
		if (null == sslCallback) {
			TBSdkLog.i(TAG, "[The ISslCallback is null.]");
		} else {
			publickey = sslCallback.getPublicKey();
		}

		return publickey;
	}
}
