/*
 * Groups two view contracts for QR code cards. QrCodeView adds a query-info callback to the
 * card-info, load start, load error and load end callbacks that it shares with QrCodeCardView,
 * though the two interfaces are unrelated types.
 */
package com.nearme.wallet.bus.mvp;

import com.nearme.nfc.domain.transit.rsp.QrCodeCardInfo;
import com.nearme.nfc.domain.transit.rsp.QueryQrCodeInfoRsp;

public final class QrCodeCallbacks {

    public interface QrCodeView extends MvpView {

        public void onQrCodeCardInfo(QrCodeCardInfo qrCodeCardInfo, int qrCodeType, int qrcodeLength);

        public void onQueryQrCodeInfo(QueryQrCodeInfoRsp rsp);

        public void onLoadStart();

        public void onLoadError();

        public void onLoadEnd();
    }

    public interface QrCodeCardView extends MvpView {

        public void onQrCodeCardInfo(QrCodeCardInfo qrCodeCardInfo, int qrCodeType, int qrcodeLength);

        public void onLoadStart();

        public void onLoadError();

        public void onLoadEnd();
    }

}
