/*
 * Sets a pin for a device without NFC by posting a PinSetReqVO to the pin set-no-nfc path. The
 * reply is read as a plain String.
 */
package com.nearme.wallet.bank.net;

import com.nearme.annotation.ModuleBinding;
import com.nearme.network.WalletPostRequest;
import com.nearme.network.internal.NetRequestBody;
import com.nearme.network.proto.ProtoBody;
import com.nearme.wallet.domain.PinSetReqVO;

@ModuleBinding(value = String.class)
public class PinSetForNoNfcReq extends WalletPostRequest {

    private PinSetReqVO pinSetReqVO;

    public PinSetForNoNfcReq(PinSetReqVO pinSetReqVO) {
        this.pinSetReqVO = pinSetReqVO;
    }

    @Override
    public NetRequestBody getRequestBody() {
        // Each call wraps the stored PinSetReqVO in a new ProtoBody.
        return new ProtoBody(pinSetReqVO);
    }

    @Override
    public String getUrl() {
        return BankUrls.buildUrl("api/pin/v1/set-no-nfc");
    }

    @Override
    public Class<?> getResponseDtoClass() {
        // The String reply type must match the annotation.
        return String.class;
    }
}
