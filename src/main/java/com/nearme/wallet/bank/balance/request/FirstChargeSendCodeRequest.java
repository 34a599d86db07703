/*
 * POST to the top-up OTP-send path whose body is a ProtoBody around a SendSMSCodeReqVO. That
 * object is built once in the constructor from the trade type, virtual card number and amount, and
 * the reply is read as OtpSerialNoRspVO.
 */
package com.nearme.wallet.bank.balance.request;

import com.nearme.annotation.ModuleBinding;
import com.nearme.network.WalletPostRequest;
import com.nearme.network.internal.NetRequestBody;
import com.nearme.network.proto.ProtoBody;
import com.nearme.wallet.bank.net.BankUrls;
import com.nearme.wallet.st.domain.req.SendSMSCodeReqVO;
import com.nearme.wallet.st.domain.rsp.OtpSerialNoRspVO;

@ModuleBinding(value = OtpSerialNoRspVO.class)
public class FirstChargeSendCodeRequest extends WalletPostRequest {

    private SendSMSCodeReqVO reqVo;

    public FirstChargeSendCodeRequest(String tradeType, String virtualCardNo, Long payAmount) {
        this.reqVo = new SendSMSCodeReqVO(tradeType, virtualCardNo, payAmount);
    }

    @Override
    public NetRequestBody getRequestBody() {
        // Each call wraps the same request object in a new ProtoBody.
        return new ProtoBody(reqVo);
    }

    @Override
    public String getUrl() {
        return BankUrls.buildUrl("st/trade/v1/top-up/otp-send");
    }

    @Override
    public Class<?> getResponseDtoClass() {
        return OtpSerialNoRspVO.class;
    }
}
