/*
 * Contract for a QR area presenter: set up by start and bindView, then driven by lifecycle,
 * visibility and pay-result events.
 */
package com.nearme.wallet.widget;

import android.view.View;

public interface QrPresenter {

    void start();

    void bindView(View qrView);

    void onResume();

    void onPause();

    void onDestroy();

    void setQrVisible(boolean visible, boolean animate);

    void onPayResult(String action, String operation, String billId);

    String getHint();
}
