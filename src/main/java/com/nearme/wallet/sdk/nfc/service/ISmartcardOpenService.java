/*
 * Carries eight transit card calls between a client app and the service over Binder. Each call has
 * a numbered transaction code. In the client, the Proxy writes the interface token and the
 * arguments into a Parcel, makes a synchronous transact and reads back a string. In the service,
 * the Stub's onTransact checks the token, reads the same arguments, calls the implementation and
 * writes its string. asInterface decides which of the two a caller talks to.
 */
package com.nearme.wallet.sdk.nfc.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.Map;

/**
 * Transit card service other apps bind to (as an AIDL interface would generate it): every call answers a ReturnResult as JSON.
 */
public interface ISmartcardOpenService extends IInterface {

    /**
     * Takes no arguments, so its Parcel carries only the interface token.
     */
    String queryCplc() throws RemoteException;

    /**
     * Arguments travel as one Map; on the service side readHashMap rebuilds them as a HashMap,
     * whatever map type the client sent.
     */
    String preIssueCard(Map params) throws RemoteException;

    String issueCard(Map params) throws RemoteException;

    String recharge(Map params) throws RemoteException;

    /**
     * The only call with typed arguments: appCode is written before type, and the Stub reads them
     * in that order.
     */
    String queryTrafficCardInfo(String appCode, int type) throws RemoteException;

    String deleteCard(Map params) throws RemoteException;

    String checkServiceStatus(Map params) throws RemoteException;

    String checkIssueConditions(Map params) throws RemoteException;

    abstract class Stub extends Binder implements ISmartcardOpenService {
        private static final String DESCRIPTOR = "com.nearme.wallet.sdk.nfc.service.ISmartcardOpenService";

        /**
         * These numbers are the wire contract. Proxy and Stub must agree on each one; a client
         * built with a different numbering would reach a different method.
         */
        static final int TRANSACTION_queryCplc = 1;
        static final int TRANSACTION_preIssueCard = 2;
        static final int TRANSACTION_issueCard = 3;
        static final int TRANSACTION_recharge = 4;
        static final int TRANSACTION_queryTrafficCardInfo = 5;
        static final int TRANSACTION_deleteCard = 6;
        static final int TRANSACTION_checkServiceStatus = 7;
        static final int TRANSACTION_checkIssueConditions = 8;

        /**
         * attachInterface registers this object under DESCRIPTOR, so queryLocalInterface finds it
         * when the caller shares the process.
         */
        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * A null binder gives null. A binder from this process yields the service itself, and one
         * from another process is wrapped in a Proxy.
         */
        public static ISmartcardOpenService asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            return local instanceof ISmartcardOpenService ? (ISmartcardOpenService) local : new Proxy(binder);
        }

        @Override
        public IBinder asBinder() {
            // The Stub is its own binder, so handing out asBinder hands out this object.
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Answers the descriptor query before dispatch, without the interface-token check the
            // other codes make.
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            switch (code) {
                case TRANSACTION_queryCplc: {
                    // enforceInterface throws SecurityException when the caller's token differs
                    // from DESCRIPTOR, so a Parcel meant for another interface never reaches
                    // queryCplc.
                    data.enforceInterface(DESCRIPTOR);
                    String result = queryCplc();
                    // The order matters. The Proxy calls readException before readString, so the
                    // exception header must be written before the result.
                    reply.writeNoException();
                    reply.writeString(result);
                    return true;
                }
                case TRANSACTION_preIssueCard: {
                    data.enforceInterface(DESCRIPTOR);
                    // readHashMap needs a class loader to rebuild Parcelable values inside the
                    // map; the Stub's own loader is used.
                    String result = preIssueCard(data.readHashMap(getClass().getClassLoader()));
                    reply.writeNoException();
                    reply.writeString(result);
                    return true;
                }
                case TRANSACTION_issueCard: {
                    data.enforceInterface(DESCRIPTOR);
                    String result = issueCard(data.readHashMap(getClass().getClassLoader()));
                    reply.writeNoException();
                    reply.writeString(result);
                    return true;
                }
                case TRANSACTION_recharge: {
                    data.enforceInterface(DESCRIPTOR);
                    String result = recharge(data.readHashMap(getClass().getClassLoader()));
                    reply.writeNoException();
                    reply.writeString(result);
                    return true;
                }
                case TRANSACTION_queryTrafficCardInfo: {
                    data.enforceInterface(DESCRIPTOR);
                    // String before int, mirroring the Proxy's write order.
                    String result = queryTrafficCardInfo(data.readString(), data.readInt());
                    reply.writeNoException();
                    reply.writeString(result);
                    return true;
                }
                case TRANSACTION_deleteCard: {
                    data.enforceInterface(DESCRIPTOR);
                    String result = deleteCard(data.readHashMap(getClass().getClassLoader()));
                    reply.writeNoException();
                    reply.writeString(result);
                    return true;
                }
                case TRANSACTION_checkServiceStatus: {
                    data.enforceInterface(DESCRIPTOR);
                    String result = checkServiceStatus(data.readHashMap(getClass().getClassLoader()));
                    reply.writeNoException();
                    reply.writeString(result);
                    return true;
                }
                case TRANSACTION_checkIssueConditions: {
                    data.enforceInterface(DESCRIPTOR);
                    String result = checkIssueConditions(data.readHashMap(getClass().getClassLoader()));
                    reply.writeNoException();
                    reply.writeString(result);
                    return true;
                }
                default:
                    // Unknown codes go to Binder's default handling, which reports them as not
                    // handled.
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static final class Proxy implements ISmartcardOpenService {
            /**
             * The remote binder every call transacts on; asBinder returns it so the Proxy can be
             * passed on again.
             */
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public String queryCplc() throws RemoteException {
                // Both Parcels come from Android's pool and go back in the finally block, even
                // when transact throws RemoteException.
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Flag 0 is a two-way call: this thread blocks until the service answers or
                    // the binder fails.
                    remote.transact(TRANSACTION_queryCplc, _data, _reply, 0);
                    // Rethrows an exception the service wrote into the reply; otherwise the string
                    // follows it.
                    _reply.readException();
                    return _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public String preIssueCard(Map params) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // writeMap encodes each key and value with Parcel's generic value writer, so
                    // every entry must be a type that writer supports.
                    _data.writeMap(params);
                    remote.transact(TRANSACTION_preIssueCard, _data, _reply, 0);
                    _reply.readException();
                    return _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public String issueCard(Map params) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeMap(params);
                    remote.transact(TRANSACTION_issueCard, _data, _reply, 0);
                    _reply.readException();
                    return _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public String recharge(Map params) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeMap(params);
                    remote.transact(TRANSACTION_recharge, _data, _reply, 0);
                    _reply.readException();
                    return _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public String queryTrafficCardInfo(String appCode, int type) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Written in the order the Stub reads: appCode, then type.
                    _data.writeString(appCode);
                    _data.writeInt(type);
                    remote.transact(TRANSACTION_queryTrafficCardInfo, _data, _reply, 0);
                    _reply.readException();
                    return _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public String deleteCard(Map params) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeMap(params);
                    // The code sent selects which Stub case runs; the parcel layout is the same as
                    // for the other map calls.
                    remote.transact(TRANSACTION_deleteCard, _data, _reply, 0);
                    _reply.readException();
                    // A null string written by the service comes back as null here.
                    return _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public String checkServiceStatus(Map params) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeMap(params);
                    remote.transact(TRANSACTION_checkServiceStatus, _data, _reply, 0);
                    _reply.readException();
                    return _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public String checkIssueConditions(Map params) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeMap(params);
                    // Same token, map and reply layout as the other map calls, under its own
                    // transaction code.
                    remote.transact(TRANSACTION_checkIssueConditions, _data, _reply, 0);
                    _reply.readException();
                    return _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

        }
    }
}
