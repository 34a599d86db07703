/*
 * Handles the reply to the card-list request that NfcConsumePresenter.loadData sends. On success
 * it stores the returned cards through CardDbHelper.syncNfcCards, limited to the presenter's card
 * types. Only after that asynchronous write finishes does it reselect the first card, activate a
 * pending or cached card, show the result, post an ExitEvent and offer quick start. The
 * presenter's package-private destroyed flag is checked before the write and again after it, since
 * the screen may close in between.
 */
package com.nearme.wallet.nfc.ui;

import com.nearme.common.lib.utils.LogUtil;
import com.nearme.transaction.UiTransactionListener;
import com.nearme.wallet.CardDbHelper;
import com.nearme.wallet.db.WalletSPHelper;
import com.nearme.wallet.event.ExitEvent;
import com.nearme.wallet.qp.domain.rsp.PayCardInfo;
import com.nearme.wallet.qp.domain.rsp.PayCardListRspVo;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.greendao.async.AsyncOperation;
import org.greenrobot.greendao.async.AsyncOperationListener;

final class CardListCallback extends UiTransactionListener<PayCardListRspVo> {

    /**
     * Shared back-reference; its destroyed flag and its view are read on every callback.
     */
    final NfcConsumePresenter presenter;

    CardListCallback(NfcConsumePresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onTransactionSuccessUI(int requestType, int requestCode, Object params, PayCardListRspVo result) {
        if (result == null) {
            LogUtil.w("NfcConsumePresentImpl", "result is null, do nothing");
            return;
        }

        // Checked before storing, so a screen closed before the reply arrived starts no database
        // sync at all.
        if (presenter.destroyed) {
            LogUtil.w("NfcConsumePresentImpl", "view destroyed, do nothing");
            return;
        }

        List<PayCardInfo> payInfos = result.getPayCardList();
        if (payInfos == null) {
            LogUtil.w("NfcConsumePresentImpl", "results is null");
        } else {
            for (PayCardInfo payInfo : payInfos) {
                LogUtil.w("NfcConsumePresentImpl", "payInfo: " + payInfo);
            }
        }

        // A null list is still handed to the sync, together with a copy of the presenter's card
        // types; the listener below runs only once the write has completed.
        CardDbHelper.syncNfcCards(payInfos, presenter.getCardTypes(),
                new AsyncOperationListener() {

                    @Override
                    public void onAsyncOperationCompleted(AsyncOperation operation) {
                        LogUtil.w("NfcConsumePresentImpl", "isCompleted : " + operation.isCompleted()
                                + " isCompletedSucessfully : " + operation.isCompletedSucessfully());

                        if (presenter.destroyed) {
                            // the screen closed while the cards were stored: no card switch for it
                            LogUtil.w("NfcConsumePresentImpl", "view destroyed, do nothing");
                            return;
                        }
                        // onDestroy reselects the first stored card of the stage's types, which
                        // also reloads cardList from the freshly synced rows; fixNewCardActive
                        // searches that list, so this order matters.
                        presenter.onDestroy();
                        presenter.fixNewCardActive();

                        if (presenter.getView() != null) {
                            presenter.getView().showResult(result);
                        }

                        EventBus.getDefault().post(new ExitEvent());
                        presenter.tryOpenQuickStart();

                        // The expand-QR switcher is only changed while it reads "0": it becomes
                        // "2" when an active card exists and otherwise stays "0".
                        if (WalletSPHelper.getExpandQrSwitcher().equals("0")) {
                            WalletSPHelper.setExpandQrSwitcher(CardDbHelper.hasActiveCard() ?
                                    "2" : "0");
                        }
                    }
                });
    }

    @Override
    public void onTransactionFailedUI(int requestType, int requestCode, Object params, Object failReason) {
        super.onTransactionFailedUI(requestType, requestCode, params, failReason);
        LogUtil.e("NfcConsumePresentImpl", "get card list failed, code = " + params + ", reason = " + failReason);
        // Even without a fresh list, a pending new card, pending stage or cached default aid is
        // still activated from the cards already held.
        presenter.fixNewCardActive();

        if (presenter.getView() != null) {
            presenter.getView().hideLoading4();
        }
    }

}
