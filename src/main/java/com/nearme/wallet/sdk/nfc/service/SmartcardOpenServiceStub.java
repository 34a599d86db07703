/*
 * Binds the eight-method smartcard binder interface to an NfcServiceApi. Each method forwards its
 * arguments unchanged to one service method and returns that method's string.
 */
package com.nearme.wallet.sdk.nfc.service;

import android.content.Context;
import android.os.RemoteException;

import java.util.Map;

/**
 * Binder threads can run these methods at the same time, so any locking has to happen in the
 * NfcServiceApi implementation.
 */
public final class SmartcardOpenServiceStub extends ISmartcardOpenService.Stub {

    private NfcServiceApi cardService;
    private Context context;

    public SmartcardOpenServiceStub(NfcServiceApi cardServiceIml, Context context){
        this.cardService = cardServiceIml;
        this.context = context;
    }

    @Override
    public String queryCplc() throws RemoteException {
        // A CPLC request with no arguments is answered by execute().
        return cardService.execute();
    }

    @Override
    public String preIssueCard(Map params) throws RemoteException {
        // Map arguments are forwarded as received, including null.
        return cardService.executeWithParams(params);
    }

    @Override
    public String issueCard(Map params) throws RemoteException {
        return cardService.queryBalance(params);
    }

    @Override
    public String recharge(Map params) throws RemoteException {
        return cardService.queryCardInfo(params);
    }

    @Override
    public String queryTrafficCardInfo(String appCode, int type)
            throws RemoteException {
        // The code and the integer type go through without validation.
        return cardService.queryWithCode(appCode, type);
    }

    @Override
    public String deleteCard(Map params) throws RemoteException {
        return cardService.queryStatus(params);
    }

    @Override
    public String checkServiceStatus(Map params) throws RemoteException {
        return cardService.queryDetail(params);
    }

    @Override
    public String checkIssueConditions(Map params) throws RemoteException {
        // The issue-condition check is answered by queryRecords. This interface has no transmit
        // method.
        return cardService.queryRecords(params);
    }
}
