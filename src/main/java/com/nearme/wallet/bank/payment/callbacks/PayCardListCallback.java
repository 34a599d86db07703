/*
 * Receives the pay-card list reply and passes its cards to CardDbHelper.syncNfcCards, filtered by
 * the card types for the presenter's bankCode. A CardSortCallback continues once the sync
 * completes. A failure hides the view and forwards the error.
 */
package com.nearme.wallet.bank.payment.callbacks;

import com.nearme.transaction.UiTransactionListener;
import com.nearme.wallet.CardDbHelper;
import com.nearme.wallet.bank.net.BankConfigHelper;
import com.nearme.wallet.qp.domain.rsp.PayCardListRspVo;

final class PayCardListCallback extends UiTransactionListener<PayCardListRspVo> {
    final QrCodePresenterImpl presenter;

    PayCardListCallback(QrCodePresenterImpl presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onTransactionSuccessUI(int type, int flag, Object data, PayCardListRspVo result) {
        // A null result does nothing, leaving the view as it was.
        if (result != null) {
            CardDbHelper.syncNfcCards(result.getPayCardList(), BankConfigHelper.getCardTypes(this.presenter.bankCode, BankConfigHelper.getConfig()), new CardSortCallback(this, result));
        }
    }

    @Override
    public void onTransactionFailedUI(int type, int flag, Object data, Object result) {
        if (this.presenter.mView != null && this.presenter.mView.get() != null) {
            this.presenter.mView.get().onHide();
            // The extra object is cast to Integer before it reaches the view.
            this.presenter.mView.get().onResult((Integer) data, result);
        }
    }
}
