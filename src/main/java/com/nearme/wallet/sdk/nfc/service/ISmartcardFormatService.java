/*
 * Carries a single formatCards call across processes over Binder. The Proxy writes the descriptor
 * token, the extras map and the callback's binder into a Parcel and blocks on transact. The Stub's
 * onTransact reads them back in the same order and calls the service's own formatCards.
 * asInterface returns the object itself inside the service's process and a Proxy anywhere else.
 */
package com.nearme.wallet.sdk.nfc.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.Map;

/**
 * Service that formats the secure element for a calling app (as an AIDL interface would generate it); progress and the end come to the callback.
 */
public interface ISmartcardFormatService extends IInterface {

    void formatCards(Map extras, ISmartcardFormatCallback callback) throws RemoteException;

    abstract class Stub extends Binder implements ISmartcardFormatService {
        /**
         * Both sides must use this exact string: it is the token enforceInterface checks and the
         * key queryLocalInterface looks up.
         */
        private static final String DESCRIPTOR = "com.nearme.wallet.sdk.nfc.service.ISmartcardFormatService";

        static final int TRANSACTION_formatCards = 1;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static ISmartcardFormatService asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            // In the same process the object is returned as is, so calls skip parceling; otherwise
            // a Proxy wraps the remote binder.
            return local instanceof ISmartcardFormatService ? (ISmartcardFormatService) local : new Proxy(binder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Answers the framework's descriptor query, which lets a client check what it has
            // bound to.
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            switch (code) {
                case TRANSACTION_formatCards: {
                    data.enforceInterface(DESCRIPTOR);
                    // The reads mirror the Proxy's writes: the map first, then the callback
                    // binder, which is wrapped for calls back to the client.
                    formatCards(data.readHashMap(getClass().getClassLoader()), ISmartcardFormatCallback.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                }
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static final class Proxy implements ISmartcardFormatService {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void formatCards(Map extras, ISmartcardFormatCallback callback) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeMap(extras);
                    _data.writeStrongBinder(callback == null ? null : callback.asBinder());
                    // Flag 0 makes the call synchronous: it returns after the Stub has replied,
                    // and readException rethrows any exception the service reported.
                    remote.transact(TRANSACTION_formatCards, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

        }
    }
}
