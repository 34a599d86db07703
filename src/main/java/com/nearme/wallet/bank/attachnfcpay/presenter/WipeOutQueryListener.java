/*
 * Receives the exception-card query started in openNextPage. A true result, which the log
 * describes as a card without a PIN, sends the presenter to its wipe-out prompt; false schedules
 * QueryOtherUserCardsRunnable one second later on the main thread; a failure shows the write-card
 * error. Nothing happens once the presenter's view is gone.
 */
package com.nearme.wallet.bank.attachnfcpay.presenter;

import com.nearme.common.lib.utils.LogUtil;
import com.nearme.transaction.UiTransactionListener;
import com.nearme.wallet.utils.ThreadUtils;

final class WipeOutQueryListener extends UiTransactionListener {

    final CupNfcDeviceLoadingPresenter presenter;

    WipeOutQueryListener(final CupNfcDeviceLoadingPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onTransactionSuccessUI(int pid, int status, Object attachObj, Object result) {
        // The result is unboxed as a boolean, so the query must deliver a non-null Boolean.
        boolean hasNoPinCard = (boolean) result;
        super.onTransactionSuccessUI(pid, status, attachObj, result);
        if (presenter.view != null) {
            if (hasNoPinCard) {
                LogUtil.w("CupNfcDeviceLoadingImpl", "has no pin card,we need wipe out.");
                presenter.initCupTools();
            } else {
                // 查询其他用户的卡
                ThreadUtils.postToMainDelayed(new QueryOtherUserCardsRunnable(this), 1000L);
            }
        }
    }

    //查询失败
    @Override
    public void onTransactionFailedUI(int pid, int error, Object attachObj,
        Object result) {
        super.onTransactionFailedUI(pid, error, attachObj, result);
        if (presenter.view == null) {
            return;
        }
        if (result != null) {
            String s = (String) result;
            LogUtil.w("CupNfcDeviceLoadingImpl", "query interface weather need wipeout (no pin) occurs exception.:" + s);
        }
        presenter.showWriteCardError("query interface weather need wipeout (no pin) occurs exception.");
    }
}
