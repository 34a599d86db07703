/*
 * Forwards each call on this binder interface to one NfcServiceApi method and passes that method's
 * string straight back to the remote caller. It holds only the references given to its
 * constructor, so any required call order or shared state belongs to the NfcServiceApi
 * implementation.
 */
package com.nearme.wallet.sdk.nfc.service;

import android.content.Context;
import android.os.RemoteException;

import com.jalrovik.wallet.nfc.transit.ISmartcardOpenService2;

import java.util.Map;

/**
 * Calls from another process arrive on binder threads, so the NfcServiceApi instance may be
 * entered by several callers at the same time.
 */
public final class SmartcardOpenService2Stub extends ISmartcardOpenService2.Stub {

    private NfcServiceApi cardService;
    private Context context;

    public SmartcardOpenService2Stub(NfcServiceApi cardServiceIml, Context context) {
        this.cardService = cardServiceIml;
        this.context = context;
    }

    @Override
    public String queryCplc() throws RemoteException {
        // The CPLC query takes no arguments and returns whatever execute() produces.
        return cardService.execute();
    }

    @Override
    public String preIssueCard(Map params) throws RemoteException {
        // The params map arrives as the binder unmarshalled it, and nothing here checks it for
        // null or for expected keys.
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
        // appCode and type are passed on unchanged, with no range check on type at this level.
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
        return cardService.queryRecords(params);
    }

    @Override
    public String transmit(Map params) throws RemoteException {
        // transmit is the one method this interface adds to the set in SmartcardOpenServiceStub,
        // and it is served by queryOrder.
        return cardService.queryOrder(params);
    }
}
