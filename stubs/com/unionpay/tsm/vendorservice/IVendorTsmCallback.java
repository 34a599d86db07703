/*
 * Stand-in for UnionPay's vendor TSM service AIDL: the callback the UnionPay TSM app hands in.
 */
package com.unionpay.tsm.vendorservice;

import android.os.Bundle;
import android.os.IInterface;
import android.os.RemoteException;

public interface IVendorTsmCallback extends IInterface {

    void onResult(Bundle result) throws RemoteException;

    void onError(String errorCode, String errorDesc) throws RemoteException;
}
