/*
 * Client side of a Binder service with one registration method that sends an int, seven strings
 * and the caller's IDimServiceAppCallbacks binder under transaction code 2, then returns the int
 * found in the reply after the exception status. The callback travels as a binder so the service
 * can report back through IDimServiceAppCallbacks' notify methods.
 */
package ipc.idmanager;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IDimServiceAppServiceCustomStbStep2
  extends IInterface
{
  public abstract int requestCustomRegistration(int paramInt, String paramString1, String paramString2, String paramString3, String paramString4, String paramString5, String paramString6, String paramString7, IDimServiceAppCallbacks paramIDimServiceAppCallbacks)
    throws RemoteException;
  
  public static abstract class IDimServiceAppServiceCustomStbStep2Stub
    extends Binder
    implements IDimServiceAppServiceCustomStbStep2
  {
    public static IDimServiceAppServiceCustomStbStep2 asInterface(IBinder paramIBinder)
    {
      if (paramIBinder == null) {
        return null;
      }
      // The proxy class returned for a remote binder is named
      // IDimServiceAppServiceCustomStb2Proxy; a same-process object is returned as is.
      IInterface localIInterface = paramIBinder.queryLocalInterface("com.nttdocomo.android.idmanager.IDimServiceAppServiceCustomStbStep2");
      if ((localIInterface != null) && ((localIInterface instanceof IDimServiceAppServiceCustomStbStep2))) {
        return (IDimServiceAppServiceCustomStbStep2)localIInterface;
      }
      return new IDimServiceAppServiceCustomStb2Proxy(paramIBinder);
    }
    
    public static class IDimServiceAppServiceCustomStb2Proxy
      implements IDimServiceAppServiceCustomStbStep2
    {
      public IBinder mRemote;
      
      public IDimServiceAppServiceCustomStb2Proxy(IBinder paramIBinder)
      {
        this.mRemote = paramIBinder;
      }
      
      @Override
      public IBinder asBinder()
      {
        return this.mRemote;
      }
      
      @Override
      public int requestCustomRegistration(int paramInt, String paramString1, String paramString2, String paramString3, String paramString4, String paramString5, String paramString6, String paramString7, IDimServiceAppCallbacks paramIDimServiceAppCallbacks)
        throws RemoteException
      {
        Parcel localParcel1 = Parcel.obtain();
        Parcel localParcel2 = Parcel.obtain();
        try
        {
          localParcel1.writeInterfaceToken("com.nttdocomo.android.idmanager.IDimServiceAppServiceCustomStbStep2");
          // The parcel carries no field names, so the int and the seven strings that follow must
          // be read by the service in exactly this order; swapping two writes would swap their
          // meaning.
          localParcel1.writeInt(paramInt);
          localParcel1.writeString(paramString1);
          localParcel1.writeString(paramString2);
          localParcel1.writeString(paramString3);
          localParcel1.writeString(paramString4);
          localParcel1.writeString(paramString5);
          localParcel1.writeString(paramString6);
          localParcel1.writeString(paramString7);
          // A null callback is written as a null binder; otherwise the callback's own binder is
          // sent.
          localParcel1.writeStrongBinder(paramIDimServiceAppCallbacks != null ? paramIDimServiceAppCallbacks.asBinder() : null);
          // Code 2 selects this request; readException must run before readInt because the
          // exception status comes first in the reply.
          this.mRemote.transact(2, localParcel1, localParcel2, 0);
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
