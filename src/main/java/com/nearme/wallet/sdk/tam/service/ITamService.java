/*
 * Declares a cross-process interface with three calls. getTam sends a Map of request parameters,
 * while registerListener and unRegisterListener pass an ITamListener binder so that results can
 * come back later. None of the calls returns a value, so a client learns the outcome of getTam
 * only through a listener it registered. Stub is the service side: onTransact maps codes 1, 2 and
 * 3 to the three methods and reads arguments in the order ServiceProxy writes them. ServiceProxy
 * is the client side, built by asInterface for binders from another process; each method parcels
 * its arguments, transacts synchronously and then checks the reply for a remote exception.
 */
package com.nearme.wallet.sdk.tam.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.Map;

public interface ITamService extends IInterface {

    void getTam(Map map) throws RemoteException;

    void registerListener(ITamListener listener) throws RemoteException;

    void unRegisterListener(ITamListener listener) throws RemoteException;

    public static abstract class Stub extends Binder implements ITamService {
        private static final String DESCRIPTOR =
                "com.nearme.wallet.sdk.tam.service.ITamService";
        /**
         * Codes 1 to 3 identify the methods on the wire, but onTransact and ServiceProxy use
         * literals, so a renumbering must be made in all three places.
         */
        static final int TRANSACTION_getTam = 1;
        static final int TRANSACTION_registerListener = 2;
        static final int TRANSACTION_unRegisterListener = 3;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static ITamService asInterface(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            }
            IInterface queryLocalInterface = iBinder.queryLocalInterface(DESCRIPTOR);
            // Same-process callers get the Stub itself; binders from other processes are wrapped
            // in a new ServiceProxy.
            return (queryLocalInterface == null || !(queryLocalInterface instanceof ITamService)) ? new ServiceProxy(iBinder) : (ITamService) queryLocalInterface;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code != 1) {
                if (code != 2) {
                    if (code != 3) {
                        // Only the descriptor query is answered here; every other unmatched code
                        // goes to Binder's default onTransact.
                        if (code != 1598968902) {
                            return super.onTransact(code, data, reply, flags);
                        }
                        reply.writeString(DESCRIPTOR);
                        return true;
                    }
                    data.enforceInterface(DESCRIPTOR);
                    // A null binder from the client arrives as a null listener, because
                    // asInterface returns null for it.
                    unRegisterListener(ITamListener.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                }
                data.enforceInterface(DESCRIPTOR);
                registerListener(ITamListener.Stub.asInterface(data.readStrongBinder()));
                reply.writeNoException();
                return true;
            }
            data.enforceInterface(DESCRIPTOR);
            // readHashMap resolves values with this Stub class's loader, and the map may only hold
            // types that Parcel.writeMap can write, such as Strings.
            getTam(data.readHashMap(getClass().getClassLoader()));
            reply.writeNoException();
            return true;
        }

        public static boolean setDefaultImpl(ITamService impl) {
            // Set-once, as in ITamListener.Stub.
            if (ServiceProxy.defaultImpl != null || impl == null) {
                return false;
            }
            ServiceProxy.defaultImpl = impl;
            return true;
        }

        public static ITamService getDefaultImpl() {
            return ServiceProxy.defaultImpl;
        }

        public IBinder asBinder() {
            return this;
        }

        static final class ServiceProxy implements ITamService {
            public static ITamService defaultImpl;
            private IBinder remote;

            ServiceProxy(IBinder iBinder) {
                this.remote = iBinder;
            }

            public final IBinder asBinder() {
                return this.remote;
            }

            @Override
            public final void getTam(Map map) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // writeMap pairs with readHashMap in onTransact, and a null map reaches the
                    // service as null, which TamService handles.
                    data.writeMap(map);
                    // When transact reports false and a default impl is set, the call runs on that
                    // impl instead; otherwise readException surfaces any remote exception.
                    boolean transact = this.remote.transact(1, data, reply, 0);
                    if (!transact && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().getTam(map);
                    } else {
                        reply.readException();
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public final void registerListener(ITamListener listener) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // A null listener is sent as a null binder, which onTransact turns back into
                    // null.
                    if (listener == null) {
                        data.writeStrongBinder((IBinder) null);
                    } else {
                        data.writeStrongBinder(listener.asBinder());
                    }
                    boolean transact = this.remote.transact(2, data, reply, 0);
                    if (!transact && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().registerListener(listener);
                    } else {
                        reply.readException();
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public final void unRegisterListener(ITamListener listener) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    if (listener == null) {
                        data.writeStrongBinder((IBinder) null);
                    } else {
                        data.writeStrongBinder(listener.asBinder());
                    }
                    // The same binder that registerListener sent for this listener is sent here,
                    // which lets the service match the earlier registration.
                    boolean transact = this.remote.transact(3, data, reply, 0);
                    if (!transact && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().unRegisterListener(listener);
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
