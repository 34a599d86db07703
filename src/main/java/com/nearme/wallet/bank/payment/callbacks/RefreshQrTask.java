/*
 * A Timer task that onShow schedules every minute; while the presenter's fetch flag is set, it
 * replays the last onSubmit arguments to request a fresh code.
 */
package com.nearme.wallet.bank.payment.callbacks;

import com.nearme.common.lib.utils.LogUtil;

import java.util.TimerTask;

final class RefreshQrTask extends TimerTask {
    final QrCodePresenterImpl presenter;

    RefreshQrTask(QrCodePresenterImpl presenter) {
        this.presenter = presenter;
    }

    @Override
    public void run() {
        if (this.presenter.fetch) {
            LogUtil.d(QrCodePresenterImpl.TAG, "startFetchQrTimer");
            this.presenter.onSubmit(this.presenter.cardType, this.presenter.refNum, this.presenter.qrTokenId, this.presenter.mType);
        }
    }
}
