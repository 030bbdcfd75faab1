/*
 * Declares the Binder contract of a cache service addressed by namespace and lifecycle, and a Stub
 * that turns incoming transactions into calls on an implementing subclass. For each code,
 * onTransact checks the interface token, reads arguments from the Parcel in a fixed order, invokes
 * the method, writes a no-exception marker and then any result. Booleans come back as 1 or 0, a
 * cache object as a presence flag followed by its parcel form, and an id array through Parcel's
 * array encoding. Codes run from FIRST_CALL_TRANSACTION + 0 to + 15, and three setters declared
 * after the Stub are dispatched with the rest.
 */
package com.taobao.cache;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IMultiCacheService extends IInterface {
	/**
	 * To query result object.
	 * 
	 * @param namespace
	 *            sub directory name
	 * @param key
	 *            the key of data
	 * @param type
	 *            the type of data
	 * @return result object
	 * @throws android.os.RemoteException
	 */
	ChocolateCache.CacheObject getCacheObject(String namespace, String key,
			int type) throws RemoteException;

	/**
	 * To query result resId list.
	 * 
	 * @return result resId list
	 * @throws android.os.RemoteException
	 */
	int[] getCacheIds(String namespace, String lifecycle)
			throws android.os.RemoteException;

	/**
	 * if cache has cacheobject
	 * 
	 * @param namespace
	 *            sub directory name
	 * @param type
	 *            type of data
	 * @return true if cache has cacheobject
	 * @throws android.os.RemoteException
	 */
	boolean containsCache(String namespace, String lifecycle, int id, int type)
			throws RemoteException;

	/**
	 * put cacheobject in cache
	 * 
	 * @return true if put successfully
	 * @throws android.os.RemoteException
	 */
	boolean putCacheObject(String namespace, String lifecycle, int id,
			byte[] type, byte[] data, int dealyTime)
			throws android.os.RemoteException;

	/**
	 * remove sub directory.
	 * 
	 * @param namespace
	 *            sub directory name
	 * @return result
	 * @throws android.os.RemoteException
	 */
	boolean removeCache(String namespace) throws android.os.RemoteException;

	/**
	 * clear cache.
	 * 
	 * @return result
	 * @throws android.os.RemoteException
	 */
	boolean clearAll() throws RemoteException;

	/**
	 * get file size
	 * 
	 * @return file size
	 * @throws android.os.RemoteException
	 */
	long getSize(String namepsace) throws RemoteException;

	/**
	 * get total file size
	 * 
	 * @return file total size
	 * @throws RemoteException
	 */
	long getTotalSize() throws RemoteException;
	
	/**
	 * set root folder in external/internal storage
	 * @param path
	 * @throws RemoteException
	 */
	void setRootFolder( String path) throws RemoteException;

	/**
	 * close MultiCacheManager
	 * 
	 * @throws android.os.RemoteException
	 */
	void close() throws RemoteException;

	/**
	 * set {@link ICacheStatisticsCallBack}
	 * 
	 * @throws android.os.RemoteException
	 */
	void setStatisticsCallBack(ICacheStatisticsCallBack cb)
			throws RemoteException;

	/**
	 * clear Cache, namespace is file name
	 * 
	 * @param namespace
	 *            file name
	 * @return true if clear success
	 * @throws android.os.RemoteException
	 */
	boolean clearCache(String namespace) throws RemoteException;

	/**
	 * is cache service initialized.
	 * 
	 * @return true if it is initialized.
	 * @throws android.os.RemoteException
	 */
	boolean isInitialized() throws RemoteException;

	/**
	 * Subclasses supply every interface method, including the size-factor and sub-directory
	 * setters declared after this class.
	 */
	abstract class Stub extends Binder implements IMultiCacheService {
		public Stub() {
			// Registers this object under DESCRIPTOR so an in-process lookup by that token returns
			// it without marshalling.
			attachInterface(this, DESCRIPTOR);
		}

		public IBinder asBinder() {
			return this;
		}

		@Override
		public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
				throws android.os.RemoteException {
			switch (code) {
			// Answers the framework's descriptor query without a token check.
			case INTERFACE_TRANSACTION: {
				reply.writeString(DESCRIPTOR);
				return true;
			}

			case TRANSACTION_setExternalSizeFactor: {
				data.enforceInterface(DESCRIPTOR);
				// The string is passed as the tag argument and the float that follows as the
				// factor.
				String namespace = data.readString();
				float size = data.readFloat();
				setExternalSizeFactor(namespace, size);
				reply.writeNoException();
				return true;
			}

			case TRANSACTION_setSubDirectory: {
				data.enforceInterface(DESCRIPTOR);
				String namespace = data.readString();
				setSubDirectory(namespace);
				reply.writeNoException();
				return true;
			}

			case TRANSACTION_setInternalSizeFactor: {
				data.enforceInterface(DESCRIPTOR);
				String namespace = data.readString();
				float size = data.readFloat();
				setInternalSizeFactor(namespace, size);
				reply.writeNoException();
				return true;
			}

			case TRANSACTION_getCacheObject: {
				data.enforceInterface(DESCRIPTOR);
				String namespace = data.readString();
				String key = data.readString();
				int type = data.readInt();
				ChocolateCache.CacheObject result = this.getCacheObject(namespace,
						key, type);
				reply.writeNoException();
				// Flag 1 is followed by the object's parcel form, while 0 alone means no result,
				// so a reader must check the flag first.
				if ((result != null)) {
					reply.writeInt(1);
					result.writeToParcel(reply,
							android.os.Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
				} else {
					reply.writeInt(0);
				}
				return true;
			}

			case TRANSACTION_getCacheIds: {
				data.enforceInterface(DESCRIPTOR);
				String namespace = data.readString();
				String lifecycle = data.readString();
				int[] result = this.getCacheIds(namespace, lifecycle);
				reply.writeNoException();
				// Parcel writes a null array as length -1, which a reader can tell apart from an
				// empty array.
				reply.writeIntArray(result);
				return true;
			}

			case TRANSACTION_containsCache: {
				data.enforceInterface(DESCRIPTOR);
				String namespace = data.readString();
				String lifecycle = data.readString();
				int id = data.readInt();
				int type = data.readInt();
				// Arguments are read as namespace, lifecycle, id, type, so a sender must write
				// them in that order.
				boolean result = this.containsCache(namespace, lifecycle, id, type);
				reply.writeNoException();
				reply.writeInt(((result) ? (1) : (0)));
				return true;
			}

			case TRANSACTION_putCacheObject: {
				data.enforceInterface(DESCRIPTOR);
				String namespace = data.readString();
				String lifecycle = data.readString();
				int id = data.readInt();
				// Two byte arrays are read in order and passed as the method's type and data
				// parameters, followed by an int delay.
				byte[] typeBytes = data.createByteArray();
				byte[] dataBytes = data.createByteArray();
				int delay = data.readInt();
				boolean result = this.putCacheObject(namespace, lifecycle, id, typeBytes,
						dataBytes, delay);
				reply.writeNoException();
				reply.writeInt(((result) ? (1) : (0)));
				return true;
			}

			case TRANSACTION_removeCache: {
				data.enforceInterface(DESCRIPTOR);
				String namespace = data.readString();
				boolean result = this.removeCache(namespace);
				reply.writeNoException();
				reply.writeInt(((result) ? (1) : (0)));
				return true;
			}

			case TRANSACTION_clearAll: {
				data.enforceInterface(DESCRIPTOR);
				boolean result = this.clearAll();
				reply.writeNoException();
				reply.writeInt(((result) ? (1) : (0)));
				return true;
			}

			case TRANSACTION_getSize: {
				data.enforceInterface(DESCRIPTOR);
				String namespace = data.readString();
				// The long result follows the no-exception marker directly.
				long result = this.getSize(namespace);
				reply.writeNoException();
				reply.writeLong(result);
				return true;
			}
			case TRANSACTION_getTotalSize: {
				data.enforceInterface(DESCRIPTOR);
				long result = this.getTotalSize();
				reply.writeNoException();
				reply.writeLong(result);
				return true;
			}
			case TRANSACTION_setRootFolder:
				data.enforceInterface(DESCRIPTOR);
				String rootName = data.readString();
				// Only the no-exception marker is written back.
				setRootFolder(rootName);
				reply.writeNoException();
				return true;
				
			case TRANSACTION_close: {
				data.enforceInterface(DESCRIPTOR);
				this.close();
				reply.writeNoException();
				return true;
			}

			case TRANSACTION_setStatisticsCallBack: {
				data.enforceInterface(DESCRIPTOR);
				com.taobao.cache.ICacheStatisticsCallBack callBack;
				callBack = com.taobao.cache.ICacheStatisticsCallBack.Stub
						.asInterface(data.readStrongBinder());
				this.setStatisticsCallBack(callBack);
				reply.writeNoException();
				return true;
			}

			case TRANSACTION_clearCache: {
				data.enforceInterface(DESCRIPTOR);
				String namespace = data.readString();
				boolean result = this.clearCache(namespace);
				reply.writeNoException();
				reply.writeInt(((result) ? (1) : (0)));
				return true;
			}

			case TRANSACTION_isInitialized: {
				data.enforceInterface(DESCRIPTOR);
				boolean result = this.isInitialized();
				reply.writeNoException();
				reply.writeInt(((result) ? (1) : (0)));
				return true;
			}
			}

			// Codes not matched above fall back to Binder's default handling.
			return super.onTransact(code, data, reply, flags);
		}

		/**
		 * Interface token checked by every case except INTERFACE_TRANSACTION.
		 */
		private static final java.lang.String DESCRIPTOR = "com.taobao.cache.IMultiCacheService";

		/**
		 * Consecutive offsets from FIRST_CALL_TRANSACTION; a sender must use these exact values,
		 * so renumbering any of them breaks existing callers.
		 */
		static final int TRANSACTION_setExternalSizeFactor = (IBinder.FIRST_CALL_TRANSACTION + 0);

		static final int TRANSACTION_setSubDirectory = (IBinder.FIRST_CALL_TRANSACTION + 1);

		static final int TRANSACTION_setInternalSizeFactor = (IBinder.FIRST_CALL_TRANSACTION + 2);

		static final int TRANSACTION_getCacheObject = (IBinder.FIRST_CALL_TRANSACTION + 3);
		static final int TRANSACTION_getCacheIds = (IBinder.FIRST_CALL_TRANSACTION + 4);

		static final int TRANSACTION_containsCache = (IBinder.FIRST_CALL_TRANSACTION + 5);

		static final int TRANSACTION_putCacheObject = (IBinder.FIRST_CALL_TRANSACTION + 6);

		static final int TRANSACTION_removeCache = (IBinder.FIRST_CALL_TRANSACTION + 7);

		static final int TRANSACTION_clearAll = (IBinder.FIRST_CALL_TRANSACTION + 8);

		static final int TRANSACTION_getSize = (IBinder.FIRST_CALL_TRANSACTION + 9);
		
		static final int TRANSACTION_getTotalSize = ( IBinder.FIRST_CALL_TRANSACTION  + 10 );
		
		static final int TRANSACTION_setRootFolder = (IBinder.FIRST_CALL_TRANSACTION + 11);

		static final int TRANSACTION_close = (IBinder.FIRST_CALL_TRANSACTION + 12);

		static final int TRANSACTION_setStatisticsCallBack = (IBinder.FIRST_CALL_TRANSACTION + 13);

		static final int TRANSACTION_clearCache = (IBinder.FIRST_CALL_TRANSACTION + 14);

		static final int TRANSACTION_isInitialized = (IBinder.FIRST_CALL_TRANSACTION + 15);

	}

	/**
	 * Dispatched by TRANSACTION_setExternalSizeFactor with the first parcel string as tag.
	 */
	void setExternalSizeFactor(String tag, float size) throws RemoteException;

	/**
	 * Dispatched by TRANSACTION_setSubDirectory with a single string argument.
	 */
	void setSubDirectory(String namespace) throws RemoteException;

	void setInternalSizeFactor(String namespace, float size)
			throws android.os.RemoteException;

}
