/*
 * Drives the NFC card detail screen. loadCard stores cardId and deviceCardId and requests card
 * details, which detailCallback passes to showData. execute opens the exception-card flow, keyed
 * by cardId when the device feature is enabled and by deviceCardId otherwise. onStart and onStop
 * register and unregister with EventBus, so the two subscriber methods can close the page only
 * between those calls. deleteCallback handles a delete response: it removes the local record, then
 * toasts and finishes on result code "0000" and otherwise shows the error, recording statistics
 * either way.
 */
package com.nearme.wallet.bank.payment.carddetail;

import com.nearme.common.lib.utils.LogUtil;
import com.nearme.common.util.AppUtil;
import com.nearme.network.RequestDispatcher;
import com.nearme.transaction.UiTransactionListener;
import com.nearme.utils.DeviceFeatures;
import com.nearme.wallet.CardDbHelper;
import com.nearme.wallet.bank.R;
import com.nearme.wallet.bank.event.EventWrongCardDeleteSuccess;
import com.nearme.wallet.bank.helper.BankExceptionCardHelper;
import com.nearme.wallet.bank.net.NfcBankCardDetailRequest;
import com.nearme.wallet.event.IndexEvent;
import com.nearme.wallet.qp.domain.req.CardDetailReqVo;
import com.nearme.wallet.qp.domain.rsp.CardDetailRspVo;
import com.nearme.wallet.qp.domain.rsp.DeleteQrRspVo;
import com.nearme.wallet.statistic.AppStatisticManager;
import com.nearme.wallet.utils.ToastUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public final class NfcCardDetailPresenter extends CardDetailBasePresenter {

    /**
     * Both ids are assigned in loadCard; execute and deleteCallback read them later, so they are
     * null until loadCard has run.
     */
    private String cardId;
    String deviceCardId;

    public NfcCardDetailPresenter(CardDetailContract.CardDetailView viewRef) {
        super(viewRef);
    }

    private UiTransactionListener<CardDetailRspVo> detailCallback = new UiTransactionListener() {
        @Override
        public void onTransactionSuccessUI(int tranId, int requestSerialCode, Object code, Object result) {
            //查询卡详情
            CardDetailRspVo cardDetailRspVo = (CardDetailRspVo) result;
            LogUtil.w("NfcCardDetailPresentImp", "result = " + cardDetailRspVo);
            if (viewRef.get() != null) {
                viewRef.get().showData(cardDetailRspVo);
            }
        }

        @Override
        public void onTransactionFailedUI(int tranId, int requestSerialCode, Object code, Object msg) {
            // The base listener's failure handling runs first, then the view shows the error if it
            // still exists.
            super.onTransactionFailedUI(tranId, requestSerialCode, code, msg);
            if (viewRef.get() != null) {
                viewRef.get().showError(msg);
            }
            LogUtil.w("NfcCardDetailPresentImp", "code = " + code + ", failedReason = " + msg);
        }
    };

    @Override
    public void loadCard(CardDetailContract.CardDetailParams params) {
        cardId = params.cardId;
        deviceCardId = params.deviceCardId;
        if (viewRef.get() != null) {
            // The request is built and sent even if either id in params is null.
            CardDetailReqVo req = new CardDetailReqVo(cardId, deviceCardId);
            NfcBankCardDetailRequest cardRequest = new NfcBankCardDetailRequest(req);
            RequestDispatcher.getInstance(AppUtil.getAppContext());
            RequestDispatcher.execute(cardRequest, detailCallback);
        }
    }

    @Override
    public void execute() {
        if (viewRef.get() != null) {
            // When the feature is enabled, only cardId is used. A null cardId opens nothing and
            // returns without falling back to deviceCardId.
            if (DeviceFeatures.Holder.INSTANCE.isFeatureEnabled()) {
                if (cardId != null) {
                    BankExceptionCardHelper.startByRefId(viewRef.get().getActivity(), cardId);
                }
                return;
            }
            BankExceptionCardHelper.startByQrTokenId(viewRef.get().getActivity(), deviceCardId);
        }
    }

    @Override
    public void onStart() {
        // The isRegistered check makes repeated onStart calls register the presenter only once.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onStop() {
        // Guarded the same way, so onStop without an earlier onStart does nothing.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    private UiTransactionListener<DeleteQrRspVo> deleteCallback = new UiTransactionListener() {
        @Override
        public void onTransactionSuccessUI(int tranId, int requestSerialCode, Object code, Object result) {
            //删除成功，需要删除本地的数据
            DeleteQrRspVo deleteQrRspVo = (DeleteQrRspVo) result;
            LogUtil.w("NfcCardDetailPresentImp", "tsm=deleteCardFromNfc success-----" + deleteQrRspVo);
            // The local record is removed before the view check, so it happens even if the view is
            // gone or the result code is not "0000".
            CardDbHelper.deleteNfcCardByQrTokenId(deviceCardId);

            if (deleteQrRspVo != null && viewRef.get() != null) {
                viewRef.get().hideLoading();
                viewRef.get().dismissDialog();
                // A null result code counts as failure and goes to showError with the result
                // message.
                if (deleteQrRspVo.getResultCode() != null && deleteQrRspVo.getResultCode().equals("0000")) {
                    ToastUtils.showToast(AppUtil.getAppContext().getString(com.nearme.wallet.bank.R.string.nfc_remove_success_tips));
                    viewRef.get().finishPage();
                    AppStatisticManager.getInstance().onBankPopViewClick("10015", "pop2",AppUtil.getAppContext().getString(com.nearme.wallet.bank.R.string.delete_bankcard),"view1", AppUtil.getAppContext().getString(R.string.delete_bankcard),"success");
                } else {
                    viewRef.get().showError(deleteQrRspVo.getResultMessage());
                    AppStatisticManager.getInstance().onBankPopViewClick("10015", "pop2",AppUtil.getAppContext().getString(com.nearme.wallet.bank.R.string.delete_bankcard),"view1", AppUtil.getAppContext().getString(R.string.delete_bankcard),"fail:"+deleteQrRspVo.getResultMessage());
                }
            }
        }

        @Override
        public void onTransactionFailedUI(int tranId, int requestSerialCode, Object code, Object msg) {
            // The toast and statistics run before the view check, so they happen even after the
            // view is gone; the statistic carries "fail:" plus msg.
            ToastUtils.showToast(AppUtil.getAppContext().getString(com.nearme.wallet.bank.R.string.nfc_remove_success_tips));
            AppStatisticManager.getInstance().onBankPopViewClick("10015", "pop2",AppUtil.getAppContext().getString(com.nearme.wallet.bank.R.string.delete_bankcard),"view1", AppUtil.getAppContext().getString(R.string.delete_bankcard),"fail:"+msg);
            if (viewRef.get() != null) {
                viewRef.get().hideLoading();
                viewRef.get().dismissDialog();
                // With a null msg, only loading and the dialog are cleared, with no error shown
                // and nothing logged.
                if (msg != null) {
                    String resultMsg = (String) msg;
                    viewRef.get().showError(msg);
                    LogUtil.w("NfcCardDetailPresentImp", "tsm=deleteCardFromNfc fail-----" + resultMsg);
                }
            }
        }
    };

    /**
     * 监听卡片删除事件，删除成功后关闭当前的页面
     *
     * @param nfcEvent nfc events
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receiveCardDetelted(IndexEvent nfcEvent) {
        // Only an IndexEvent whose index is 0 closes the page; other indexes are ignored.
        if (viewRef.get() != null && nfcEvent.index == 0) {
            viewRef.get().finishPage();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receivceQrWrongCardDeleteSuccess(EventWrongCardDeleteSuccess event) {
        if (viewRef.get() != null) {
            viewRef.get().finishPage();
        }
    }
}
