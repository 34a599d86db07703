/*
 * Drives the QR area from an eID session. start opens the session once through the service locator
 * and wires an EidImageCallback into it, and that callback turns the session's bitmaps and errors
 * into PresenterCallback calls. Resume, pause, visibility changes and pay results then start, stop
 * or refresh the session's fetching, and destroy unregisters it from its event bus. Every session
 * call sits behind a null check, so these methods do nothing when start has not run or the service
 * was unavailable.
 */
package com.nearme.wallet.widget;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nearme.common.lib.utils.Views;
import com.nearme.common.util.AppUtil;
import com.nearme.eid.mvp.EidCardOperations;
import com.nearme.eid.mvp.MyQrView;
import com.nearme.wallet.R;
import com.nearme.wallet.eid.util.interfaces.EidOperateService;
import com.nearme.wallet.routing.BusServiceLocator;

final class EidQrPresenter extends BaseQrPresenter {
    private EidImageCallback imageCallback;
    private EidCardOperations eidSession;

    public EidQrPresenter(NfcConsumeQrView.PresenterCallback presenter) {
        super(presenter);
    }


    @Override
    public final void start() {
        // The session is opened only once; if the service was missing last time, eidSession stays
        // null and the next start retries with a fresh callback.
        if (eidSession == null) {
            imageCallback = new EidImageCallback(presenter);
            EidOperateService aidl = BusServiceLocator.getInstance().getEidOperateService(AppUtil.getAppContext());
            if (aidl != null) {
                eidSession = aidl.startSession(imageCallback);
                eidSession.start();
                eidSession.setAppId("1000");
            }
        }
        // Clears the shown code by pushing a null bitmap; imageCallback is set on the first start
        // even when no session could be opened, so this line always has a target.
        imageCallback.showQrCode(null);
    }

    @Override
    public final void bindView(View qrView) {
        // Hides the barcode image outright but makes the hint INVISIBLE so it keeps its space,
        // then applies the eid margin and height dimensions.
        ImageView qr = Views.findViewById(qrView, R.id.image_barcode);
        qr.setVisibility(View.GONE);
        TextView hint = Views.findViewById(qrView, R.id.tv_see_barcode);
        hint.setVisibility(View.INVISIBLE);
        LinearLayout.LayoutParams hintLp = (LinearLayout.LayoutParams) hint.getLayoutParams();
        if (hintLp == null) {
            hintLp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        hintLp.topMargin = AppUtil.getAppContext().getResources().getDimensionPixelSize(R.dimen.eid_qr_top_margin);
        hint.setLayoutParams(hintLp);
        int qrHeight = AppUtil.getAppContext().getResources().getDimensionPixelSize(R.dimen.eid_qr_dimens);
        RelativeLayout.LayoutParams qrLp = (RelativeLayout.LayoutParams) qrView.getLayoutParams();
        if (qrLp == null) {
            qrLp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, qrHeight);
        }
        qrLp.height = qrHeight;
        qrView.setLayoutParams(qrLp);
    }

    @Override
    public final void onResume() {
        if (eidSession != null) {
            eidSession.startFetchTimer();
        }

    }

    @Override
    public final void onPause() {
        if (eidSession != null) {
            eidSession.stopFetchTimer();
        }
    }

    @Override
    public final void onDestroy() {
        if (eidSession != null) {
            eidSession.unregisterEventBus();
        }
    }

    @Override
    public final void setQrVisible(boolean visible, boolean animate) {
        if (eidSession != null) {
            // Auto fetch is turned on only when the code is shown with animation; any other
            // combination, including visible without animation, stops the fetch timer.
            if (visible && animate) {
                eidSession.enableAutoFetch();
            } else {
                eidSession.stopFetchTimer();
            }
        }
    }

    @Override
    public final void onPayResult(String action, String operation, String billId) {
        if (eidSession != null) {
            eidSession.fetchQrCode();
        }
    }

    @Override
    public final String getHint() {
        return AppUtil.getAppContext().getResources().getString(R.string.big_eid_qrcode_hint);
    }

    /**
     * Adapts the session's view interface to PresenterCallback; loading and finish2 are ignored,
     * and errors are reported with code -1.
     */
    final class EidImageCallback implements MyQrView {

        NfcConsumeQrView.PresenterCallback presenter;

        public EidImageCallback(NfcConsumeQrView.PresenterCallback presenter) {
            this.presenter = presenter;
        }

        @Override
        public final void showLoading() {

        }

        @Override
        public final void hideLoading() {

        }

        @Override
        public final void showQrCode(Bitmap bitmap) {
            presenter.onBrOrQrUpdate(null, bitmap, null);
        }

        @Override
        public final void showError(String msg) {
            presenter.onError(-1, msg);
        }

        @Override
        public final void finish2() {

        }

        @Override
        public final Activity getActivity3() {
            // The activity is the one the qr view is attached to.
            return presenter.getActivity();
        }
    }
}
