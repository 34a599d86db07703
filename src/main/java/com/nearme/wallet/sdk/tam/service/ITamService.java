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
            return (queryLocalInterface == null || !(queryLocalInterface instanceof ITamService)) ? new ServiceProxy(iBinder) : (ITamService) queryLocalInterface;
        }

        @Override
        public boolean onTransact(int i, Parcel parcel, Parcel parcel2, int i2) throws RemoteException {
            if (i != 1) {
                if (i != 2) {
                    if (i != 3) {
                        if (i != 1598968902) {
                            return super.onTransact(i, parcel, parcel2, i2);
                        }
                        parcel2.writeString(DESCRIPTOR);
                        return true;
                    }
                    parcel.enforceInterface(DESCRIPTOR);
                    unRegisterListener(ITamListener.Stub.asInterface(parcel.readStrongBinder()));
                    parcel2.writeNoException();
                    return true;
                }
                parcel.enforceInterface(DESCRIPTOR);
                registerListener(ITamListener.Stub.asInterface(parcel.readStrongBinder()));
                parcel2.writeNoException();
                return true;
            }
            parcel.enforceInterface(DESCRIPTOR);
            getTam(parcel.readHashMap(getClass().getClassLoader()));
            parcel2.writeNoException();
            return true;
        }

        public static boolean setDefaultImpl(ITamService iAccountService) {
            if (ServiceProxy.defaultImpl != null || iAccountService == null) {
                return false;
            }
            ServiceProxy.defaultImpl = iAccountService;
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
                Parcel instance = Parcel.obtain();
                Parcel instance2 = Parcel.obtain();
                try {
                    instance.writeInterfaceToken(DESCRIPTOR);
                    instance.writeMap(map);
                    boolean transact = this.remote.transact(1, instance, instance2, 0);
                    if (!transact && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().getTam(map);
                    } else {
                        instance2.readException();
                    }
                } finally {
                    instance2.recycle();
                    instance.recycle();
                }
            }

            @Override
            public final void registerListener(ITamListener listener) throws RemoteException {
                Parcel instance = Parcel.obtain();
                Parcel instance2 = Parcel.obtain();
                try {
                    instance.writeInterfaceToken(DESCRIPTOR);
                    if (listener == null) {
                        instance.writeStrongBinder((IBinder) null);
                    } else {
                        instance.writeStrongBinder(listener.asBinder());
                    }
                    boolean transact = this.remote.transact(2, instance, instance2, 0);
                    if (!transact && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().registerListener(listener);
                    } else {
                        instance2.readException();
                    }
                } finally {
                    instance2.recycle();
                    instance.recycle();
                }
            }

            @Override
            public final void unRegisterListener(ITamListener listener) throws RemoteException {
                Parcel instance = Parcel.obtain();
                Parcel instance2 = Parcel.obtain();
                try {
                    instance.writeInterfaceToken(DESCRIPTOR);
                    if (listener == null) {
                        instance.writeStrongBinder((IBinder) null);
                    } else {
                        instance.writeStrongBinder(listener.asBinder());
                    }
                    boolean transact = this.remote.transact(3, instance, instance2, 0);
                    if (!transact && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().unRegisterListener(listener);
                    } else {
                        instance2.readException();
                    }
                } finally {
                    instance2.recycle();
                    instance.recycle();
                }
            }
        }
    }
}
