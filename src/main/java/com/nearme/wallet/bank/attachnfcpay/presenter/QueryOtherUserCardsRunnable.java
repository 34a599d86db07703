/*
 * Posted by WipeOutQueryListener to the main thread with a one-second delay; running it starts
 * QueryOtherUserCardsTask, which reads the CPLC and queries other users' cards.
 */
package com.nearme.wallet.bank.attachnfcpay.presenter;

import com.nearme.common.lib.utils.LogUtil;

final class QueryOtherUserCardsRunnable implements Runnable {

    final WipeOutQueryListener wipeOutQueryListener;

    QueryOtherUserCardsRunnable(final WipeOutQueryListener wipeOutQueryListener) {
        this.wipeOutQueryListener = wipeOutQueryListener;
    }


    @Override
    public void run() {
        LogUtil.w("CupNfcDeviceLoadingImpl", "start query exist other user's cards.");
        new QueryOtherUserCardsTask(this).start();
    }
}
