/*
 * Verifies a one-time code by posting an OtpCodeVerifyEncReqVo to the account otp-verify path. It
 * pairs with FetchVerifyCodeRequest, which posts to otp-send. The reply is read as
 * OtpCodeVerifyRspVo.
 */
package com.nearme.wallet.bank.net;

import com.nearme.annotation.ModuleBinding;
import com.nearme.network.WalletPostRequest;
import com.nearme.network.internal.NetRequestBody;
import com.nearme.network.proto.ProtoBody;
import com.nearme.wallet.domain.req.OtpCodeVerifyEncReqVo;
import com.nearme.wallet.domain.rsp.OtpCodeVerifyRspVo;

@ModuleBinding(value = OtpCodeVerifyRspVo.class)
public class OtpCodeVerifyReq extends WalletPostRequest {

    private OtpCodeVerifyEncReqVo otpCodeVerifyEncReqVo;

    public OtpCodeVerifyReq(OtpCodeVerifyEncReqVo otpCodeVerifyEncReqVo) {
        this.otpCodeVerifyEncReqVo = otpCodeVerifyEncReqVo;
    }

    @Override
    public NetRequestBody getRequestBody() {
        // Each call wraps the stored verify VO in a new ProtoBody, with no checks on it.
        return new ProtoBody(otpCodeVerifyEncReqVo);
    }

    @Override
    public String getUrl() {
        return BankUrls.buildUrl("st/account/v1/otp-verify");
    }

    @Override
    public Class<?> getResponseDtoClass() {
        // Must match the binding annotation's class.
        return OtpCodeVerifyRspVo.class;
    }
}
