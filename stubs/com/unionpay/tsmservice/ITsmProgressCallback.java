/*
 * Stand-in for the UnionPay TSM service SDK: the AIDL callback for command progress.
 */
package com.unionpay.tsmservice;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface ITsmProgressCallback extends IInterface {

    void onProgress(int percentage) throws RemoteException;

    abstract class Stub extends Binder implements ITsmProgressCallback {
        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
