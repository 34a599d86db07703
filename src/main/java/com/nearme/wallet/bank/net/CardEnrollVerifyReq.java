/*
 * Verifies an enrollment one-time code by posting an OtpVerifyReqVo to the NFC enroll otp-verify
 * path. The reply is read as a Boolean. It follows CardEnrollFetchCodeReq, which posts to
 * otp-send.
 */
package com.nearme.wallet.bank.net;

import com.nearme.annotation.ModuleBinding;
import com.nearme.network.WalletPostRequest;
import com.nearme.network.internal.NetRequestBody;
import com.nearme.network.proto.ProtoBody;
import com.nearme.wallet.qp.domain.req.OtpVerifyReqVo;

@ModuleBinding(value = Boolean.class)
public class CardEnrollVerifyReq extends WalletPostRequest {

    private OtpVerifyReqVo otpVerifyReqVo;

    public CardEnrollVerifyReq(OtpVerifyReqVo otpVerifyReqVo) {
        this.otpVerifyReqVo = otpVerifyReqVo;
    }

    @Override
    public NetRequestBody getRequestBody() {
        // Each call wraps the stored verify VO in a new ProtoBody.
        return new ProtoBody(otpVerifyReqVo);
    }

    @Override
    public String getUrl() {
        return BankUrls.buildUrl("qp/nfc/v1/enroll/otp-verify");
    }

    @Override
    public Class<?> getResponseDtoClass() {
        return Boolean.class;
    }
}
