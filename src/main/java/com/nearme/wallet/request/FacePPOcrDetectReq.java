/*
 * Wraps an OcrIdCardReqVO built by the caller as the protostuff body of a POST to the ID card OCR
 * path. The reply is decoded as OcrIdCardRspVO, matching the ModuleBinding annotation.
 */
package com.nearme.wallet.request;

import com.nearme.annotation.ModuleBinding;
import com.nearme.network.WalletPostRequest;
import com.nearme.network.internal.NetRequestBody;
import com.nearme.network.proto.ProtoBody;
import com.nearme.wallet.WalletUrlUtil;
import com.nearme.wallet.domain.req.OcrIdCardReqVO;
import com.nearme.wallet.domain.rsp.OcrIdCardRspVO;

/**
 * Sends an ID card photo for OCR by POST; the reply is the card's fields.
 */
@ModuleBinding(value = OcrIdCardRspVO.class)
public class FacePPOcrDetectReq extends WalletPostRequest {
    /**
     * The caller's object is stored without a copy, and getRequestBody wraps this same instance.
     */
    private final OcrIdCardReqVO reqVO;

    public FacePPOcrDetectReq(OcrIdCardReqVO reqVO) {
        this.reqVO = reqVO;
    }

    @Override
    public NetRequestBody getRequestBody() {
        return new ProtoBody(reqVO);
    }

    @Override
    public String getUrl() {
        return WalletUrlUtil.buildUrl("api/ocr/v1/id-card");
    }

    @Override
    public Class<?> getResponseDtoClass() {
        return OcrIdCardRspVO.class;
    }
}
