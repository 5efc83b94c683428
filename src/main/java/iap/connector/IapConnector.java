/*
 * Client-side binder interface for the store's purchase service, in the usual AIDL stub and proxy
 * shape. asInterface returns a same-process implementation when the binder has one registered
 * under CLASS_NAME, and otherwise wraps the binder in a proxy. Each proxy method writes the
 * interface token and its four arguments into a parcel and calls transact with a fixed transaction
 * code. It then rethrows any remote exception and reads a presence flag followed by an optional
 * Bundle. Both parcels are recycled in finally blocks, so they are released even when the call
 * throws.
 */
package iap.connector;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IapConnector extends IInterface {

    /**
     * Interface descriptor, written as the token on every call and used to find a local
     * implementation, so it must match the service side exactly.
     */
    String CLASS_NAME = "com.samsung.android.iap.IAPConnector";

    Bundle getPurchaseList(String packageName, String type, int apiVersion, int mode) throws RemoteException;

    Bundle getPurchaseDetails(String itemId, String purchaseId, int apiVersion, int mode) throws RemoteException;

    abstract class IapConnectorStub extends Binder implements IapConnector {

        public static IapConnector asInterface(IBinder service) {
            // A null binder yields null rather than a proxy.
            if (service == null) return null;
            IInterface query = service.queryLocalInterface(CLASS_NAME);
            if ((query != null) && (query instanceof IapConnector)) {
                return (IapConnector) query;
            }
            return new IapConnectorProxy(service);
        }

        public static class IapConnectorProxy implements IapConnector {

            public IBinder remote;

            public IapConnectorProxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public Bundle getPurchaseList(String packageName, String type, int apiVersion, int mode) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                Bundle result = null;
                try {
                    data.writeInterfaceToken(CLASS_NAME);
                    data.writeString(packageName);
                    data.writeString(type);
                    data.writeInt(apiVersion);
                    data.writeInt(mode);
                    // Transaction code 4 selects the purchase-list call, and flag 0 makes the call
                    // synchronous, so it blocks until the reply is filled.
                    remote.transact(4, data, reply, 0);
                    reply.readException();
                    // A nonzero int means a Bundle follows, and zero means the service returned
                    // null.
                    if (reply.readInt() != 0) {
                        result = Bundle.CREATOR.createFromParcel(reply);
                    } else {
                        result = null;
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return result;
            }

            @Override
            public Bundle getPurchaseDetails(String packageName, String type, int apiVersion, int mode) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                Bundle result = null;
                try {
                    data.writeInterfaceToken(CLASS_NAME);
                    data.writeString(packageName);
                    data.writeString(type);
                    data.writeInt(apiVersion);
                    data.writeInt(mode);
                    // Code 3 selects the details call, with its arguments written in the same
                    // order as the list call.
                    remote.transact(3, data, reply, 0);
                    reply.readException();
                    if (reply.readInt() != 0) {
                        result = Bundle.CREATOR.createFromParcel(reply);
                    } else {
                        result = null;
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return result;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }
        }
    }
}
