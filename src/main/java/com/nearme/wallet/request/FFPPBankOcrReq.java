/*
 * Wraps an OcrBankCardReqVO built by the caller as the protostuff body of a POST to the bank card
 * OCR path. The reply is read as OcrBankCardRspVO, the same type the ModuleBinding annotation
 * names.
 */
package com.nearme.wallet.request;

import com.nearme.annotation.ModuleBinding;
import com.nearme.network.WalletPostRequest;
import com.nearme.network.internal.NetRequestBody;
import com.nearme.network.proto.ProtoBody;
import com.nearme.wallet.WalletUrlUtil;
import com.nearme.wallet.domain.req.OcrBankCardReqVO;
import com.nearme.wallet.domain.rsp.OcrBankCardRspVO;

/**
 * Sends a bank card photo for OCR by POST; the reply is the card's number and bank.
 */
@ModuleBinding(value = OcrBankCardRspVO.class)
public class FFPPBankOcrReq extends WalletPostRequest {
    /**
     * The caller's object is stored as given, not copied, and getRequestBody wraps this same
     * instance.
     */
    private final OcrBankCardReqVO reqVO;

    public FFPPBankOcrReq(OcrBankCardReqVO reqVO) {
        this.reqVO = reqVO;
    }

    @Override
    public NetRequestBody getRequestBody() {
        return new ProtoBody(reqVO);
    }

    @Override
    public String getUrl() {
        return WalletUrlUtil.buildUrl("api/ocr/v1/bank-card");
    }

    @Override
    public Class<?> getResponseDtoClass() {
        return OcrBankCardRspVO.class;
    }
}
