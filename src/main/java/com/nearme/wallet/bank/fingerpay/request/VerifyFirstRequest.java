/*
 * Builds the first-step fingerprint-pay verification POST, carrying encKey, encData and sign.
 * getRequestBody wraps them in a FingerFirstVerifyReqVo sent as a ProtoBody to the first-verify
 * path from BankUrls, and replies are decoded as FingerFirstVerifyRspVo to match the ModuleBinding
 * annotation. Unlike the final step, it sends no deviceId or fidList.
 */
package com.nearme.wallet.bank.fingerpay.request;

import com.nearme.annotation.ModuleBinding;
import com.nearme.network.WalletPostRequest;
import com.nearme.network.internal.NetRequestBody;
import com.nearme.network.proto.ProtoBody;
import com.nearme.wallet.bank.net.BankUrls;
import com.nearme.wallet.domain.req.FingerFirstVerifyReqVo;
import com.nearme.wallet.domain.rsp.FingerFirstVerifyRspVo;

@ModuleBinding(value = FingerFirstVerifyRspVo.class)
public class VerifyFirstRequest extends WalletPostRequest {
    private byte[] encKey;
    private byte[] encData;
    private byte[] sign;

    /**
     * The arrays are stored by reference and read only when the body is built.
     */
    public VerifyFirstRequest(byte[] encKey, byte[] encData, byte[] sign) {
        super();
        this.encKey = encKey;
        this.encData = encData;
        this.sign = sign;
    }

    @Override
    public NetRequestBody getRequestBody() {
        FingerFirstVerifyReqVo req = new FingerFirstVerifyReqVo(encKey, encData, sign);
        return new ProtoBody(req);
    }

    @Override
    public String getUrl() {
        return BankUrls.buildUrl("api/finger/pay/first/verify");
    }

    @Override
    public Class<?> getResponseDtoClass() {
        return FingerFirstVerifyRspVo.class;
    }
}
