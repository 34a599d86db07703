/*
 * Stand-in for the UnionPay TSM service SDK (the UnionPay TSM app is not on this machine): the
 * AIDL callback its calls answer through.
 */
package com.unionpay.tsmservice;

import android.os.Bundle;
import android.os.IInterface;
import android.os.RemoteException;

public interface ITsmCallback extends IInterface {

    void onResult(Bundle result) throws RemoteException;

    void onError(String errorCode, String errorDesc) throws RemoteException;
}
