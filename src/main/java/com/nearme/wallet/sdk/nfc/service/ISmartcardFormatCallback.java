/*
 * Binder interface for a smart card format callback with two calls, each carrying one string:
 * onProgress and onFinished. Stub is the receiving side: onTransact checks the interface token,
 * reads the string and calls the matching method. Proxy is the sending side: it writes the token
 * and string into a Parcel, makes a blocking transact, and falls back to a process-wide default
 * when the remote side does not handle the code.
 */
package com.nearme.wallet.sdk.nfc.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface ISmartcardFormatCallback extends IInterface {
    void onFinished(String status) throws RemoteException;

    void onProgress(String progress) throws RemoteException;

    public static abstract class Stub extends Binder implements ISmartcardFormatCallback {
        private static final String DESCRIPTOR = "com.nearme.wallet.sdk.nfc.service.ISmartcardFormatCallback";
        static final int TRANSACTION_onFinished = 2;
        static final int TRANSACTION_onProgress = 1;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns the local object when the binder is in this process and implements the
         * interface, otherwise a Proxy around it; null stays null.
         */
        public static ISmartcardFormatCallback asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin == null || !(iin instanceof ISmartcardFormatCallback)) {
                return new Proxy(obj);
            }
            return (ISmartcardFormatCallback) iin;
        }

        /**
         * The default can be set only once; a second call or a null argument returns false and
         * keeps the existing value.
         */
        public static boolean setDefaultImpl(ISmartcardFormatCallback impl) {
            if (Proxy.defaultImpl != null || impl == null) {
                return false;
            }
            Proxy.defaultImpl = impl;
            return true;
        }

        public static ISmartcardFormatCallback getDefaultImpl() {
            return Proxy.defaultImpl;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                // Codes match the TRANSACTION constants: 1 carries a progress string and 2 the
                // final status.
                case 1:
                    data.enforceInterface(DESCRIPTOR);
                    onProgress(data.readString());
                    reply.writeNoException();
                    return true;
                case 2:
                    data.enforceInterface(DESCRIPTOR);
                    onFinished(data.readString());
                    reply.writeNoException();
                    return true;
                // Answered with the descriptor alone, without checking an interface token.
                case 1598968902:
                    reply.writeString(DESCRIPTOR);
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        /**
         * The default implementation is a static field, shared by every Proxy in the process.
         */
        static final class Proxy implements ISmartcardFormatCallback {
            public static ISmartcardFormatCallback defaultImpl;
            private IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public final IBinder asBinder() {
                return this.remote;
            }

            @Override
            public final void onProgress(String status) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    _data.writeString(status);
                    // transact returns false when the code was not handled; only then, and only
                    // with a default set, the call goes to the default. Otherwise readException
                    // rethrows whatever the remote side reported.
                    if (this.remote.transact(Stub.TRANSACTION_onProgress, _data, _reply, 0) || Stub.getDefaultImpl() == null) {
                        _reply.readException();
                        return;
                    }
                    Stub.getDefaultImpl().onProgress(status);
                } finally {
                    // Both parcels are recycled in finally, whether the call succeeded, fell back
                    // or threw.
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public final void onFinished(String status) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    _data.writeString(status);
                    if (this.remote.transact(Stub.TRANSACTION_onFinished, _data, _reply, 0) || Stub.getDefaultImpl() == null) {
                        _reply.readException();
                        return;
                    }
                    Stub.getDefaultImpl().onFinished(status);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }
}
