/*
 * Binder IPC contract for a callback that can receive any number of string responses and a
 * separate finished signal. Transaction 1 carries one string to onResponse; transaction 2 carries
 * nothing and calls onFinished. The stub is extended by whoever receives the callbacks, while
 * asInterface hands senders either that local object or a proxy that writes the descriptor token
 * and the arguments into a parcel. A single static fallback callback can take calls that the
 * remote side reports it did not handle.
 */
package app.hkey;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IHKeyResponseCallback extends IInterface {
    void onResponse(String response) throws RemoteException;

    void onFinished() throws RemoteException;

    abstract class IHKeyResponseStub extends Binder implements IHKeyResponseCallback {
        public static final String DESCRIPTOR = "live.hatch.hkey.IHKeyResponse";
        public static final int TRANSACTION_onResponse = 1;
        public static final int TRANSACTION_onFinished = 2;

        /**
         * Attaching the interface here is what lets queryLocalInterface in asInterface find this
         * object when it lives in the caller's own process.
         */
        public IHKeyResponseStub() {
            this.attachInterface(this, "live.hatch.hkey.IHKeyResponse");
        }

        /**
         * Returns null for a null binder, the object itself when it is local and of this type, and
         * otherwise a fresh proxy wrapping the binder.
         */
        public static IHKeyResponseCallback asInterface(IBinder obj) {
            if(obj == null) {
                return null;
            } else {
                IInterface iInterface = obj.queryLocalInterface("live.hatch.hkey.IHKeyResponse");
                return (iInterface != null && iInterface instanceof IHKeyResponseCallback)?(IHKeyResponseCallback)iInterface:new IHKeyResponseStub.IHKeyResponseProxy(obj);
            }
        }

        public IBinder asBinder() {
            return this;
        }

        /**
         * Each data case checks the interface token before reading, so a parcel sent with another
         * descriptor fails there instead of being misread; code 2 reads no arguments after the
         * token. Codes not listed fall through to Binder.
         */
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch(code) {
                case 1598968902:
                    reply.writeString("live.hatch.hkey.IHKeyResponse");
                    return true;
                case 1:
                    data.enforceInterface("live.hatch.hkey.IHKeyResponse");
                    this.onResponse(data.readString());
                    reply.writeNoException();
                    return true;
                case 2:
                    data.enforceInterface("live.hatch.hkey.IHKeyResponse");
                    this.onFinished();
                    reply.writeNoException();
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        public static class IHKeyResponseProxy implements IHKeyResponseCallback {
            public IBinder mRemote;
            public static IHKeyResponseCallback sDefaultImpl;

            public IHKeyResponseProxy(IBinder remote) {
                this.mRemote = remote;
            }

            public IBinder asBinder() {
                return this.mRemote;
            }

            public String getInterfaceDescriptor() {
                return "live.hatch.hkey.IHKeyResponse";
            }

            /**
             * Writes the token, then the string, in the order case 1 reads them. A false result
             * from transact sends the call to the fallback, if set, and returns early; the finally
             * block still recycles both parcels.
             */
            public void onResponse(String json) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken("live.hatch.hkey.IHKeyResponse");
                    _data.writeString(json);
                    if (!this.mRemote.transact(1, _data, _reply, 0) && IHKeyResponseStub.getDefaultImpl() != null) {
                        IHKeyResponseStub.getDefaultImpl().onResponse(json);
                        return;
                    }

                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

            }

            /**
             * Sends only the token, since onFinished has no arguments; the fallback and reply
             * handling match onResponse.
             */
            public void onFinished() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken("live.hatch.hkey.IHKeyResponse");
                    if (!this.mRemote.transact(2, _data, _reply, 0) && IHKeyResponseStub.getDefaultImpl() != null) {
                        IHKeyResponseStub.getDefaultImpl().onFinished();
                        return;
                    }

                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

            }
        }

        public static IHKeyResponseCallback getDefaultImpl() {
            return IHKeyResponseStub.IHKeyResponseProxy.sDefaultImpl;
        }

        /**
         * First non-null callback wins and stays for good; any later call, or a null argument,
         * gets false and changes nothing.
         */
        public static boolean setDefaultImpl(IHKeyResponseCallback impl) {
            if(IHKeyResponseStub.IHKeyResponseProxy.sDefaultImpl == null && impl != null) {
                IHKeyResponseStub.IHKeyResponseProxy.sDefaultImpl = impl;
                return true;
            } else {
                return false;
            }
        }
    }

    /**
     * Ignores both calls and returns no binder.
     */
    class IHKeyResponseDefaultImpl implements IHKeyResponseCallback {
        public void onResponse(String json) {
        }

        public void onFinished() {
        }

        public IBinder asBinder() {
            return null;
        }
    }
}
