/*
 * Sends a CplcReqVo as a POST to the NFC unlock-all path and reads the reply as a Boolean. It
 * mirrors BankCardLockAllRequest in every member except the path.
 */
package com.nearme.wallet.bank.net;

import com.nearme.annotation.ModuleBinding;
import com.nearme.network.WalletPostRequest;
import com.nearme.network.internal.NetRequestBody;
import com.nearme.network.proto.ProtoBody;
import com.nearme.wallet.qp.domain.req.CplcReqVo;

@ModuleBinding(value = Boolean.class)
public class BankCardUnlockAllRequest extends WalletPostRequest {

    private CplcReqVo cplcReqVo;

    public BankCardUnlockAllRequest(CplcReqVo cplcReqVo) {
        this.cplcReqVo = cplcReqVo;
    }

    @Override
    public NetRequestBody getRequestBody() {
        // Each call wraps the CplcReqVo stored by the constructor in a new ProtoBody.
        return new ProtoBody(cplcReqVo);
    }

    @Override
    public String getUrl() {
        return BankUrls.buildUrl("qp/nfc/v1/unlock-all");
    }

    @Override
    public Class<?> getResponseDtoClass() {
        // Must match the class in the binding annotation above.
        return Boolean.class;
    }
}
