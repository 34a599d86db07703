/*
 * Stand-in for UnionPay's vendor TSM service AIDL: the progress callback the UnionPay TSM app
 * hands in.
 */
package com.unionpay.tsm.vendorservice;

import android.os.IInterface;
import android.os.RemoteException;

public interface IVendorTsmProgressCallback extends IInterface {

    void onProgress(int percentage) throws RemoteException;
}
