/*
 * Describes a POST call that uploads an UploadQrCodeInfoReq as protobuf to the
 * upload-shift-qrcode-info endpoint and expects an UpdateQrCodeInfoRsp. The listener is fixed at
 * construction and is only readable through getRspCallback.
 */
package com.nearme.wallet.bus.net;

import com.nearme.annotation.ModuleBinding;
import com.nearme.network.AuthTransactionListener;
import com.nearme.network.WalletPostRequest;
import com.nearme.network.internal.NetRequestBody;
import com.nearme.network.proto.ProtoBody;
import com.nearme.nfc.domain.transit.req.UploadQrCodeInfoReq;
import com.nearme.nfc.domain.transit.rsp.UpdateQrCodeInfoRsp;

/**
 * The request DTO and the response DTO have different names, and the binding and
 * getResponseDtoClass both use the response type.
 */
@ModuleBinding(value = UpdateQrCodeInfoRsp.class)
public class TransitUpdateShiftQrCodeInfoRequest extends WalletPostRequest {

    private UploadQrCodeInfoReq uploadQrCodeInfoReq;

    private AuthTransactionListener<UpdateQrCodeInfoRsp> rspCallback;

    public TransitUpdateShiftQrCodeInfoRequest(UploadQrCodeInfoReq uploadQrCodeInfoReq,
            AuthTransactionListener<UpdateQrCodeInfoRsp> updateQrCodeInfoRspCallback) {
        this.uploadQrCodeInfoReq = uploadQrCodeInfoReq;
        this.rspCallback = updateQrCodeInfoRspCallback;
    }

    public AuthTransactionListener<UpdateQrCodeInfoRsp> getRspCallback() {
        return rspCallback;
    }

    @Override
    public NetRequestBody getRequestBody() {
        // The stored upload object is wrapped in a new ProtoBody on each call.
        return new ProtoBody(uploadQrCodeInfoReq);
    }

    @Override
    public String getUrl() {
        // The relative path is completed and possibly encrypted by WalletUrlBuilder.
        return WalletUrlBuilder.buildUrl("nfc/transit/card/v1/upload-shift-qrcode-info");
    }

    @Override
    public Class<?> getResponseDtoClass() {
        return UpdateQrCodeInfoRsp.class;
    }
}
