/*
 * Binder IPC contract for the config-center service, in the standard AIDL layout. On the calling
 * side Proxy writes each call's arguments into a Parcel under a numeric transaction code; on the
 * service side Stub.onTransact reads them back in the same order, calls the implementation and
 * writes the reply. Both sides have to share the descriptor, the codes and the argument order and
 * types. asInterface hands back the object itself when it lives in the same process, and a Proxy
 * otherwise.
 */
package com.taobao.wswitch.api.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Extends IInterface, so every implementation, local or remote, exposes its Binder through
 * asBinder.
 */
public interface IConfigCenterService extends IInterface {
	
	/**
	 * Service-side base class: an implementation extends it and supplies the methods, and the
	 * Binder dispatch reaches them through onTransact.
	 */
	public abstract class Stub extends Binder implements IConfigCenterService {
		/**
		 * The Proxy writes this as the interface token on each call, enforceInterface checks it,
		 * and INTERFACE_TRANSACTION returns it; both sides must use the same string.
		 */
		private static final String DESCRIPTOR = "com.taobao.wswitch.api.service.IConfigCenterService";
		
		/**
		 * The codes are consecutive offsets from FIRST_CALL_TRANSACTION; for example getConfig is
		 * offset 3. Reordering them changes the numbers, so both processes must be built with the
		 * same table.
		 */
		static final int TRANSACTION_init = (IBinder.FIRST_CALL_TRANSACTION + 0);
		static final int TRANSACTION_addExtraGroup = (IBinder.FIRST_CALL_TRANSACTION + 1);
		static final int TRANSACTION_getConfigRecommend = (IBinder.FIRST_CALL_TRANSACTION + 2);
		static final int TRANSACTION_getConfig = (IBinder.FIRST_CALL_TRANSACTION + 3);
		static final int TRANSACTION_getConfigContent = (IBinder.FIRST_CALL_TRANSACTION + 4);
		static final int TRANSACTION_getConfigContentRecommand = (IBinder.FIRST_CALL_TRANSACTION + 5);
		static final int TRANSACTION_addIntentActionGroupNames = (IBinder.FIRST_CALL_TRANSACTION + 6);
		static final int TRANSACTION_getIntentActionNameByGroupName = (IBinder.FIRST_CALL_TRANSACTION + 7);
		static final int TRANSACTION_reportLocalConfig = (IBinder.FIRST_CALL_TRANSACTION + 8);
		
		/**
		 * attachInterface lets queryLocalInterface on this Binder return the object itself, so
		 * asInterface skips parceling within one process.
		 */
		public Stub() {
			attachInterface(this, DESCRIPTOR);
		}
		
		/**
		 * A null binder gives null. A local implementation is returned as is, and any other binder
		 * is wrapped in a Proxy.
		 */
		public static IConfigCenterService asInterface(IBinder obj) {
			if ((obj == null)) {
				return null;
			}
			IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
			if (((iin != null) && (iin instanceof IConfigCenterService))) {
				return ((IConfigCenterService) iin);
			}
			return new IConfigCenterService.Stub.Proxy(obj);
		}
		
		@Override
		public IBinder asBinder() {
			return this;
		}
		
		@Override
		public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
			switch (code) {
				
				// Answers the framework's descriptor query without an interface token check.
				case INTERFACE_TRANSACTION: {
					reply.writeString(DESCRIPTOR);
					return true;
				}
				
				case TRANSACTION_init: {
					// Rejects a parcel whose interface token does not match DESCRIPTOR before any
					// argument is read.
					data.enforceInterface(DESCRIPTOR);
					String _arg0;
					_arg0 = data.readString();
					String _arg1;
					_arg1 = data.readString();
					String _arg2;
					_arg2 = data.readString();
					boolean _arg3;
					// Booleans travel as ints: the Proxy writes 1 or 0, and any nonzero value
					// reads as true.
					_arg3 = (0 != data.readInt());
					String[] _arg4;
					// Mirrors writeStringArray on the Proxy side, so a null array sent by the
					// caller arrives as null.
					_arg4 = data.createStringArray();
					this.init(_arg0, _arg1, _arg2, _arg3, _arg4);
					// The reply starts with an exception header, which Proxy.readException
					// consumes before any result.
					reply.writeNoException();
					return true;
				}
				
				case TRANSACTION_addExtraGroup: {
					data.enforceInterface(DESCRIPTOR);
					String _arg0;
					_arg0 = data.readString();
					String _arg1;
					_arg1 = data.readString();
					boolean _arg2;
					_arg2 = (0 != data.readInt());
					this.addExtraGroup(_arg0, _arg1, _arg2);
					reply.writeNoException();
					return true;
				}
				
				case TRANSACTION_getConfigRecommend: {
					data.enforceInterface(DESCRIPTOR);
					String _arg0;
					_arg0 = data.readString();
					String _arg1;
					_arg1 = data.readString();
					String _arg2;
					_arg2 = data.readString();
					String _arg3;
					_arg3 = data.readString();
					// Each result is written after the no-exception header, in the order the Proxy
					// reads it.
					String _result = this.getConfigRecommend(_arg0, _arg1, _arg2, _arg3);
					reply.writeNoException();
					reply.writeString(_result);
					return true;
				}
				
				case TRANSACTION_getConfig: {
					data.enforceInterface(DESCRIPTOR);
					String _arg0;
					_arg0 = data.readString();
					String _arg1;
					_arg1 = data.readString();
					String _arg2;
					_arg2 = data.readString();
					String _result = this.getConfig(_arg0, _arg1, _arg2);
					reply.writeNoException();
					reply.writeString(_result);
					return true;
				}
				
				case TRANSACTION_getConfigContent: {
					data.enforceInterface(DESCRIPTOR);
					String _arg0;
					_arg0 = data.readString();
					String _result = this.getConfigContent(_arg0);
					reply.writeNoException();
					reply.writeString(_result);
					return true;
				}
				
				case TRANSACTION_getConfigContentRecommand: {
					data.enforceInterface(DESCRIPTOR);
					String _arg0;
					_arg0 = data.readString();
					String _arg1;
					_arg1 = data.readString();
					String _result = this.getConfigContentRecommand(_arg0, _arg1);
					reply.writeNoException();
					reply.writeString(_result);
					return true;
				}
				
				case TRANSACTION_addIntentActionGroupNames: {
					data.enforceInterface(DESCRIPTOR);
					String[] _arg0;
					_arg0 = data.createStringArray();
					this.addIntentActionGroupNames(_arg0);
					reply.writeNoException();
					return true;
				}
				
				case TRANSACTION_getIntentActionNameByGroupName: {
					data.enforceInterface(DESCRIPTOR);
					String _arg0;
					_arg0 = data.readString();
					String _result = this.getIntentActionNameByGroupName(_arg0);
					reply.writeNoException();
					reply.writeString(_result);
					return true;
				}
				
				case TRANSACTION_reportLocalConfig: {
					data.enforceInterface(DESCRIPTOR);
					this.reportLocalConfig();
					reply.writeNoException();
					return true;
				}
			}
			
			// Codes not handled here go to Binder's default handling.
			return super.onTransact(code, data, reply, flags);
		}
		
		/**
		 * Client-side stub: each method turns one call into a synchronous transaction on the
		 * remote binder.
		 */
		static class Proxy implements IConfigCenterService {
			private IBinder mRemote;
			
			Proxy(IBinder remote) {
				mRemote = remote;
			}
			
			@Override
			public IBinder asBinder() {
				return mRemote;
			}
			
			public String getInterfaceDescriptor() {
				return DESCRIPTOR;
			}
			
			/**
			 * 初始化参数
			 *
			 * @param appKey
			 * @param deviceId
			 * @param appVersion
			 * @param isPrd
			 * @param groupNames
			 */
			@Override
			public void init(String appKey, String deviceId, String appVersion, boolean isPrd, String[] groupNames)
					throws RemoteException {
				// Both parcels come from the pool and are recycled in finally, so they return even
				// when transact or readException throws.
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeString(appKey);
					_data.writeString(deviceId);
					_data.writeString(appVersion);
					// Encodes the boolean as 1 or 0 to match the int read in onTransact.
					_data.writeInt(((isPrd) ? (1) : (0)));
					_data.writeStringArray(groupNames);
					// Flags 0 make this a two-way call that blocks until the service has written
					// its reply.
					mRemote.transact(Stub.TRANSACTION_init, _data, _reply, 0);
					// Rethrows on this side an exception the service wrote into the reply;
					// otherwise it just consumes the header.
					_reply.readException();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}
			
			/**
			 * 根据group名称来添加一个需要获取配置的group
			 *
			 * @param groupName 添加的group名字
			 */
			@Override
			public void addExtraGroup(String appKey, String groupName, boolean isPrd) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeString(appKey);
					_data.writeString(groupName);
					_data.writeInt(((isPrd) ? (1) : (0)));
					mRemote.transact(Stub.TRANSACTION_addExtraGroup, _data, _reply, 0);
					_reply.readException();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}
			
			/**
			 * 根据appKey、群名和要获取的item的Key获取最新item的值
			 *
			 * @param appKey        跟namespace类似，把它作为群名的前缀
			 * @param groupName     获取的group名字
			 * @param key           group里面item对应的key
			 * @param defaultrValue 没有获取到应该返回的默认值
			 * @return
			 */
			@Override
			public String getConfigRecommend(String appKey, String groupName, String key, String defaultrValue)
					throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				String _result;
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeString(appKey);
					_data.writeString(groupName);
					_data.writeString(key);
					_data.writeString(defaultrValue);
					mRemote.transact(Stub.TRANSACTION_getConfigRecommend, _data, _reply, 0);
					_reply.readException();
					// The string result follows the exception header; it is assigned in try and
					// returned only after the parcels are recycled.
					_result = _reply.readString();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
				return _result;
			}
			
			/**
			 * 根据key和groupname获取对应的json字符串,内部业务方不推荐这样做
			 *
			 * @param groupName
			 */
			@Override
			public String getConfig(String groupName, String key, String defaultValue) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				String _result;
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeString(groupName);
					_data.writeString(key);
					_data.writeString(defaultValue);
					mRemote.transact(Stub.TRANSACTION_getConfig, _data, _reply, 0);
					_reply.readException();
					_result = _reply.readString();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
				return _result;
			}
			
			/**
			 * 根据groupName来获取整个组里面的所有的配置数据字符串，这个字符串为json Config类来序列化得到的结果
			 *
			 * @param groupName
			 */
			@Override
			public String getConfigContent(String groupName) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				String _result;
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeString(groupName);
					mRemote.transact(Stub.TRANSACTION_getConfigContent, _data, _reply, 0);
					_reply.readException();
					_result = _reply.readString();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
				return _result;
			}
			
			/**
			 * 根据appKey和群名获取这个组里面配置内容
			 *
			 * @param appKey
			 * @param groupName
			 * @return
			 * @throws RemoteException
			 */
			@Override
			public String getConfigContentRecommand(String appKey, String groupName) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				String _result;
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeString(appKey);
					_data.writeString(groupName);
					mRemote.transact(Stub.TRANSACTION_getConfigContentRecommand, _data, _reply, 0);
					_reply.readException();
					_result = _reply.readString();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
				return _result;
			}
			
			/**
			 * 添加对应action的groupNames
			 *
			 * @param groupNames
			 * @throws RemoteException
			 */
			@Override
			public void addIntentActionGroupNames(String[] groupNames) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					// The whole array goes as one parcel entry, matching createStringArray in
					// onTransact.
					_data.writeStringArray(groupNames);
					mRemote.transact(Stub.TRANSACTION_addIntentActionGroupNames, _data, _reply, 0);
					_reply.readException();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}
			
			/**
			 * 根据groupname获取自定义的广播名称
			 *
			 * @param groupName
			 * @return
			 * @throws RemoteException
			 */
			@Override
			public String getIntentActionNameByGroupName(String groupName) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				String _result;
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeString(groupName);
					mRemote.transact(Stub.TRANSACTION_getIntentActionNameByGroupName, _data, _reply, 0);
					_reply.readException();
					// Whatever string the service writes comes back as is, including null.
					_result = _reply.readString();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
				return _result;
			}
			
			/**
			 * 上报本地配置
			 */
			@Override
			public void reportLocalConfig() throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					// Only the interface token is sent; the reply carries just the exception
					// header.
					mRemote.transact(Stub.TRANSACTION_reportLocalConfig, _data, _reply, 0);
					_reply.readException();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}
		}
	}
	
	/**
	 * 初始化参数
	 *
	 * @param appKey
	 * @param deviceId
	 * @param appVersion
	 * @param isPrd
	 * @param groupNames
	 */
	public void init(String appKey, String deviceId, String appVersion, boolean isPrd, String[] groupNames)
			throws RemoteException;
	
	/**
	 * 根据group名称来添加一个需要获取配置的group
	 *
	 * @param groupName 添加的group名字
	 */
	public void addExtraGroup(String appKey, String groupName, boolean isPrd) throws RemoteException;
	
	/**
	 * 根据appKey、群名和要获取的item的Key获取最新item的值
	 *
	 * @param appKey        跟namespace类似，把它作为群名的前缀
	 * @param groupName     获取的group名字
	 * @param key           group里面item对应的key
	 * @param defaultrValue 没有获取到应该返回的默认值
	 * @return
	 */
	public String getConfigRecommend(String appKey, String groupName, String key, String defaultrValue) throws RemoteException;
	
	/**
	 * 根据key和groupname获取对应的json字符串,内部业务方不推荐这样做
	 *
	 * @param groupName
	 */
	public String getConfig(String groupName, String key, String defaultValue) throws RemoteException;
	
	/**
	 * 根据groupName来获取整个组里面的所有的配置数据字符串，这个字符串为json Config类来序列化得到的结果
	 *
	 * @param groupName
	 */
	public String getConfigContent(String groupName) throws RemoteException;
	
	/**
	 * 根据appKey和群名获取这个组里面配置内容
	 *
	 * @param appKey
	 * @param groupName
	 * @return
	 * @throws RemoteException
	 */
	public String getConfigContentRecommand(String appKey, String groupName) throws RemoteException;
	
	/**
	 * 添加对应action的groupNames
	 *
	 * @param intentActionNames
	 * @throws RemoteException
	 */
	public void addIntentActionGroupNames(String[] intentActionNames) throws RemoteException;
	
	/**
	 * 根据groupname获取自定义的广播名称
	 *
	 * @param groupName
	 * @return
	 * @throws RemoteException
	 */
	public String getIntentActionNameByGroupName(String groupName) throws RemoteException;
	
	/**
	 * 上报本地配置
	 */
	public void reportLocalConfig() throws RemoteException;
}
