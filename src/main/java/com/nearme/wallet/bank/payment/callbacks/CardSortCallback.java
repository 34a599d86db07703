/*
 * Runs after the local card table is synced with a fetched card list, reads the stored cards of
 * the presenter's card types back, and decides the view's next step from the first card. An empty
 * list, or a lone card of type "4", ends the flow. Otherwise the first card's status decides what
 * happens: the flow stops, a code is requested through the presenter's onSubmit, or the card's
 * tips are shown. Every view call goes through the presenter's weak reference, which is checked
 * once on entry.
 */
package com.nearme.wallet.bank.payment.callbacks;

import android.text.TextUtils;

import com.nearme.common.lib.utils.LogUtil;
import com.nearme.common.util.ListUtils;
import com.nearme.wallet.CardDbHelper;
import com.nearme.wallet.bank.net.BankConfigHelper;
import com.nearme.wallet.db.NfcCard;
import com.nearme.wallet.db.WalletSPHelper;
import com.nearme.wallet.qp.domain.rsp.PayCardListRspVo;

import java.util.List;

import org.greenrobot.greendao.async.AsyncOperation;
import org.greenrobot.greendao.async.AsyncOperationListener;

final class CardSortCallback implements AsyncOperationListener {
    final PayCardListCallback cardListCallback;
    final PayCardListRspVo result;

    CardSortCallback(PayCardListCallback cardListCallback, PayCardListRspVo payCardListRspVo) {
        this.cardListCallback = cardListCallback;
        this.result = payCardListRspVo;
    }

    @Override
    public void onAsyncOperationCompleted(AsyncOperation asyncOperation) {
        // The view may have been collected or detached while the database work ran; without this
        // check each later mView.get() could return null.
        if (this.cardListCallback.presenter.mView != null && this.cardListCallback.presenter.mView.get() != null) {
            LogUtil.w(QrCodePresenterImpl.TAG, "isCompleted : " + asyncOperation.isCompleted() + " isCompletedSucessfully : " + asyncOperation.isCompletedSucessfully());
            // Cards are read back from the database rather than taken from result, using the same
            // card-type filter that PayCardListCallback passed to the sync.
            List<NfcCard> sortBankCardList = CardDbHelper.getNfcCardsByTypes(BankConfigHelper.getCardTypes(this.cardListCallback.presenter.bankCode, BankConfigHelper.getConfig()));
            if (ListUtils.isNullOrEmpty(sortBankCardList)) {
                this.cardListCallback.presenter.mView.get().onHide();
                this.cardListCallback.presenter.mView.get().onComplete();
                this.cardListCallback.presenter.onDismiss();
            } else {
                this.cardListCallback.presenter.mView.get().onSuccess(sortBankCardList);
                // The status branches run unless the list holds exactly one card whose type is
                // "4", ignoring case. For example, two cards, or one card of type "2", go on to
                // the status checks, while a single type-"4" card takes the else branch below.
                if (sortBankCardList.size() != 1 || !"4".equalsIgnoreCase(sortBankCardList.get(0).getCardType())) {
                    NfcCard bankCard = sortBankCardList.get(0);
                    // A card with a null status gets only onSuccess. A status not tested below
                    // also leaves the view as it is after onCardLoaded.
                    if (bankCard.getCardStatus() != null) {
                        this.cardListCallback.presenter.mView.get().onCardLoaded(bankCard);
                        if ("DELETING".equals(bankCard.getCardStatus()) || "NO_PIN".equals(bankCard.getCardStatus())) {
                            this.cardListCallback.presenter.mView.get().onHide();
                            this.cardListCallback.presenter.mView.get().onCancel();
                            this.cardListCallback.presenter.onDismiss();
                        } else if ("ACTIVE".equals(bankCard.getCardStatus())) {
                            // An empty need-verify value stops the flow with onRetry on the view.
                            // A non-empty one hands the card's type, virtual ref id and QR token
                            // id to onSubmit with type 0, which equals MODE_DEFAULT, then calls
                            // the presenter's onComplete.
                            if (TextUtils.isEmpty(WalletSPHelper.getNeedVerify())) {
                                this.cardListCallback.presenter.mView.get().onHide();
                                this.cardListCallback.presenter.mView.get().onRetry();
                                this.cardListCallback.presenter.onDismiss();
                            } else {
                                this.cardListCallback.presenter.mView.get().onDismiss();
                                this.cardListCallback.presenter.onSubmit(bankCard.getCardType(), bankCard.getVirtualCardRefId(), bankCard.getQrTokenId(), 0);
                                this.cardListCallback.presenter.onComplete();
                            }
                        } else if ("DOWNLOADING".equals(bankCard.getCardStatus()) || "PERSONALIZED".equals(bankCard.getCardStatus()) || "NOT_BINDED".equals(bankCard.getCardStatus())) {
                            // These three statuses hide the view and show the card's tips as the
                            // title instead of requesting a code.
                            this.cardListCallback.presenter.mView.get().onHide();
                            bankCard.getCardStatus();
                            this.cardListCallback.presenter.mView.get().setTitle(bankCard.getTips());
                            this.cardListCallback.presenter.onDismiss();
                        }
                    }
                } else {
                    this.cardListCallback.presenter.mView.get().onHide();
                    this.cardListCallback.presenter.mView.get().onComplete();
                    this.cardListCallback.presenter.onDismiss();
                }
            }
            // Both logs run on every branch, including the empty-list one.
            LogUtil.w(QrCodePresenterImpl.TAG, "getpaystylelist=" + this.result);
            LogUtil.w(QrCodePresenterImpl.TAG, "sortBankCardList=" + sortBankCardList);
        }
    }
}
