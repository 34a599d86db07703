/*
 * Receives the swipe-notice reply that NfcConsumePresenter.loadTrafficDiscountInfo requests, and
 * passes a non-null result to the view only while the presenter is not destroyed and still has a
 * view. The three failure callbacks only log, and the auth result is ignored.
 */
package com.nearme.wallet.nfc.ui;

import com.nearme.common.lib.utils.LogUtil;
import com.nearme.network.AuthTransactionListener;
import com.nearme.wallet.domain.rsp.ListSwipeNoticeRsp;

final class SwipeNoticeListener extends AuthTransactionListener<ListSwipeNoticeRsp> {

    final NfcConsumePresenter presenter;

    SwipeNoticeListener(NfcConsumePresenter presenter) {
        this.presenter = presenter;
    }

    /**
     * Auth results are ignored; only onSuccess can reach the view.
     */
    @Override
    public void onAuthResult(boolean result) {

    }

    @Override
    public void onSuccess(int callbackCode, ListSwipeNoticeRsp result) {
        LogUtil.w("NfcConsumePresentImpl", "get Notice onSuccess code = " + callbackCode);
        // All three checks must pass; a reply that arrives after refresh is dropped even when it
        // is non-null.
        if (result != null && !presenter.destroyed && presenter.getView() != null) {
            presenter.getView().showResult(result);
        }
    }

    @Override
    public void onFailureDispatch(int callbackCode, Object result) {
        LogUtil.w("NfcConsumePresentImpl", "get Notice onFail code = " + callbackCode + "msg = " + result);
    }

    @Override
    public void onFailure(int statusCode, String msg) {
        LogUtil.w("NfcConsumePresentImpl", "get Notice onNetError code = " + statusCode + "msg = " + msg);
    }

    @Override
    public void onFailureUI(boolean callbackResult, int callbackCode, Object result, String errorContent) {
        LogUtil.w("NfcConsumePresentImpl", "get Notice onInnerError code = " + callbackCode + "msg = " + result);
    }
}
