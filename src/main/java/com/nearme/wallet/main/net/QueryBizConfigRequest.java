/*
 * Posts a QueryBizConfigReqVo as a protobuf body to the business-config query endpoint and decodes
 * the reply as QueryBizConfigRspVo. FsQueryBizConfigRequest calls the same path with its own
 * request and response types. Like that class, this one leaves caching to the base request.
 */
package com.nearme.wallet.main.net;

import com.nearme.annotation.ModuleBinding;
import com.nearme.network.WalletPostRequest;
import com.nearme.network.internal.NetRequestBody;
import com.nearme.network.proto.ProtoBody;
import com.nearme.wallet.bank.net.BankUrls;
import com.nearme.wallet.main.domain.req.QueryBizConfigReqVo;
import com.nearme.wallet.main.domain.rsp.QueryBizConfigRspVo;

@ModuleBinding(value = QueryBizConfigRspVo.class)
public class QueryBizConfigRequest extends WalletPostRequest {


    private QueryBizConfigReqVo bizConfigReqVo;


    public QueryBizConfigRequest(QueryBizConfigReqVo bizConfigReqVo) {
        this.bizConfigReqVo = bizConfigReqVo;
    }

    @Override
    public NetRequestBody getRequestBody() {
        return new ProtoBody(bizConfigReqVo);
    }

    @Override
    public String getUrl() {
        return BankUrls.buildUrl("api/config/v1/query");
    }

    @Override
    public Class<?> getResponseDtoClass() {
        return QueryBizConfigRspVo.class;
    }

}
