/*
 * Drives the QR area through a QrCodePresenterImpl built on the shared PresenterCallback. start
 * creates it once and clears the shown code, and the lifecycle, visibility and pay-result calls
 * forward to it. Unlike the eid presenter, these calls have no null check, so start must run
 * before onResume, onPause, setQrVisible or onPayResult.
 */
package com.nearme.wallet.widget;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nearme.common.lib.utils.Views;
import com.nearme.common.util.AppUtil;
import com.nearme.wallet.R;
import com.nearme.wallet.bank.payment.callbacks.QrCodePresenterImpl;

import org.greenrobot.eventbus.EventBus;

final class PayQrPresenter extends BaseQrPresenter {
    private QrCodePresenterImpl payPresenter;

    public PayQrPresenter(NfcConsumeQrView.PresenterCallback presenter) {
        super(presenter);
    }

    @Override
    public final void start() {
        // Created only on the first start, with fetch enabled and from set to "1000"; later starts
        // reuse it and only clear the code.
        if (payPresenter == null) {
            payPresenter = new QrCodePresenterImpl(presenter);
            payPresenter.fetch = true;
            payPresenter.from = "1000";
        }
        presenter.onBrOrQrUpdate(null, null, null);
    }

    @Override
    public final void bindView(View qrView) {
        ImageView qr = Views.findViewById(qrView, R.id.image_barcode);
        qr.setVisibility(View.VISIBLE);
        TextView hint = Views.findViewById(qrView, R.id.tv_see_barcode);
        hint.setVisibility(View.VISIBLE);
        LinearLayout.LayoutParams hintLp = (LinearLayout.LayoutParams) hint.getLayoutParams();
        if (hintLp == null) {
            hintLp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        hintLp.topMargin = AppUtil.getAppContext().getResources().getDimensionPixelSize(R.dimen.pay_qr_top_margin);
        hint.setLayoutParams(hintLp);
        int qrHeight = AppUtil.getAppContext().getResources().getDimensionPixelSize(R.dimen.pay_qr_dimens);
        RelativeLayout.LayoutParams qrLp = (RelativeLayout.LayoutParams) qrView.getLayoutParams();
        if (qrLp == null) {
            qrLp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, qrHeight);
        }
        qrLp.height = qrHeight;
        qrView.setLayoutParams(qrLp);
    }

    @Override
    public final void onResume() {
        payPresenter.startPolling();
    }

    @Override
    public final void onPause() {
        payPresenter.onHide();
    }

    @Override
    public final void onDestroy() {
        QrCodePresenterImpl payPresenter = this.payPresenter;
        // Unregisters the impl from the default EventBus only if it is currently registered there.
        if (EventBus.getDefault().isRegistered(payPresenter)) {
            EventBus.getDefault().unregister(payPresenter);
        }
    }

    @Override
    public final void setQrVisible(boolean visible, boolean animate) {
        // Only visible-with-animation counts as shown (onComplete); every other combination
        // dismisses.
        if (visible && animate) {
            payPresenter.onComplete();
        } else {
            payPresenter.onDismiss();
        }
    }

    @Override
    public final void onPayResult(String action, String operation, String billId) {
        payPresenter.onSubmit(action, operation, billId, -1);
    }

    @Override
    public final String getHint() {
        // No hint text comes from this presenter.
        return "";
    }
}
