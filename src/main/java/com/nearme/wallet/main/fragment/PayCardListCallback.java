/*
 * Handles the response to the fragment's requestPayCardList. With a non-null body it passes the
 * card list to CardDbHelper.syncNfcCards and defers the rest of the work to PayCardSyncCallback,
 * which runs when that sync completes. On failure it refreshes the adapter's abreast section. If a
 * guided login is pending and the user is logged in, it also posts a LoadBankCardCallBackEvent
 * carrying false.
 */
package com.nearme.wallet.main.fragment;

import com.nearme.common.util.AppUtil;
import com.nearme.transaction.UiTransactionListener;
import com.nearme.wallet.account.LoadBankCardCallBackEvent;
import com.nearme.wallet.account.AccountUtils;
import com.nearme.wallet.bank.net.BankCardTypeConfig;
import com.nearme.wallet.bank.payment.GuidePageActivity;
import com.nearme.wallet.CardDbHelper;
import com.nearme.wallet.qp.domain.rsp.PayCardListRspVo;

import org.greenrobot.eventbus.EventBus;

final class PayCardListCallback
extends UiTransactionListener {
    final WalletIndexFragment fragment;

    PayCardListCallback(WalletIndexFragment walletIndexFragment) {
        this.fragment = walletIndexFragment;
    }

    @Override
    public final void onTransactionSuccessUI(int n2, int n3, Object object, Object result) {
        PayCardListRspVo payCardListRspVo = (PayCardListRspVo) result;
        super.onTransactionSuccessUI(n2, n3, object, payCardListRspVo);
        // A null body skips the sync. On this path the adapter is not refreshed and no login event
        // is posted.
        if (payCardListRspVo != null) {
            CardDbHelper.syncNfcCards(payCardListRspVo.getPayCardList(), BankCardTypeConfig.getTypes(), new PayCardSyncCallback(this, payCardListRspVo));
        }
    }

    @Override
    public final void onTransactionFailedUI(int n2, int n3, Object object, Object object2) {
        super.onTransactionFailedUI(n2, n3, object, object2);
        if (this.fragment.indexAdapter != null) {
            this.fragment.indexAdapter.notifyAbreastChanged();
        }
        if (GuidePageActivity.isLoginPending() && AccountUtils.checkLogin(AppUtil.getAppContext())) {
            EventBus.getDefault().post(new LoadBankCardCallBackEvent(false));
        }
    }
}
