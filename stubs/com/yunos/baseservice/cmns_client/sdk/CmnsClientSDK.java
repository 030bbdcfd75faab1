/*
 * Stand-in for the YunOS cloud push (cmns) client SDK: the binder interface of the
 * "com.yunos.CmnsService" system service, which hands out this device's push token. No such
 * service exists off YunOS; Stub is the usual binder glue (a local object, or a proxy that reads
 * the token with transaction TRANSACTION_getDeviceToken).
 */
package com.yunos.baseservice.cmns_client.sdk;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface CmnsClientSDK extends IInterface {
    String getDeviceToken() throws RemoteException;

    abstract class Stub extends Binder implements CmnsClientSDK {
        static final String DESCRIPTOR = "com.yunos.baseservice.cmns_client.sdk.CmnsClientSDK";
        static final int TRANSACTION_getDeviceToken = IBinder.FIRST_CALL_TRANSACTION;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static CmnsClientSDK asInterface(final IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            if (local instanceof CmnsClientSDK) {
                return (CmnsClientSDK) local;
            }
            return new CmnsClientSDK() {
                @Override
                public String getDeviceToken() throws RemoteException {
                    Parcel data = Parcel.obtain();
                    Parcel reply = Parcel.obtain();
                    try {
                        data.writeInterfaceToken(DESCRIPTOR);
                        binder.transact(TRANSACTION_getDeviceToken, data, reply, 0);
                        reply.readException();
                        return reply.readString();
                    } finally {
                        reply.recycle();
                        data.recycle();
                    }
                }

                @Override
                public IBinder asBinder() {
                    return binder;
                }
            };
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code == TRANSACTION_getDeviceToken) {
                data.enforceInterface(DESCRIPTOR);
                String token = getDeviceToken();
                reply.writeNoException();
                reply.writeString(token);
                return true;
            }
            return super.onTransact(code, data, reply, flags);
        }
    }
}
