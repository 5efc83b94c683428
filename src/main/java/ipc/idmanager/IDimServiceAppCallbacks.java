/*
 * Declares a Binder callback interface of six notify methods, each taking two ints plus strings or
 * booleans, together with the two sides that carry those calls between processes. The proxy writes
 * each call into a Parcel after the interface token, sends it under a fixed transaction code and
 * then reads back any reported exception. The stub's onTransact reads the same fields in the same
 * order and calls the matching abstract method on the receiving object. asInterface chooses
 * between the same-process object and a new proxy. A process-wide default implementation, stored
 * only when none is set yet, takes over in the proxy when the remote end does not handle a code.
 */
package ipc.idmanager;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Every method can throw RemoteException because a call made through the proxy can fail in
 * transport; the same call made through the stub in-process is an ordinary method call.
 */
public interface IDimServiceAppCallbacks
  extends IInterface
{
  public abstract void notifyAlert(int paramInt1, int paramInt2, String paramString1, String paramString2, String paramString3)
    throws RemoteException;
  
  public abstract void notifyAppInfo(int paramInt1, int paramInt2, String paramString1, String paramString2)
    throws RemoteException;
  
  public abstract void notifyCode(int paramInt1, int paramInt2)
    throws RemoteException;
  
  public abstract void notifyDialog(int paramInt1, int paramInt2, String paramString, boolean paramBoolean1, boolean paramBoolean2, boolean paramBoolean3)
    throws RemoteException;
  
  public abstract void notifyMessage(int paramInt1, int paramInt2, String paramString1, String paramString2, String paramString3)
    throws RemoteException;
  
  public abstract void notifyStatus(int paramInt1, int paramInt2)
    throws RemoteException;
  
  public static abstract class IDimServiceAppCallbacksStub
    extends Binder
    implements IDimServiceAppCallbacks
  {
    /**
     * The token is written first by the proxy and checked by enforceInterface in onTransact, so
     * both ends must use the identical string or the stub refuses the call with an exception;
     * attachInterface also registers the stub under this key for queryLocalInterface.
     */
    public static final String DESCRIPTOR = "com.nttdocomo.android.idmanager.IDimServiceAppCallbacks";
    /**
     * The code alone selects which method onTransact runs, so proxy and stub must agree on each
     * number; for example, a proxy sending 5 reaches notifyAlert. The literals used in onTransact
     * and in the proxy methods carry the same values as these constants.
     */
    public static final int TRANSACTION_notifyAlert = 5;
    public static final int TRANSACTION_notifyAppInfo = 1;
    public static final int TRANSACTION_notifyCode = 6;
    public static final int TRANSACTION_notifyDialog = 4;
    public static final int TRANSACTION_notifyMessage = 3;
    public static final int TRANSACTION_notifyStatus = 2;
    
    public IDimServiceAppCallbacksStub()
    {
      // Registering this object under the token lets asInterface hand it back directly, with no
      // proxy and no parceling, when the binder is used inside the same process.
      attachInterface(this, "com.nttdocomo.android.idmanager.IDimServiceAppCallbacks");
    }
    
    /**
     * A null binder gives null, and a local object of this type is returned as is; any other
     * binder is wrapped in a new proxy, so each call on a remote binder yields a fresh proxy
     * instance.
     */
    public static IDimServiceAppCallbacks asInterface(IBinder paramIBinder)
    {
      if (paramIBinder == null) {
        return null;
      }
      IInterface localIInterface = paramIBinder.queryLocalInterface("com.nttdocomo.android.idmanager.IDimServiceAppCallbacks");
      if ((localIInterface != null) && ((localIInterface instanceof IDimServiceAppCallbacks))) {
        return (IDimServiceAppCallbacks)localIInterface;
      }
      return new IDimServiceAppCallbacksProxy(paramIBinder);
    }
    
    public static IDimServiceAppCallbacks getDefaultImpl()
    {
      return IDimServiceAppCallbacksProxy.sDefaultImpl;
    }
    
    /**
     * Only the first non-null value is stored; a null argument, or any call once a default exists,
     * returns false and leaves the current default unchanged.
     */
    public static boolean setDefaultImpl(IDimServiceAppCallbacks paramIDimServiceAppCallbacks)
    {
      if ((IDimServiceAppCallbacksProxy.sDefaultImpl == null) && (paramIDimServiceAppCallbacks != null))
      {
        IDimServiceAppCallbacksProxy.sDefaultImpl = paramIDimServiceAppCallbacks;
        return true;
      }
      return false;
    }
    
    @Override
    public IBinder asBinder()
    {
      return this;
    }
    
    @Override
    public boolean onTransact(int paramInt1, Parcel paramParcel1, Parcel paramParcel2, int paramInt2)
      throws RemoteException
    {
      // 1598968902 is the value of IBinder.INTERFACE_TRANSACTION; that query skips the switch and
      // is answered by writing the token into the reply.
      if (paramInt1 != 1598968902)
      {
        switch (paramInt1)
        {
        default: 
          // Codes not listed here go to Binder.onTransact, which serves the framework's own codes
          // and returns false for the rest; that false reaches the proxy's transact call and
          // triggers its default fallback.
          return super.onTransact(paramInt1, paramParcel1, paramParcel2, paramInt2);
        case 6: 
          // enforceInterface consumes the token the proxy wrote first, so the reads that follow
          // begin at the first argument; Java evaluates the arguments left to right, which keeps
          // them in the proxy's write order.
          paramParcel1.enforceInterface("com.nttdocomo.android.idmanager.IDimServiceAppCallbacks");
          notifyCode(paramParcel1.readInt(), paramParcel1.readInt());
          // writeNoException marks the reply as successful so the proxy's readException returns
          // normally; an exception thrown by the method itself leaves onTransact before this line.
          paramParcel2.writeNoException();
          return true;
        case 5: 
          paramParcel1.enforceInterface("com.nttdocomo.android.idmanager.IDimServiceAppCallbacks");
          notifyAlert(paramParcel1.readInt(), paramParcel1.readInt(), paramParcel1.readString(), paramParcel1.readString(), paramParcel1.readString());
          paramParcel2.writeNoException();
          return true;
        case 4: 
          paramParcel1.enforceInterface("com.nttdocomo.android.idmanager.IDimServiceAppCallbacks");
          // The three booleans arrive as ints, and any non-zero value reads as true; for example,
          // 1,0,1 becomes true, false, true.
          notifyDialog(paramParcel1.readInt(), paramParcel1.readInt(), paramParcel1.readString(), paramParcel1.readInt() != 0, paramParcel1.readInt() != 0, paramParcel1.readInt() != 0);
          paramParcel2.writeNoException();
          return true;
        case 3: 
          paramParcel1.enforceInterface("com.nttdocomo.android.idmanager.IDimServiceAppCallbacks");
          notifyMessage(paramParcel1.readInt(), paramParcel1.readInt(), paramParcel1.readString(), paramParcel1.readString(), paramParcel1.readString());
          paramParcel2.writeNoException();
          return true;
        case 2: 
          paramParcel1.enforceInterface("com.nttdocomo.android.idmanager.IDimServiceAppCallbacks");
          notifyStatus(paramParcel1.readInt(), paramParcel1.readInt());
          paramParcel2.writeNoException();
          return true;
        case 1: 
          paramParcel1.enforceInterface("com.nttdocomo.android.idmanager.IDimServiceAppCallbacks");
          notifyAppInfo(paramParcel1.readInt(), paramParcel1.readInt(), paramParcel1.readString(), paramParcel1.readString());
          paramParcel2.writeNoException();
          return true;
        }
      }
      paramParcel2.writeString("com.nttdocomo.android.idmanager.IDimServiceAppCallbacks");
      return true;
    }
    
    /**
     * This is the caller-side implementation: each method forwards across mRemote, and the class
     * holds no other per-instance state.
     */
    public static class IDimServiceAppCallbacksProxy
      implements IDimServiceAppCallbacks
    {
      /**
       * This fallback is static, so it is shared by every proxy instance in the process;
       * setDefaultImpl writes it and getDefaultImpl reads it.
       */
      public static IDimServiceAppCallbacks sDefaultImpl;
      public IBinder mRemote;
      
      public IDimServiceAppCallbacksProxy(IBinder paramIBinder)
      {
        this.mRemote = paramIBinder;
      }
      
      @Override
      public IBinder asBinder()
      {
        return this.mRemote;
      }
      
      @Override
      public void notifyAlert(int paramInt1, int paramInt2, String paramString1, String paramString2, String paramString3)
        throws RemoteException
      {
        // Both parcels come from the shared pool and are recycled in the finally block on every
        // exit: normal return, fallback return or exception.
        Parcel localParcel1 = Parcel.obtain();
        Parcel localParcel2 = Parcel.obtain();
        try
        {
          localParcel1.writeInterfaceToken("com.nttdocomo.android.idmanager.IDimServiceAppCallbacks");
          localParcel1.writeInt(paramInt1);
          localParcel1.writeInt(paramInt2);
          localParcel1.writeString(paramString1);
          localParcel1.writeString(paramString2);
          localParcel1.writeString(paramString3);
          // Flags 0 make this a blocking two-way call. transact returns false when the remote
          // onTransact did not handle code 5; only then, and only if a default is set, the call is
          // replayed locally and the reply is never read.
          boolean bool = this.mRemote.transact(5, localParcel1, localParcel2, 0);
          if ((!bool) && (IDimServiceAppCallbacks.IDimServiceAppCallbacksStub.getDefaultImpl() != null))
          {
            IDimServiceAppCallbacks.IDimServiceAppCallbacksStub.getDefaultImpl().notifyAlert(paramInt1, paramInt2, paramString1, paramString2, paramString3);
            return;
          }
          // readException rethrows an exception that the remote side wrote into the reply; if
          // there is none, the method returns with no result.
          localParcel2.readException();
        }
        finally
        {
          localParcel2.recycle();
          localParcel1.recycle();
        }
      }
      
      @Override
      public void notifyAppInfo(int paramInt1, int paramInt2, String paramString1, String paramString2)
        throws RemoteException
      {
        Parcel localParcel1 = Parcel.obtain();
        Parcel localParcel2 = Parcel.obtain();
        try
        {
          localParcel1.writeInterfaceToken("com.nttdocomo.android.idmanager.IDimServiceAppCallbacks");
          localParcel1.writeInt(paramInt1);
          localParcel1.writeInt(paramInt2);
          localParcel1.writeString(paramString1);
          localParcel1.writeString(paramString2);
          // Code 1 must line up with the notifyAppInfo case in onTransact, and the two strings are
          // written in parameter order so that the stub reads them back correctly.
          boolean bool = this.mRemote.transact(1, localParcel1, localParcel2, 0);
          if ((!bool) && (IDimServiceAppCallbacks.IDimServiceAppCallbacksStub.getDefaultImpl() != null))
          {
            IDimServiceAppCallbacks.IDimServiceAppCallbacksStub.getDefaultImpl().notifyAppInfo(paramInt1, paramInt2, paramString1, paramString2);
            return;
          }
          localParcel2.readException();
        }
        finally
        {
          localParcel2.recycle();
          localParcel1.recycle();
        }
      }
      
      @Override
      public void notifyCode(int paramInt1, int paramInt2)
        throws RemoteException
      {
        Parcel localParcel1 = Parcel.obtain();
        Parcel localParcel2 = Parcel.obtain();
        try
        {
          localParcel1.writeInterfaceToken("com.nttdocomo.android.idmanager.IDimServiceAppCallbacks");
          localParcel1.writeInt(paramInt1);
          localParcel1.writeInt(paramInt2);
          // Code 6 selects notifyCode; the fallback and exception handling are the same as in the
          // other methods.
          boolean bool = this.mRemote.transact(6, localParcel1, localParcel2, 0);
          if ((!bool) && (IDimServiceAppCallbacks.IDimServiceAppCallbacksStub.getDefaultImpl() != null))
          {
            IDimServiceAppCallbacks.IDimServiceAppCallbacksStub.getDefaultImpl().notifyCode(paramInt1, paramInt2);
            return;
          }
          localParcel2.readException();
        }
        finally
        {
          localParcel2.recycle();
          localParcel1.recycle();
        }
      }
      
      @Override
      public void notifyDialog(int paramInt1, int paramInt2, String paramString, boolean paramBoolean1, boolean paramBoolean2, boolean paramBoolean3)
        throws RemoteException
      {
        Parcel localParcel1 = Parcel.obtain();
        Parcel localParcel2 = Parcel.obtain();
        try
        {
          localParcel1.writeInterfaceToken("com.nttdocomo.android.idmanager.IDimServiceAppCallbacks");
          localParcel1.writeInt(paramInt1);
          localParcel1.writeInt(paramInt2);
          localParcel1.writeString(paramString);
          // Booleans go out as 1 or 0 ints to match the non-zero test in onTransact; for example,
          // true, false, true is sent as 1, 0, 1.
          localParcel1.writeInt(paramBoolean1 ? 1 : 0);
          localParcel1.writeInt(paramBoolean2 ? 1 : 0);
          localParcel1.writeInt(paramBoolean3 ? 1 : 0);
          boolean bool = this.mRemote.transact(4, localParcel1, localParcel2, 0);
          if ((!bool) && (IDimServiceAppCallbacks.IDimServiceAppCallbacksStub.getDefaultImpl() != null))
          {
            IDimServiceAppCallbacks.IDimServiceAppCallbacksStub.getDefaultImpl().notifyDialog(paramInt1, paramInt2, paramString, paramBoolean1, paramBoolean2, paramBoolean3);
            return;
          }
          localParcel2.readException();
        }
        finally
        {
          localParcel2.recycle();
          localParcel1.recycle();
        }
      }
      
      @Override
      public void notifyMessage(int paramInt1, int paramInt2, String paramString1, String paramString2, String paramString3)
        throws RemoteException
      {
        Parcel localParcel1 = Parcel.obtain();
        Parcel localParcel2 = Parcel.obtain();
        try
        {
          localParcel1.writeInterfaceToken("com.nttdocomo.android.idmanager.IDimServiceAppCallbacks");
          localParcel1.writeInt(paramInt1);
          localParcel1.writeInt(paramInt2);
          localParcel1.writeString(paramString1);
          localParcel1.writeString(paramString2);
          localParcel1.writeString(paramString3);
          // Code 3 selects notifyMessage; the three strings must stay in the same order as the
          // stub's reads.
          boolean bool = this.mRemote.transact(3, localParcel1, localParcel2, 0);
          if ((!bool) && (IDimServiceAppCallbacks.IDimServiceAppCallbacksStub.getDefaultImpl() != null))
          {
            IDimServiceAppCallbacks.IDimServiceAppCallbacksStub.getDefaultImpl().notifyMessage(paramInt1, paramInt2, paramString1, paramString2, paramString3);
            return;
          }
          localParcel2.readException();
        }
        finally
        {
          localParcel2.recycle();
          localParcel1.recycle();
        }
      }
      
      @Override
      public void notifyStatus(int paramInt1, int paramInt2)
        throws RemoteException
      {
        Parcel localParcel1 = Parcel.obtain();
        Parcel localParcel2 = Parcel.obtain();
        try
        {
          localParcel1.writeInterfaceToken("com.nttdocomo.android.idmanager.IDimServiceAppCallbacks");
          localParcel1.writeInt(paramInt1);
          localParcel1.writeInt(paramInt2);
          // Code 2 selects notifyStatus, which carries only the two ints written after the token.
          boolean bool = this.mRemote.transact(2, localParcel1, localParcel2, 0);
          if ((!bool) && (IDimServiceAppCallbacks.IDimServiceAppCallbacksStub.getDefaultImpl() != null))
          {
            IDimServiceAppCallbacks.IDimServiceAppCallbacksStub.getDefaultImpl().notifyStatus(paramInt1, paramInt2);
            return;
          }
          localParcel2.readException();
        }
        finally
        {
          localParcel2.recycle();
          localParcel1.recycle();
        }
      }
    }
  }
}
