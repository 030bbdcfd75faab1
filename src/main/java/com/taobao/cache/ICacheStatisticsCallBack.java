/*
 * Declares a cross-process callback for cache statistics together with its Binder plumbing. Stub
 * unpacks incoming transactions and calls the implementing object, while Proxy packs each call
 * into a Parcel and sends it to a remote Binder. asInterface chooses between them, returning the
 * local object in the same process and a Proxy otherwise. Both sides must agree on the descriptor
 * string, the transaction codes 1 to 3 and the order in which arguments are written.
 */
package com.taobao.cache;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface ICacheStatisticsCallBack extends IInterface
{
  void reportSize(long size) throws RemoteException;

  void reportUsage(long timeMicro, long size) throws RemoteException;

  void reportResult(boolean success) throws RemoteException;

  public static abstract class Stub extends Binder implements ICacheStatisticsCallBack
  {
    /**
     * Interface token written by Proxy and checked by enforceInterface; both sides must use the
     * same string.
     */
    private static final String DESCRIPTOR = "com.taobao.cache.ICacheStatisticsCallBack";
    /**
     * Fixed literals that Proxy hard-codes again in its transact calls; changing one requires
     * changing the matching call.
     */
    static final int TRANSACTION_reportResult = 3;
    static final int TRANSACTION_reportSize = 2;
    static final int TRANSACTION_reportUsage = 1;

    public Stub()
    {
      // Registers this object under the descriptor so a same-process queryLocalInterface finds it.
      attachInterface(this, "com.taobao.cache.ICacheStatisticsCallBack");
    }

    public static ICacheStatisticsCallBack asInterface(IBinder binder)
    {
      if (binder == null)
        return null;
      // A local interface means the Binder lives in this process, so calls skip marshalling
      // entirely.
      IInterface localInterface = binder.queryLocalInterface(DESCRIPTOR);
      if ((localInterface != null) && ((localInterface instanceof ICacheStatisticsCallBack)))
        return (ICacheStatisticsCallBack) localInterface;
      return new Proxy(binder);
    }

    @Override
    public IBinder asBinder()
    {
      return this;
    }

    @Override
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
      throws RemoteException
    {
      switch (code)
      {
      case TRANSACTION_reportUsage:
      {
        // Rejects parcels carrying a different token; the two longs are read in the order Proxy
        // wrote them.
        data.enforceInterface(DESCRIPTOR);
        long timeMicro = data.readLong();
        long size = data.readLong();
        reportUsage(timeMicro, size);
        reply.writeNoException();
        return true;
      }
      case TRANSACTION_reportSize:
      {
        data.enforceInterface(DESCRIPTOR);
        long size = data.readLong();
        reportSize(size);
        reply.writeNoException();
        return true;
      }
      case TRANSACTION_reportResult:
      {
        data.enforceInterface(DESCRIPTOR);
        // Booleans travel as ints, and any non-zero value decodes as true.
        reportResult(data.readInt() != 0);
        reply.writeNoException();
        return true;
      }
      // Answers the framework's descriptor query without a token check.
      case INTERFACE_TRANSACTION:
        reply.writeString(DESCRIPTOR);
        return true;
      default:
        // Unknown codes fall back to Binder's default handling.
        return super.onTransact(code, data, reply, flags);
      }
    }

    static class Proxy
      implements ICacheStatisticsCallBack
    {
      private IBinder mRemote;

      Proxy(IBinder remote)
      {
        this.mRemote = remote;
      }

      @Override
      public IBinder asBinder()
      {
        return this.mRemote;
      }

      @Override
      public void reportResult(boolean success)
        throws RemoteException
      {
        // Stays 0 for false and becomes 1 for true, matching the decoding in onTransact.
        int value = 0;
        Parcel request = Parcel.obtain();
        Parcel response = Parcel.obtain();
        try
        {
          request.writeInterfaceToken("com.taobao.cache.ICacheStatisticsCallBack");
          if (success)
            value = 1;
          request.writeInt(value);
          // Flags 0 make this a blocking two-way call, so readException can rethrow an exception
          // reported by the remote side.
          this.mRemote.transact(3, request, response, 0);
          response.readException();
          return;
        }
        finally
        {
          // Both parcels return to the pool even when transact or readException throws.
          response.recycle();
          request.recycle();
        }
      }

      @Override
      public void reportSize(long size)
        throws RemoteException
      {
        Parcel request = Parcel.obtain();
        Parcel response = Parcel.obtain();
        try
        {
          request.writeInterfaceToken("com.taobao.cache.ICacheStatisticsCallBack");
          request.writeLong(size);
          // Code 2 must equal TRANSACTION_reportSize in Stub.
          this.mRemote.transact(2, request, response, 0);
          response.readException();
          return;
        }
        finally
        {
          response.recycle();
          request.recycle();
        }
      }

      @Override
      public void reportUsage(long timeMicro, long size)
        throws RemoteException
      {
        Parcel request = Parcel.obtain();
        Parcel response = Parcel.obtain();
        try
        {
          request.writeInterfaceToken("com.taobao.cache.ICacheStatisticsCallBack");
          request.writeLong(timeMicro);
          request.writeLong(size);
          // Code 1 must equal TRANSACTION_reportUsage; timeMicro is written before size.
          this.mRemote.transact(1, request, response, 0);
          response.readException();
          return;
        }
        finally
        {
          response.recycle();
          request.recycle();
        }
      }
    }
  }
}
