/*
 * Client side of a Binder service with one request method that returns an int. The proxy sends an
 * int, two strings and the caller's IDimServiceAppCallbacksCustomStb binder under transaction code
 * 1. That callback binder is what lets the service later deliver notifyCustomStb back to this
 * process.
 */
package ipc.idmanager;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IDimServiceAppServiceCustomStb
  extends IInterface
{
  public abstract int requestCustomToken(int paramInt, String paramString1, String paramString2, IDimServiceAppCallbacksCustomStb paramIDimServiceAppCallbacksCustomStb)
    throws RemoteException;
  
  public static abstract class IDimServiceAppServiceCustomStbStub
    extends Binder
    implements IDimServiceAppServiceCustomStb
  {
    public static IDimServiceAppServiceCustomStb asInterface(IBinder paramIBinder)
    {
      if (paramIBinder == null) {
        return null;
      }
      // A same-process object under this token is returned directly; any other binder is wrapped
      // in a new proxy.
      IInterface localIInterface = paramIBinder.queryLocalInterface("com.nttdocomo.android.idmanager.IDimServiceAppServiceCustomStb");
      if ((localIInterface != null) && ((localIInterface instanceof IDimServiceAppServiceCustomStb))) {
        return (IDimServiceAppServiceCustomStb)localIInterface;
      }
      return new IDimServiceAppServiceCustomStbProxy(paramIBinder);
    }
    
    public static class IDimServiceAppServiceCustomStbProxy
      implements IDimServiceAppServiceCustomStb
    {
      public IBinder mRemote;
      
      public IDimServiceAppServiceCustomStbProxy(IBinder paramIBinder)
      {
        this.mRemote = paramIBinder;
      }
      
      @Override
      public int requestCustomToken(int paramInt, String paramString1, String paramString2, IDimServiceAppCallbacksCustomStb paramIDimServiceAppCallbacksCustomStb)
        throws RemoteException
      {
        Parcel localParcel1 = Parcel.obtain();
        Parcel localParcel2 = Parcel.obtain();
        try
        {
          localParcel1.writeInterfaceToken("com.nttdocomo.android.idmanager.IDimServiceAppServiceCustomStb");
          localParcel1.writeInt(paramInt);
          // the first string argument is sent as given
          localParcel1.writeString(paramString1);
          localParcel1.writeString(paramString2);
          // The callback's binder is written after the strings, so the receiver reads the fields
          // in that same order.
          localParcel1.writeStrongBinder(paramIDimServiceAppCallbacksCustomStb.asBinder());
          // Code 1 selects requestCustomToken, and the call blocks until the service replies.
          this.mRemote.transact(1, localParcel1, localParcel2, 0);
          localParcel2.readException();
          // The int result is read only after readException returns normally, because the reply
          // starts with the exception status.
          paramInt = localParcel2.readInt();
          return paramInt;
        }
        finally
        {
          localParcel2.recycle();
          localParcel1.recycle();
        }
      }
      
      @Override
      public IBinder asBinder()
      {
        return this.mRemote;
      }
    }
  }
}
