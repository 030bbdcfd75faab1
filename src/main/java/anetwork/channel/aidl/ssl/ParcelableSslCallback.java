/*
 * Declares a binder interface for SSL settings (reading and setting an SSL mode, passing a
 * certificate with its hash code, and fetching a public key) together with its Stub and Proxy. A
 * caller converts an IBinder with asInterface, which returns the local object in the same process
 * or a Proxy otherwise. Each Proxy method writes the interface token and arguments into a Parcel,
 * transacts with a numeric code, and reads back any exception and then the result. On the
 * receiving side, Stub.onTransact checks the token, reads the arguments in the same order, calls
 * the implementation and writes the reply.
 */
package anetwork.channel.aidl.ssl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Get SSL Mode callback interface
 */
public interface ParcelableSslCallback extends IInterface {
	/**
	 * Get SSL Mode
	 * @return {@link anetwork.channel.ssl.constant.SslMode#intValue()}
	 */
	public int getSslMode() throws RemoteException;
	
	/**
	 * Set SSL Mode,If this interface is set, it refers to this setting instead of {@link #getSslMode()}.
	 * @param mode {@link anetwork.channel.ssl.constant.SslMode#intValue()}.
	 */
	public void setSslMode(int mode) throws RemoteException;
	
	/**
	 * Put notarial certificate.
	 * @param cert: the cert byte[]
	 * @param hashCode: the cert hash code
	 */
	public int putCertificate(byte[] cert, int hashCode) throws RemoteException;
	
	/**
	 * Get dynamic public key
	 * @throws RemoteException
	 */
	public ParcelableSslPublickey getPublicKey() throws RemoteException;
	
	abstract class Stub extends Binder implements ParcelableSslCallback {

        private static final String DESCRIPTOR = "anetwork.channel.aidl.ssl.ParcelableSslCallback";

        /**
         * These codes are the wire contract between Proxy and Stub: both sides must number each
         * method alike, so reordering or inserting one breaks callers built against the old
         * numbering.
         */
        static final int TRANSACTION_getSslMode = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_setSslMode = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_putCertificate = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_getPublicKey = IBinder.FIRST_CALL_TRANSACTION + 3;

        public Stub() {
            // Registering this object under DESCRIPTOR lets queryLocalInterface find it, so
            // callers in the same process call it directly instead of marshalling.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an ParcelableSslCallback interface,
         * generating a proxy if needed.
         */
        public static ParcelableSslCallback asInterface(IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            IInterface iin = (IInterface) obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof ParcelableSslCallback))) {
                return ((ParcelableSslCallback) iin);
            }
            // Only a binder with no local object registered as a ParcelableSslCallback under this
            // descriptor gets wrapped in a Proxy.
            return new ParcelableSslCallback.Stub.Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                // Answers the framework's descriptor query, the one case here that reads no
                // interface token.
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_getSslMode: {
                    // enforceInterface rejects a Parcel whose token does not match DESCRIPTOR
                    // before any argument is read.
                    data.enforceInterface(DESCRIPTOR);
                    int _result = this.getSslMode();
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                case TRANSACTION_setSslMode: {
                    data.enforceInterface(DESCRIPTOR);
                    this.setSslMode(data.readInt());
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_putCertificate: {
                    data.enforceInterface(DESCRIPTOR);
                    // Arguments are read in the order the Proxy wrote them, first the byte array
                    // and then the hash code; Java evaluates call arguments left to right.
                    int _result = this.putCertificate(data.createByteArray(),data.readInt());
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                case TRANSACTION_getPublicKey: {
                	data.enforceInterface(DESCRIPTOR);
                	ParcelableSslPublickey _res = this.getPublicKey();
                	reply.writeNoException();
                	// A leading int marks whether a key follows: 1 and then the key's fields, or 0
                	// alone for null, which the Proxy reads back the same way. Flag 1 is
                	// PARCELABLE_WRITE_RETURN_VALUE.
                	if (_res != null) { 
                		reply.writeInt(1); 
                		_res.writeToParcel(reply, 1); 
                	} else { 
                		reply.writeInt(0); 
                	} 
                	return true;
                }
            }
            // Unknown codes fall through to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }

        static class Proxy implements ParcelableSslCallback {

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

            @Override
            public int getSslMode() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                int _result;
                // Parcels come from a pool and are recycled in finally, even when the transaction
                // or readException throws.
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_getSslMode, _data, _reply, 0);
                    // readException rethrows on this side any exception the Stub recorded in place
                    // of writeNoException, so it must come before reading the result.
                    _reply.readException();
                    _result = _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public void setSslMode(int mode) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(mode);
                    mRemote.transact(Stub.TRANSACTION_setSslMode, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public int putCertificate(byte[] cert, int hashCode) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                int _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // writeByteArray carries its own length, so a null certificate arrives at the
                    // Stub as null from createByteArray.
                    _data.writeByteArray(cert);
                    _data.writeInt(hashCode);
                    mRemote.transact(Stub.TRANSACTION_putCertificate, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

			@Override
			public ParcelableSslPublickey getPublicKey() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                ParcelableSslPublickey _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_getPublicKey, _data, _reply, 0);
                    _reply.readException();
					// A zero marker means the Stub had no key; otherwise the key is rebuilt
					// through its CREATOR from the fields that follow.
					if (0 != _reply.readInt()) { 
						_result = ParcelableSslPublickey.CREATOR.createFromParcel(_reply);
					} else { 
						_result = null; 
					}
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
			}
        }
    }
}
