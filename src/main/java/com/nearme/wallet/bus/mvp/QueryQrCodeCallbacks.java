/*
 * View contract for a QR code info query: the response on success, or the int type and error data
 * on failure.
 */
package com.nearme.wallet.bus.mvp;

import com.nearme.nfc.domain.transit.rsp.QueryQrCodeInfoRsp;

public final class QueryQrCodeCallbacks {

    public interface QueryQrCodeView extends MvpView {

        public void onQueryError(int qrCodeType, Object data);

        public void onQueryQrCodeInfo(QueryQrCodeInfoRsp rsp);
    }

}
