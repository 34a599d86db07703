/*
 * Asks for a one-time code by posting an OtpSerialNoEncReqVO to the account otp-send path. The
 * reply is read as OtpSerialNoRspVO. OtpCodeVerifyReq posts to the matching account otp-verify
 * path.
 */
package com.nearme.wallet.bank.net;

import com.nearme.annotation.ModuleBinding;
import com.nearme.network.WalletPostRequest;
import com.nearme.network.internal.NetRequestBody;
import com.nearme.network.proto.ProtoBody;
import com.nearme.wallet.domain.req.OtpSerialNoEncReqVO;
import com.nearme.wallet.st.domain.rsp.OtpSerialNoRspVO;

@ModuleBinding(value = OtpSerialNoRspVO.class)
public class FetchVerifyCodeRequest extends WalletPostRequest {

    private OtpSerialNoEncReqVO otpSerialNoEncReqVO;

    public FetchVerifyCodeRequest(OtpSerialNoEncReqVO otpSerialNoEncReqVO) {
        this.otpSerialNoEncReqVO = otpSerialNoEncReqVO;
    }

    @Override
    public NetRequestBody getRequestBody() {
        // Each call wraps the stored VO in a new ProtoBody, with no check on its fields.
        return new ProtoBody(otpSerialNoEncReqVO);
    }

    @Override
    public String getUrl() {
        return BankUrls.buildUrl("st/account/v1/otp-send");
    }

    @Override
    public Class<?> getResponseDtoClass() {
        // Must stay equal to the binding annotation's class.
        return OtpSerialNoRspVO.class;
    }
}
