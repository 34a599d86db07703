/*
 * A POST request that checks a code at the otp-verify pin endpoint. The VerifyOtpReqVo passed in
 * becomes the ProtoBody body, and the reply maps to VerifyOtpRspVO, the type ModuleBinding names.
 */
package com.nearme.wallet.bank.net;

import com.nearme.annotation.ModuleBinding;
import com.nearme.network.WalletPostRequest;
import com.nearme.network.internal.NetRequestBody;
import com.nearme.network.proto.ProtoBody;
import com.nearme.wallet.domain.req.VerifyOtpReqVo;
import com.nearme.wallet.domain.rsp.VerifyOtpRspVO;

@ModuleBinding(value = VerifyOtpRspVO.class)
public class VerifyOtpReq extends WalletPostRequest {

    private VerifyOtpReqVo verifyOtpReqVo;

    public VerifyOtpReq(VerifyOtpReqVo verifyOtpReqVo) {
        this.verifyOtpReqVo = verifyOtpReqVo;
    }

    @Override
    public NetRequestBody getRequestBody() {
        return new ProtoBody(verifyOtpReqVo);
    }

    @Override
    public String getUrl() {
        return BankUrls.buildUrl("api/pin/v1/otp-verify");
    }

    @Override
    public Class<?> getResponseDtoClass() {
        return VerifyOtpRspVO.class;
    }
}
