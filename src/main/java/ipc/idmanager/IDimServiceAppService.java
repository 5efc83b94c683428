/*
 * Client side of a Binder service with two request methods, each returning an int read from the
 * reply. Each proxy method writes the interface token and the arguments, then writes the caller's
 * IDimServiceAppCallbacks as a binder so the service can later call back into this process through
 * that interface's stub. The stub class here supplies only asInterface, which turns a service
 * binder into a proxy.
 */
package ipc.idmanager;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IDimServiceAppService
  extends IInterface
{
  public abstract int requestRegistration(int paramInt1, String paramString1, String paramString2, int paramInt2, String paramString3, IDimServiceAppCallbacks paramIDimServiceAppCallbacks)
    throws RemoteException;
  
  public abstract int requestToken(int paramInt, String paramString, IDimServiceAppCallbacks paramIDimServiceAppCallbacks)
    throws RemoteException;
  
  public static abstract class IDimServiceAppServiceStub
    extends Binder
    implements IDimServiceAppService
  {
    public static IDimServiceAppService asInterface(IBinder paramIBinder)
    {
      if (paramIBinder == null) {
        return null;
      }
      // The token checked here must match the one each proxy method writes. A same-process object
      // is returned as is, and any other binder gets a new proxy.
      IInterface localIInterface = paramIBinder.queryLocalInterface("com.nttdocomo.android.idmanager.IDimServiceAppService");
      if ((localIInterface != null) && ((localIInterface instanceof IDimServiceAppService))) {
        return (IDimServiceAppService)localIInterface;
      }
      return new IDimServiceAppServiceProxy(paramIBinder);
    }
    
    public static class IDimServiceAppServiceProxy
      implements IDimServiceAppService
    {
      public IBinder mRemote;
      
      public IDimServiceAppServiceProxy(IBinder paramIBinder)
      {
        this.mRemote = paramIBinder;
      }
      
      @Override
      public IBinder asBinder()
      {
        return this.mRemote;
      }
      
      @Override
      public int requestRegistration(int paramInt1, String paramString1, String paramString2, int paramInt2, String paramString3, IDimServiceAppCallbacks paramIDimServiceAppCallbacks)
        throws RemoteException
      {
        Parcel localParcel1 = Parcel.obtain();
        Parcel localParcel2 = Parcel.obtain();
        try
        {
          localParcel1.writeInterfaceToken("com.nttdocomo.android.idmanager.IDimServiceAppService");
          localParcel1.writeInt(paramInt1);
          // the first and third string arguments are sent as passed by the caller
          localParcel1.writeString(paramString1);
          localParcel1.writeString(paramString2);
          localParcel1.writeInt(paramInt2);
          localParcel1.writeString(paramString3);
          // A null callback is sent as a null binder. Otherwise the callback's asBinder is
          // written, which for a stub is the stub itself, so the receiver can wrap it with
          // asInterface and reach this process.
          localParcel1.writeStrongBinder(paramIDimServiceAppCallbacks != null ? paramIDimServiceAppCallbacks.asBinder() : null);
          // Transaction code 4 selects this request on the service, and with flags 0 the call
          // blocks until the reply is back.
          this.mRemote.transact(4, localParcel1, localParcel2, 0);
          // The reply holds the exception status first and then the int result, so the status must
          // be read before the int.
          localParcel2.readException();
          return localParcel2.readInt();
        }
        finally
        {
          localParcel2.recycle();
          localParcel1.recycle();
        }
      }
      
      @Override
      public int requestToken(int paramInt, String paramString, IDimServiceAppCallbacks paramIDimServiceAppCallbacks)
        throws RemoteException
      {
        Parcel localParcel1 = Parcel.obtain();
        Parcel localParcel2 = Parcel.obtain();
        try
        {
          localParcel1.writeInterfaceToken("com.nttdocomo.android.idmanager.IDimServiceAppService");
          localParcel1.writeInt(paramInt);
          localParcel1.writeString(paramString);
          // The callback is written last and, as in requestRegistration, a null callback becomes a
          // null binder.
          localParcel1.writeStrongBinder(paramIDimServiceAppCallbacks != null ? paramIDimServiceAppCallbacks.asBinder() : null);
          // Code 1 selects requestToken; the reply is laid out the same way, with the exception
          // status followed by the int result.
          this.mRemote.transact(1, localParcel1, localParcel2, 0);
          localParcel2.readException();
          return localParcel2.readInt();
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
