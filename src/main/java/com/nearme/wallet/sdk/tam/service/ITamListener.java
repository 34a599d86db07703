/*
 * Defines a one-method Binder callback that carries an int result and a String message between
 * processes, with the usual Stub and proxy pair. A receiver extends Stub, whose onTransact unpacks
 * incoming calls and invokes onCallback. A sender passes a remote IBinder to asInterface: it gets
 * the local object back when the binder lives in its own process, and a ListenerProxy otherwise.
 * The proxy writes the interface token, the int and the String in that order, and onTransact reads
 * them in the same order, so both sides must change together.
 */
package com.nearme.wallet.sdk.tam.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface ITamListener extends IInterface {
    void onCallback(int result, String error) throws RemoteException;

    public static abstract class Stub extends Binder implements ITamListener {
        private static final String DESCRIPTOR = "com.nearme.wallet.sdk.tam.service.ITamListener";
        /**
         * Code 1 identifies onCallback on the wire, but onTransact and ListenerProxy use the
         * literal 1 rather than this constant, so all three must agree.
         */
        static final int TRANSACTION_onCallback = 1;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static ITamListener asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface queryLocalInterface = binder.queryLocalInterface(DESCRIPTOR);
            // A Stub that called attachInterface in this process is returned directly, so
            // same-process calls skip parceling. Any other binder, including one whose local
            // interface is of another type, is wrapped in a new proxy.
            return (queryLocalInterface == null || !(queryLocalInterface instanceof ITamListener)) ? new ListenerProxy(binder) : (ITamListener) queryLocalInterface;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code != 1) {
                // This code is answered with the descriptor string, so a caller can check which
                // interface the binder implements.
                if (code != 1598968902) {
                    return super.onTransact(code, data, reply, flags);
                }
                reply.writeString(DESCRIPTOR);
                return true;
            }
            // enforceInterface rejects a parcel whose leading token is not this DESCRIPTOR, which
            // the proxy always writes first.
            data.enforceInterface(DESCRIPTOR);
            onCallback(data.readInt(), data.readString());
            reply.writeNoException();
            return true;
        }

        public static boolean setDefaultImpl(ITamListener impl) {
            // The default can be set only once; a second call, or a null argument, is refused with
            // false.
            if (ListenerProxy.defaultImpl != null || impl == null) {
                return false;
            }
            ListenerProxy.defaultImpl = impl;
            return true;
        }

        public static ITamListener getDefaultImpl() {
            return ListenerProxy.defaultImpl;
        }

        public IBinder asBinder() {
            return this;
        }

        static final class ListenerProxy implements ITamListener {
            public static ITamListener defaultImpl;
            private IBinder remote;

            ListenerProxy(IBinder iBinder) {
                this.remote = iBinder;
            }

            public final IBinder asBinder() {
                return this.remote;
            }

            public final void onCallback(int result, String error) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(result);
                    data.writeString(error);
                    // Flags 0 makes the call synchronous, so the sender blocks until the remote
                    // onCallback returns. A false result falls back to the default impl when one
                    // is set; otherwise readException rethrows any exception the remote side wrote
                    // into the reply.
                    boolean transact = this.remote.transact(1, data, reply, 0);
                    if (!transact && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().onCallback(result, error);
                    } else {
                        reply.readException();
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
