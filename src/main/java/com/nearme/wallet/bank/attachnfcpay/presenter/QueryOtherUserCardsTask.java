/*
 * Once the CPLC has been read, passes it to BankCardOperator.lockOthers, reaching the activity
 * through the runnable, its listener and the presenter.
 */
package com.nearme.wallet.bank.attachnfcpay.presenter;

import com.nearme.nfc.callback.GetCplcTask;
import com.nearme.wallet.bank.base.BankBaseActivity;
import com.nearme.wallet.bank.utils.BankCardOperator;

import java.lang.ref.WeakReference;

final class QueryOtherUserCardsTask extends GetCplcTask {

    final QueryOtherUserCardsRunnable queryOtherUserCardsRunnable;

    QueryOtherUserCardsTask(QueryOtherUserCardsRunnable queryOtherUserCardsRunnable) {
        this.queryOtherUserCardsRunnable = queryOtherUserCardsRunnable;
    }

    /**
     * Needs the presenter's view to still exist and its context to be a BankBaseActivity when the
     * CPLC arrives.
     */
    @Override
    public void onCplcResult(String cplc) {
        //other cards query
        BankCardOperator.getInstance().lockOthers(new WeakReference<BankBaseActivity>((BankBaseActivity) queryOtherUserCardsRunnable.wipeOutQueryListener.presenter.view.getContext()), cplc);
    }
}
