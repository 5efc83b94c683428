/*
 * Binder IPC contract with one call, submitKey, taking four strings. The proxy writes the token
 * and the four strings in a fixed order and sends them as transaction 1; the stub checks the
 * token, reads them back in that order and calls its own submitKey. asInterface decides which side
 * a caller talks to, and a static fallback can stand in when transact returns false.
 */
package app.hkey;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IHKeyService extends IInterface {

    void submitKey(String type, String platname, String kChoice, String json_tokens) throws RemoteException;

    abstract class IHKeyStub extends Binder implements IHKeyService {
        public static final String DESCRIPTOR = "live.hatch.hkey.IHKey";
        public static final int TRANSACTION_submitKey = 1;

        public IHKeyStub() {
            this.attachInterface(this, "live.hatch.hkey.IHKey");
        }

        /**
         * Null in gives null out. A local object of this type is returned directly, and other
         * binders are wrapped in a new proxy.
         */
        public static IHKeyService asInterface(IBinder binder) {
            if(binder == null) {
                return null;
            } else {
                IInterface in = binder.queryLocalInterface("live.hatch.hkey.IHKey");
                return (in != null && in instanceof IHKeyService)?(IHKeyService)in:new IHKeyStub.IHKeyProxy(binder);
            }
        }

        public IBinder asBinder() {
            return this;
        }

        /**
         * Java evaluates the four readString arguments left to right, so they come back as type,
         * platname, kChoice, json_tokens, matching the proxy's write order; reordering either side
         * would mix up the values.
         */
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch(code) {
                case 1:
                    data.enforceInterface("live.hatch.hkey.IHKey");
                    this.submitKey(data.readString(), data.readString(), data.readString(), data.readString());
                    reply.writeNoException();
                    return true;
                case 1598968902:
                    reply.writeString("live.hatch.hkey.IHKey");
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        public static class IHKeyProxy implements IHKeyService {
            public IBinder mRemote;
            public static IHKeyService sDefaultImpl;

            public IHKeyProxy(IBinder remote) {
                this.mRemote = remote;
            }

            /**
             * Waits for the reply. If transact returns false and a fallback is set, the fallback
             * receives the same four strings and the reply is not read; otherwise readException
             * rethrows any remote error. Both parcels are recycled in every case.
             */
            public void submitKey(String type, String platname, String kChoice, String json_tokens) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("live.hatch.hkey.IHKey");
                    _data.writeString(type);
                    _data.writeString(platname);
                    _data.writeString(kChoice);
                    _data.writeString(json_tokens);
                    if (!this.mRemote.transact(1, _data, _reply, 0) && IHKeyStub.getDefaultImpl() != null) {
                        IHKeyStub.getDefaultImpl().submitKey(type, platname, kChoice, json_tokens);
                        return;
                    }

                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public IBinder asBinder() {
                return this.mRemote;
            }

            public String getInterfaceDescriptor() {
                return "live.hatch.hkey.IHKey";
            }
        }

        public static IHKeyService getDefaultImpl() {
            return IHKeyStub.IHKeyProxy.sDefaultImpl;
        }

        /**
         * Sets the shared static fallback only once, and only to a non-null value; each later
         * attempt returns false.
         */
        public static boolean setDefaultImpl(IHKeyService impl) {
            if(IHKeyStub.IHKeyProxy.sDefaultImpl == null && impl != null) {
                IHKeyStub.IHKeyProxy.sDefaultImpl = impl;
                return true;
            } else {
                return false;
            }
        }
    }

    class IHKeyDefaultImpl implements IHKeyService {
        public void submitKey(String type, String platname, String json, String kChoice) {
        }

        public IBinder asBinder() {
            return null;
        }
    }
}
