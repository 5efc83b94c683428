/*
 * Declares a single-method Binder callback interface along with its stub and proxy.
 * notifyCustomStb carries two ints, a string and a boolean. The proxy writes these after the
 * interface token under transaction code 1, and the stub's onTransact reads them back in that
 * order and passes them to the receiving object's implementation. A default implementation, stored
 * only while none is set, replaces the remote call when the remote side does not handle the code.
 */
package ipc.idmanager;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IDimServiceAppCallbacksCustomStb
  extends IInterface
{
  public abstract void notifyCustomStb(int paramInt1, int paramInt2, String paramString, boolean paramBoolean)
    throws RemoteException;
  
  public static abstract class IDimServiceAppCallbacksCustomStbStub
    extends Binder
    implements IDimServiceAppCallbacksCustomStb
  {
    /**
     * The token is written first by the proxy and verified by enforceInterface. Because it differs
     * from the token of the six-method callback interface, neither asInterface nor onTransact
     * accepts a binder of one type as the other.
     */
    public static final String DESCRIPTOR = "com.nttdocomo.android.idmanager.IDimServiceAppCallbacksCustomStb";
    public static final int TRANSACTION_notifyCustomStb = 1;
    
    public IDimServiceAppCallbacksCustomStbStub()
    {
      attachInterface(this, "com.nttdocomo.android.idmanager.IDimServiceAppCallbacksCustomStb");
    }
    
    /**
     * A null binder gives null, and a same-process stub is returned directly; any other binder is
     * wrapped in a new proxy on each call.
     */
    public static IDimServiceAppCallbacksCustomStb asInterface(IBinder paramIBinder)
    {
      if (paramIBinder == null) {
        return null;
      }
      IInterface localIInterface = paramIBinder.queryLocalInterface("com.nttdocomo.android.idmanager.IDimServiceAppCallbacksCustomStb");
      if ((localIInterface != null) && ((localIInterface instanceof IDimServiceAppCallbacksCustomStb))) {
        return (IDimServiceAppCallbacksCustomStb)localIInterface;
      }
      return new IDimServiceAppCallbacksCustomStbProxy(paramIBinder);
    }
    
    public static IDimServiceAppCallbacksCustomStb getDefaultImpl()
    {
      return IDimServiceAppCallbacksCustomStbProxy.sDefaultImpl;
    }
    
    /**
     * Only the first non-null value is kept; passing null, or calling again after a default
     * exists, returns false and changes nothing.
     */
    public static boolean setDefaultImpl(IDimServiceAppCallbacksCustomStb paramIDimServiceAppCallbacksCustomStb)
    {
      if ((IDimServiceAppCallbacksCustomStbProxy.sDefaultImpl == null) && (paramIDimServiceAppCallbacksCustomStb != null))
      {
        IDimServiceAppCallbacksCustomStbProxy.sDefaultImpl = paramIDimServiceAppCallbacksCustomStb;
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
      // 1598968902 is IBinder.INTERFACE_TRANSACTION; it bypasses the switch and is answered with
      // the token.
      if (paramInt1 != 1598968902) {
        switch (paramInt1)
        {
        default: 
          // Unhandled codes reach Binder.onTransact, which returns false for codes it does not
          // know, and that lets the proxy fall back.
          return super.onTransact(paramInt1, paramParcel1, paramParcel2, paramInt2);
        case 1: 
          paramParcel1.enforceInterface("com.nttdocomo.android.idmanager.IDimServiceAppCallbacksCustomStb");
          // The reads mirror the proxy's writes: int, int, string, then the boolean as an int in
          // which any non-zero value means true.
          notifyCustomStb(paramParcel1.readInt(), paramParcel1.readInt(), paramParcel1.readString(), paramParcel1.readInt() != 0);
          paramParcel2.writeNoException();
          return true;
        }
      }
      paramParcel2.writeString("com.nttdocomo.android.idmanager.IDimServiceAppCallbacksCustomStb");
      return true;
    }
    
    public static class IDimServiceAppCallbacksCustomStbProxy
      implements IDimServiceAppCallbacksCustomStb
    {
      /**
       * This fallback is static and shared by all proxies in the process.
       */
      public static IDimServiceAppCallbacksCustomStb sDefaultImpl;
      public IBinder mRemote;
      
      public IDimServiceAppCallbacksCustomStbProxy(IBinder paramIBinder)
      {
        this.mRemote = paramIBinder;
      }
      
      @Override
      public IBinder asBinder()
      {
        return this.mRemote;
      }
      
      @Override
      public void notifyCustomStb(int paramInt1, int paramInt2, String paramString, boolean paramBoolean)
        throws RemoteException
      {
        Parcel localParcel1 = Parcel.obtain();
        Parcel localParcel2 = Parcel.obtain();
        try
        {
          localParcel1.writeInterfaceToken("com.nttdocomo.android.idmanager.IDimServiceAppCallbacksCustomStb");
          localParcel1.writeInt(paramInt1);
          localParcel1.writeInt(paramInt2);
          localParcel1.writeString(paramString);
          localParcel1.writeInt(paramBoolean ? 1 : 0);
          // A false result means the remote side did not handle code 1; if a default is set, the
          // call runs on it locally instead and the reply is skipped.
          boolean bool = this.mRemote.transact(1, localParcel1, localParcel2, 0);
          if ((!bool) && (IDimServiceAppCallbacksCustomStb.IDimServiceAppCallbacksCustomStbStub.getDefaultImpl() != null))
          {
            IDimServiceAppCallbacksCustomStb.IDimServiceAppCallbacksCustomStbStub.getDefaultImpl().notifyCustomStb(paramInt1, paramInt2, paramString, paramBoolean);
            return;
          }
          // Any exception the remote side recorded in the reply is rethrown here; both parcels are
          // recycled afterwards in every case.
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
