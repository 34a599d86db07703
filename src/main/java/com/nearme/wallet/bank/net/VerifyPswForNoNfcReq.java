/*
 * A POST request to the verify-no-nfc pin endpoint. It posts the qp-package PinVerifyReqVO, not
 * the PinVerifyReq that VerifyPSWReq uses, and reads replies as PinVerifyRspVO.
 */
package com.nearme.wallet.bank.net;

import com.nearme.annotation.ModuleBinding;
import com.nearme.network.WalletPostRequest;
import com.nearme.network.internal.NetRequestBody;
import com.nearme.network.proto.ProtoBody;
import com.nearme.wallet.qp.domain.req.PinVerifyReqVO;
import com.nearme.wallet.qp.domain.rsp.PinVerifyRspVO;

@ModuleBinding(value = PinVerifyRspVO.class)
public class VerifyPswForNoNfcReq extends WalletPostRequest {

    private PinVerifyReqVO pinVerifyReqVO;

    public VerifyPswForNoNfcReq(PinVerifyReqVO pinVerifyReqVO) {
        this.pinVerifyReqVO = pinVerifyReqVO;
    }

    @Override
    public NetRequestBody getRequestBody() {
        return new ProtoBody(pinVerifyReqVO);
    }

    @Override
    public String getUrl() {
        return BankUrls.buildUrl("api/pin/v1/verify-no-nfc");
    }

    @Override
    public Class<?> getResponseDtoClass() {
        return PinVerifyRspVO.class;
    }
}
