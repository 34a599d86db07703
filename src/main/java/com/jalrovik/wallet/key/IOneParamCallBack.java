/*
 * Binder interface passing one String callback between processes. Stub is the receiving side: its
 * constructor registers it under DESCRIPTOR, and onTransact unpacks transaction code 1 into
 * callBack. asInterface returns the local object when the binder lives in this process and
 * otherwise wraps it in CallBackProxy. The proxy writes the token and string into a Parcel and
 * transacts synchronously. A process-wide default implementation, settable once, receives the call
 * when transact reports the code unhandled.
 */
package com.jalrovik.wallet.key;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IOneParamCallBack extends IInterface {

    void callBack(String str) throws RemoteException;

    public abstract class Stub extends Binder implements IOneParamCallBack {
        private static final String DESCRIPTOR = "com.jalrovik.wallet.key.IOneParamCallBack";
        static final int TRANSACTION_callBack = 1;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IOneParamCallBack asInterface(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            }
            IInterface queryLocalInterface = iBinder.queryLocalInterface(DESCRIPTOR);
            // A local interface of another type is not trusted as this one, so the binder is
            // wrapped in a proxy instead.
            if (queryLocalInterface == null || !(queryLocalInterface instanceof IOneParamCallBack)) {
                return new CallBackProxy(iBinder);
            }
            return (IOneParamCallBack) queryLocalInterface;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code == 1) {
                // Throws SecurityException if the caller's interface token does not match
                // DESCRIPTOR.
                data.enforceInterface(DESCRIPTOR);
                callBack(data.readString());
                // Marks success so the proxy's readException returns without throwing.
                reply.writeNoException();
                return true;
            } else if (code != INTERFACE_TRANSACTION) {
                return super.onTransact(code, data, reply, flags);
            } else {
                reply.writeString(DESCRIPTOR);
                return true;
            }
        }

        static final class CallBackProxy implements IOneParamCallBack {
            public static IOneParamCallBack defaultImpl;
            private IBinder remote;

            CallBackProxy(IBinder iBinder) {
                this.remote = iBinder;
            }

            @Override // android.os.IInterface
            public final IBinder asBinder() {
                return this.remote;
            }

            @Override // com.jalrovik.wallet.key.IOneParamCallBack
            public final void callBack(String str) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    data.writeString(str);
                    // A false result means the remote did not handle code 1; the default
                    // implementation then takes the call if set. Otherwise readException rethrows
                    // any exception the remote wrote.
                    if (this.remote.transact(1, data, reply, 0) || Stub.getDefaultImpl() == null) {
                        reply.readException();
                    } else {
                        Stub.getDefaultImpl().callBack(str);
                    }
                } finally {
                    // Runs even when an exception is thrown, so both pooled parcels are always
                    // returned.
                    reply.recycle();
                    data.recycle();
                }
            }
        }

        public static boolean setDefaultImpl(IOneParamCallBack iOneParamCallBack) {
            // Set-once: returns false when a default already exists or the argument is null,
            // leaving the current one unchanged.
            if (CallBackProxy.defaultImpl != null || iOneParamCallBack == null) {
                return false;
            }
            CallBackProxy.defaultImpl = iOneParamCallBack;
            return true;
        }

        public static IOneParamCallBack getDefaultImpl() {
            return CallBackProxy.defaultImpl;
        }

        @Override // android.os.IInterface
        public IBinder asBinder() {
            return this;
        }
    }
}
