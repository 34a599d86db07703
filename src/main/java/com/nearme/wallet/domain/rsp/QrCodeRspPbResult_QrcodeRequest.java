/*
 * Wraps a QrCodeRsp payload in the NetResponse envelope of a success flag, the data and an
 * ErrorResp, with protostuff tags 1 to 3 as wire numbers. All three are public, settable on their
 * own, and not checked against each other.
 */
package com.nearme.wallet.domain.rsp;

import com.nearme.network.response.ErrorResp;
import com.nearme.network.response.NetResponse;

import io.protostuff.Tag;

public class QrCodeRspPbResult_QrcodeRequest implements NetResponse<QrCodeRsp> {
    @Tag(1)
    public boolean success;

    @Tag(2)
    public QrCodeRsp data;

    @Tag(3)
    public ErrorResp errorResp;

    /**
     * Casts and forwards to the typed setter; a non-QrCodeRsp argument throws ClassCastException,
     * while null is accepted and clears data.
     */
    public void setData(Object data) {
        setData((QrCodeRsp) data);
    }

    @Override
    public QrCodeRsp getData() {
        return data;
    }

    public void setData(QrCodeRsp data) {
        this.data = data;
    }

    @Override
    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    @Override
    public ErrorResp getErrorResp() {
        return errorResp;
    }

    @Override
    public void setErrorResp(ErrorResp errorResp) {
        this.errorResp = errorResp;
    }


    @Override
    public String toString() {
        return "QrCodeRspPbResult_QrcodeRequest{" +
                "success=" + success +
                ", data=" + data +
                ", errorResp=" + errorResp +
                '}';
    }
}
