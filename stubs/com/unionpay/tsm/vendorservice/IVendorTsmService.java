/*
 * Stand-in for UnionPay's vendor TSM service AIDL: the interface the wallet serves to the UnionPay
 * TSM app, which is not on this machine.
 */
package com.unionpay.tsm.vendorservice;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IVendorTsmService extends IInterface {

    void getCPLC(IVendorTsmCallback callback) throws RemoteException;

    void getDefaultCard(IVendorTsmCallback callback, String aid) throws RemoteException;

    void setDefaultCard(IVendorTsmCallback callback, String aid, Bundle params) throws RemoteException;

    void createSSD(IVendorTsmCallback callback) throws RemoteException;

    void getStatus(IVendorTsmCallback callback) throws RemoteException;

    void activateVendorPay(IVendorTsmCallback callback) throws RemoteException;

    void onlinePaymentVerify(IVendorTsmCallback callback, Bundle params) throws RemoteException;

    void getVersion(IVendorTsmCallback callback) throws RemoteException;

    void addCard(IVendorTsmCallback callback, IVendorTsmProgressCallback progressCallback, Bundle params)
            throws RemoteException;

    void getTrustId(IVendorTsmCallback callback) throws RemoteException;

    /**
     * Unlike an AIDL-generated Stub, this one has no descriptor, asInterface or onTransact, so a
     * Binder call from another process reaches none of the methods.
     */
    abstract class Stub extends Binder implements IVendorTsmService {
        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
