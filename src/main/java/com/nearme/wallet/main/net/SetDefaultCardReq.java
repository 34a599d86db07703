/*
 * Posts a SetDefaultCardReqVo to the default-card endpoint built with BankUrls. It expects a plain
 * Boolean as the decoded reply, which is the type named both in the annotation and in
 * getResponseDtoClass. It sets no cache key or cache type.
 */
package com.nearme.wallet.main.net;

import com.nearme.annotation.ModuleBinding;
import com.nearme.network.WalletPostRequest;
import com.nearme.network.internal.NetRequestBody;
import com.nearme.network.proto.ProtoBody;
import com.nearme.wallet.bank.net.BankUrls;
import com.nearme.wallet.main.domain.req.SetDefaultCardReqVo;

@ModuleBinding(value = Boolean.class)
public class SetDefaultCardReq extends WalletPostRequest {

    private SetDefaultCardReqVo mReqVo;

    public SetDefaultCardReq(SetDefaultCardReqVo reqVo) {
        this.mReqVo = reqVo;
    }


    @Override
    public NetRequestBody getRequestBody() {
        return new ProtoBody(mReqVo);
    }

    @Override
    public String getUrl() {
        return BankUrls.buildUrl("qp/pay/v1/default");
    }

    @Override
    public Class<?> getResponseDtoClass() {
        return Boolean.class;
    }

}
