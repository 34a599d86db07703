/*
 * POST to the top-up OTP-verify path. It sends a ProtoBody around a VerifySMSCodeReqVO made from
 * an OTP serial number and the code, and reads the reply as VerifySMSCodeRspVO, as its
 * ModuleBinding also states.
 */
package com.nearme.wallet.bank.balance.request;

import com.nearme.annotation.ModuleBinding;
import com.nearme.network.WalletPostRequest;
import com.nearme.network.internal.NetRequestBody;
import com.nearme.network.proto.ProtoBody;
import com.nearme.wallet.bank.net.BankUrls;
import com.nearme.wallet.domain.req.VerifySMSCodeReqVO;
import com.nearme.wallet.domain.rsp.VerifySMSCodeRspVO;

@ModuleBinding(value = VerifySMSCodeRspVO.class)
public class FirstChargeVerifyCodeRequest extends WalletPostRequest {

    private VerifySMSCodeReqVO reqVo;

    /**
     * Both strings go into one request object here, and nothing later in this class reassigns
     * reqVo.
     */
    public FirstChargeVerifyCodeRequest(String otpSerialNo, String otpCode) {
        this.reqVo = new VerifySMSCodeReqVO(otpSerialNo, otpCode);
    }

    @Override
    public NetRequestBody getRequestBody() {
        return new ProtoBody(reqVo);
    }

    @Override
    public String getUrl() {
        return BankUrls.buildUrl("st/trade/v1/top-up/otp-verify");
    }

    @Override
    public Class<?> getResponseDtoClass() {
        return VerifySMSCodeRspVO.class;
    }
}
