/*
 * View contract for QR code info uploads: the update response, the upload request with its type as
 * a string, and errors keyed by an int type.
 */
package com.nearme.wallet.bus.mvp;

import com.nearme.nfc.domain.transit.req.UploadQrCodeInfoReq;
import com.nearme.nfc.domain.transit.rsp.UpdateQrCodeInfoRsp;

public final class UploadQrCodeCallbacks {

    public interface UploadQrCodeView extends MvpView {

        public void onUpdateQrCodeInfo(UpdateQrCodeInfoRsp rsp);

        public void onUploadQrCodeInfo(String qrCodeType, UploadQrCodeInfoReq req);

        public void onUploadError(int qrCodeType, Object data);
    }


}
