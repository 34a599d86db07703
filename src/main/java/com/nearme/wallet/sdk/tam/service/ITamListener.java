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
        static final int TRANSACTION_onCallback = 1;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static ITamListener asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface queryLocalInterface = binder.queryLocalInterface(DESCRIPTOR);
            return (queryLocalInterface == null || !(queryLocalInterface instanceof ITamListener)) ? new ListenerProxy(binder) : (ITamListener) queryLocalInterface;
        }

        @Override
        public boolean onTransact(int i, Parcel parcel, Parcel parcel2, int i2) throws RemoteException {
            if (i != 1) {
                if (i != 1598968902) {
                    return super.onTransact(i, parcel, parcel2, i2);
                }
                parcel2.writeString(DESCRIPTOR);
                return true;
            }
            parcel.enforceInterface(DESCRIPTOR);
            onCallback(parcel.readInt(), parcel.readString());
            parcel2.writeNoException();
            return true;
        }

        public static boolean setDefaultImpl(ITamListener iDownloadListener) {
            if (ListenerProxy.defaultImpl != null || iDownloadListener == null) {
                return false;
            }
            ListenerProxy.defaultImpl = iDownloadListener;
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
                Parcel instance = Parcel.obtain();
                Parcel instance2 = Parcel.obtain();
                try {
                    instance.writeInterfaceToken(DESCRIPTOR);
                    instance.writeInt(result);
                    instance.writeString(error);
                    boolean transact = this.remote.transact(1, instance, instance2, 0);
                    if (!transact && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().onCallback(result, error);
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
