/*
 * A POST request to the pin verify endpoint, carrying a PinVerifyReq as its ProtoBody body, with
 * replies mapped to VerifyPinRsp. VerifyPswForNoNfcReq posts a different value object to
 * verify-no-nfc.
 */
package com.nearme.wallet.bank.net;

import com.nearme.annotation.ModuleBinding;
import com.nearme.network.WalletPostRequest;
import com.nearme.network.internal.NetRequestBody;
import com.nearme.network.proto.ProtoBody;
import com.nearme.wallet.domain.req.PinVerifyReq;
import com.nearme.wallet.domain.rsp.VerifyPinRsp;

@ModuleBinding(value = VerifyPinRsp.class)
public class VerifyPSWReq extends WalletPostRequest {

    private PinVerifyReq pinVerifyReq;

    public VerifyPSWReq(PinVerifyReq pinVerifyReq) {
        this.pinVerifyReq = pinVerifyReq;
    }

    @Override
    public NetRequestBody getRequestBody() {
        return new ProtoBody(pinVerifyReq);
    }

    @Override
    public String getUrl() {
        return BankUrls.buildUrl("api/pin/v1/verify");
    }

    @Override
    public Class<?> getResponseDtoClass() {
        return VerifyPinRsp.class;
    }
}
