/*
 * Sends a CplcReqVo as a POST to the NFC wipe-out path and reads the reply as a plain String. A
 * reset flag is also taken by the constructor and stored next to the CplcReqVo.
 */
package com.nearme.wallet.bank.net;

import com.nearme.annotation.ModuleBinding;
import com.nearme.network.WalletPostRequest;
import com.nearme.network.internal.NetRequestBody;
import com.nearme.network.proto.ProtoBody;
import com.nearme.wallet.qp.domain.req.CplcReqVo;

@ModuleBinding(value = String.class)
public class BankCardWipeReq extends WalletPostRequest {

    private CplcReqVo cplcReqVo;
    private boolean reset;

    public BankCardWipeReq(CplcReqVo cplcReqVo, boolean reset) {
        this.cplcReqVo = cplcReqVo;
        this.reset = reset;
    }

    @Override
    public NetRequestBody getRequestBody() {
        // Only the CplcReqVo goes into the body, wrapped in a new ProtoBody on each call.
        return new ProtoBody(cplcReqVo);
    }

    @Override
    public String getUrl() {
        return BankUrls.buildUrl("qp/nfc/v1/wipe-out");
    }

    @Override
    public Class<?> getResponseDtoClass() {
        // The reply is a String, not a VO, matching the binding annotation.
        return String.class;
    }
}
