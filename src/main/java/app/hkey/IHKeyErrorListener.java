/*
 * Binder IPC contract with a single call, onError, that carries one string. The receiving side
 * extends the stub, which turns incoming transaction 1 into onError; a caller holding a remote
 * binder gets a proxy from asInterface, which packs the string into a parcel and sends it. Both
 * sides must agree on the descriptor token and on the parcel field order.
 */
package app.hkey;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IHKeyErrorListener extends IInterface {

    void onError(String err) throws RemoteException;

    abstract class IHKeyErrorStub extends Binder implements IHKeyErrorListener {
        public static final String DESCRIPTOR = "live.hatch.hkey.IHKeyError";
        public static final int TRANSACTION_onError = 1;

        public IHKeyErrorStub() {
            this.attachInterface(this, "live.hatch.hkey.IHKeyError");
        }

        /**
         * A null binder gives null; a binder whose local interface is already this type is cast
         * and returned, skipping parcels; any other binder gets a new proxy, so each call crosses
         * the binder.
         */
        public static IHKeyErrorListener asInterface(IBinder binder) {
            if(binder == null) {
                return null;
            } else {
                IInterface in = binder.queryLocalInterface("live.hatch.hkey.IHKeyError");
                return (in != null && in instanceof IHKeyErrorListener)?(IHKeyErrorListener)in:new IHKeyErrorStub.IHKeyErrorProxy(binder);
            }
        }

        public IBinder asBinder() {
            return this;
        }

        /**
         * Code 1 first checks the token the proxy wrote, then reads the one string and calls
         * onError before replying with no exception; the other listed code replies with just the
         * descriptor.
         */
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch(code) {
                case 1:
                    data.enforceInterface("live.hatch.hkey.IHKeyError");
                    this.onError(data.readString());
                    reply.writeNoException();
                    return true;
                case 1598968902:
                    reply.writeString("live.hatch.hkey.IHKeyError");
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        public static class IHKeyErrorProxy implements IHKeyErrorListener {
            public IBinder mRemote;
            public static IHKeyErrorListener sDefaultImpl;

            public IHKeyErrorProxy(IBinder remote) {
                this.mRemote = remote;
            }

            public IBinder asBinder() {
                return this.mRemote;
            }

            /**
             * Blocks until the reply arrives (flags 0). If transact returns false and a fallback
             * is set, the fallback gets the call and the reply is skipped; otherwise readException
             * rethrows what the remote side reported. The finally block recycles both parcels on
             * every path.
             */
            public void onError(String err) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken("live.hatch.hkey.IHKeyError");
                    _data.writeString(err);
                    if (!this.mRemote.transact(1, _data, _reply, 0) && IHKeyErrorStub.getDefaultImpl() != null) {
                        IHKeyErrorStub.getDefaultImpl().onError(err);
                        return;
                    }

                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

            }

            public String getInterfaceDescriptor() {
                return "live.hatch.hkey.IHKeyError";
            }
        }

        public static IHKeyErrorListener getDefaultImpl() {
            return IHKeyErrorStub.IHKeyErrorProxy.sDefaultImpl;
        }

        /**
         * Only the first non-null value is kept; later calls and null return false. It is static,
         * shared by every proxy.
         */
        public static boolean setDefaultImpl(IHKeyErrorListener impl) {
            if(IHKeyErrorStub.IHKeyErrorProxy.sDefaultImpl == null && impl != null) {
                IHKeyErrorStub.IHKeyErrorProxy.sDefaultImpl = impl;
                return true;
            } else {
                return false;
            }
        }
    }

    class IHKeyErrorDefaultImpl implements IHKeyErrorListener {
        public void onError(String err) {
        }

        public IBinder asBinder() {
            return null;
        }
    }
}
