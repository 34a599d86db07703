/*
 * Defines the binder contract for six eID calls and both of its ends, in the layout Android AIDL
 * code uses. A caller gets an IeIDSignEngine from asInterface: in-process it is the Stub subclass
 * itself, otherwise it is a Proxy2. The proxy writes the interface token and any argument into a
 * Parcel, sends it under a transaction code, and reads back an exception marker, a presence int
 * and an optional RespParams. Stub.onTransact is the receiving end: it checks the token,
 * dispatches on the code and writes the reply in that same order.
 */
package cn.telvotec.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Every method returns a RespParams that may be null; a null result crosses the binder as a 0
 * presence int.
 */
public interface IeIDSignEngine extends IInterface {

    RespParams eIDAvailable(String path) throws RemoteException;

    RespParams createeID() throws RemoteException;

    RespParams geteIDDigitalId() throws RemoteException;

    RespParams geteIDInfo() throws RemoteException;

    RespParams sign(String data) throws RemoteException;

    RespParams getVersion() throws RemoteException;

    public static abstract class Stub extends Binder implements IeIDSignEngine {

        /**
         * Every proxy call writes this string first and enforceInterface checks it on receipt, so
         * both ends must use exactly this value; it is also the answer to the interface query
         * code.
         */
        private static final String DESCRIPTOR = "cn.telvotec.service.IeIDSignEngine";
        /**
         * Codes 1 to 6 name the proxy transactions, and onTransact switches on the same literal
         * numbers, so renumbering only one side sends calls to the wrong method.
         */
        static final int TRANSACTION_eIDAvailable = 1;
        static final int TRANSACTION_createeID = 2;
        static final int TRANSACTION_geteIDDigitalId = 3;
        static final int TRANSACTION_geteIDInfo = 4;
        static final int TRANSACTION_sign = 5;
        static final int TRANSACTION_getVersion = 6;

        public Stub() {
            // Tying this object to DESCRIPTOR is what lets queryLocalInterface find it in the same
            // process.
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * A null binder yields null. A binder from this process yields the local object, so calls
         * become direct Java calls with no parceling. Any other binder is wrapped in a new Proxy2.
         */
        public static IeIDSignEngine asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface iface = binder.queryLocalInterface(DESCRIPTOR);
            if (iface != null && iface instanceof IeIDSignEngine) {
                return (IeIDSignEngine) iface;
            } else {
                return new IeIDSignEngine.Stub.Proxy2(binder);
            }
        }

        @Override
        public boolean onTransact(int i, Parcel data, Parcel reply, int flags) throws android.os.RemoteException {
            switch (i) {
                case 1:
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0_1 = data.readString();
                    RespParams res1 = eIDAvailable(_arg0_1);
                    // The reply is always the no-exception marker, then either 1 followed by the
                    // RespParams fields or a lone 0 for null; Proxy2 reads it back in this order.
                    reply.writeNoException();
                    if (res1 != null) {
                        reply.writeInt(1);
                        // Flag 1 is Parcelable.PARCELABLE_WRITE_RETURN_VALUE, marking this as a
                        // return value; RespParams.writeToParcel ignores the flag.
                        res1.writeToParcel(reply, 1);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                case 2:
                    data.enforceInterface(DESCRIPTOR);
                    RespParams res2 = createeID();
                    reply.writeNoException();
                    if (res2 != null) {
                        reply.writeInt(1);
                        res2.writeToParcel(reply, 1);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                case 3:
                    data.enforceInterface(DESCRIPTOR);
                    RespParams res3 = geteIDDigitalId();
                    reply.writeNoException();
                    if (res3 != null) {
                        reply.writeInt(1);
                        res3.writeToParcel(reply, 1);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                case 4:
                    data.enforceInterface(DESCRIPTOR);
                    RespParams res4 = geteIDInfo();
                    reply.writeNoException();
                    if (res4 != null) {
                        reply.writeInt(1);
                        res4.writeToParcel(reply, 1);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                case 5:
                    data.enforceInterface(DESCRIPTOR);
                    // sign, like eIDAvailable, reads one string argument; the other four cases
                    // take no arguments.
                    String _arg0_5 = data.readString();
                    RespParams res5 = sign(_arg0_5);
                    reply.writeNoException();
                    if (res5 != null) {
                        reply.writeInt(1);
                        res5.writeToParcel(reply, 1);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                case 6:
                    data.enforceInterface(DESCRIPTOR);
                    RespParams res6 = getVersion();
                    reply.writeNoException();
                    if (res6 != null) {
                        reply.writeInt(1);
                        res6.writeToParcel(reply, 1);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                // 1598968902 is IBinder.INTERFACE_TRANSACTION, the system query for a binder's
                // descriptor, and it is answered without a token check.
                case 1598968902:
                    reply.writeString(DESCRIPTOR);
                    return true;
                default:
                    // Binder.onTransact returns false for codes it does not know, and that false
                    // is what lets a proxy fall back to the default implementation.
                    return super.onTransact(i, data, reply, flags);
            }
        }

        /**
         * Stands in for a binder in another process. Each call blocks until the remote method has
         * returned its reply.
         */
        static final class Proxy2 implements IeIDSignEngine {

            /**
             * A single static shared by all proxies and set once through setDefaultImpl; a proxy
             * uses it only when transact returns false.
             */
            public static IeIDSignEngine defaultImpl;

            private IBinder remote;

            Proxy2(IBinder iBinder) {
                remote = iBinder;
            }

            @Override
            public final IBinder asBinder() {
                return remote;
            }

            @Override
            public final RespParams eIDAvailable(String _arg0) throws RemoteException {
                // Parcels come from a system pool and must be recycled. The finally block does
                // this on every path, including the early fallback return and thrown exceptions.
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                RespParams _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(_arg0);
                    // Flag 0 makes this a two-way call. If it returns false and a default
                    // implementation is set, the same argument is rerouted to that implementation;
                    // if none is set, the reply is read as usual.
                    if (!remote.transact(Stub.TRANSACTION_eIDAvailable, _data,
                            _reply, 0) && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().eIDAvailable(_arg0);
                    }
                    // readException rethrows an exception reported by the remote side. The
                    // presence int then chooses between unparceling through CREATOR and null. For
                    // example, a remote onError that left the result empty arrives as 0, so this
                    // returns null.
                    _reply.readException();
                    if (_reply.readInt() != 0) {
                        _result = RespParams.CREATOR.createFromParcel(_reply);
                    } else {
                        _result = null;
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public final RespParams createeID() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                RespParams _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Same sequence as eIDAvailable, but nothing follows the token. The other
                    // no-argument proxies below differ only in their code and fallback method.
                    if (!remote.transact(Stub.TRANSACTION_createeID, _data,
                            _reply, 0) && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().createeID();
                    }
                    _reply.readException();
                    if (_reply.readInt() != 0) {
                        _result = RespParams.CREATOR.createFromParcel(_reply);
                    } else {
                        _result = null;
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public final RespParams geteIDDigitalId() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                RespParams _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if (!remote.transact(Stub.TRANSACTION_geteIDDigitalId, _data, _reply, 0) && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().geteIDDigitalId();
                    }
                    _reply.readException();
                    if (_reply.readInt() != 0) {
                        _result = RespParams.CREATOR.createFromParcel(_reply);
                    } else {
                        _result = null;
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public final RespParams geteIDInfo() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                RespParams _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if (!remote.transact(Stub.TRANSACTION_geteIDInfo, _data, _reply, 0)
                            && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().geteIDInfo();
                    }
                    _reply.readException();
                    if (_reply.readInt() != 0) {
                        _result = RespParams.CREATOR.createFromParcel(_reply);
                    } else {
                        _result = null;
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public final RespParams sign(String _arg0) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                RespParams _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // The data string is the only argument, matching the single readString in case
                    // 5 of onTransact.
                    _data.writeString(_arg0);
                    if (!remote.transact(Stub.TRANSACTION_sign, _data, _reply, 0)
                            && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().sign(_arg0);
                    }
                    _reply.readException();
                    if (_reply.readInt() != 0) {
                        _result = RespParams.CREATOR.createFromParcel(_reply);
                    } else {
                        _result = null;
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public final RespParams getVersion() throws android.os.RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                RespParams _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if (!remote
                            .transact(Stub.TRANSACTION_getVersion, _data, _reply, 0)
                            && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().getVersion();
                    }
                    _reply.readException();
                    if (0 != _reply.readInt()) {
                        _result = RespParams.CREATOR.createFromParcel(_reply);
                    } else {
                        _result = null;
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }
        }

        /**
         * Only the first non-null implementation is accepted. Later calls, or a null argument,
         * leave the current one in place and return false.
         */
        public static boolean setDefaultImpl(IeIDSignEngine impl) {
            if (Stub.Proxy2.defaultImpl == null && impl != null) {
                Stub.Proxy2.defaultImpl = impl;
                return true;
            }
            return false;
        }

        /**
         * Returns null until setDefaultImpl has succeeded.
         */
        public static IeIDSignEngine getDefaultImpl() {
            return Stub.Proxy2.defaultImpl;
        }

        @Override
        public IBinder asBinder() {
            // The Stub is its own binder, which is the object IeIDServiceEngine.onBind hands out.
            return this;
        }
    }
}
