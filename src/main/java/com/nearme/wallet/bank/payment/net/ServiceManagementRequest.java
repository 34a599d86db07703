/*
 * POST request to api/biz/v1/filter. It sends the given BizFilterReqVo as a ProtoBody and decodes
 * the answer as BizFilterRspVo.
 */
package com.nearme.wallet.bank.payment.net;

import com.nearme.annotation.ModuleBinding;
import com.nearme.network.WalletPostRequest;
import com.nearme.network.internal.NetRequestBody;
import com.nearme.network.proto.ProtoBody;
import com.nearme.wallet.bank.net.BankUrls;
import com.nearme.wallet.main.domain.req.BizFilterReqVo;
import com.nearme.wallet.main.domain.rsp.BizFilterRspVo;

@ModuleBinding(value = BizFilterRspVo.class)
public class ServiceManagementRequest extends WalletPostRequest {

    private BizFilterReqVo bizFilterReqVo;

    public ServiceManagementRequest(BizFilterReqVo bizFilterReqVo) {
        this.bizFilterReqVo = bizFilterReqVo;
    }

    @Override
    public NetRequestBody getRequestBody() {
        // The body wraps the caller's BizFilterReqVo object itself, not a copy made here, so later
        // changes to it before sending are included.
        return new ProtoBody(bizFilterReqVo);
    }

    @Override
    public String getUrl() {
        return BankUrls.buildUrl("api/biz/v1/filter");
    }

    @Override
    public Class<?> getResponseDtoClass() {
        return BizFilterRspVo.class;
    }
}
