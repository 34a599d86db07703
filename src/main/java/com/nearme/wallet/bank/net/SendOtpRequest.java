/*
 * A POST request to the otp-send pin endpoint. The SendOtpReqVO given to the constructor is
 * wrapped in a ProtoBody as the body, and the reply maps to SendOtpCodeRspVO, matching
 * ModuleBinding.
 */
package com.nearme.wallet.bank.net;

import com.nearme.annotation.ModuleBinding;
import com.nearme.network.WalletPostRequest;
import com.nearme.network.internal.NetRequestBody;
import com.nearme.network.proto.ProtoBody;
import com.nearme.wallet.domain.req.SendOtpReqVO;
import com.nearme.wallet.st.domain.rsp.SendOtpCodeRspVO;

@ModuleBinding(value = SendOtpCodeRspVO.class)
public class SendOtpRequest extends WalletPostRequest {

    private SendOtpReqVO sendOtpReqVO;

    public SendOtpRequest(SendOtpReqVO sendOtpReqVO) {
        this.sendOtpReqVO = sendOtpReqVO;
    }

    @Override
    public NetRequestBody getRequestBody() {
        return new ProtoBody(sendOtpReqVO);
    }

    @Override
    public String getUrl() {
        return BankUrls.buildUrl("api/pin/v1/otp-send");
    }

    @Override
    public Class<?> getResponseDtoClass() {
        return SendOtpCodeRspVO.class;
    }
}
