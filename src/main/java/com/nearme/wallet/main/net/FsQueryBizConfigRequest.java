/*
 * Posts an FsQueryBizConfigReqVO as a protobuf body to the business-config query endpoint and maps
 * the reply to FsQueryBizConfigRspVO. It overrides neither the cache key nor the cache type, so
 * caching follows the base request's defaults.
 */
package com.nearme.wallet.main.net;

import com.nearme.annotation.ModuleBinding;
import com.nearme.network.WalletPostRequest;
import com.nearme.network.internal.NetRequestBody;
import com.nearme.network.proto.ProtoBody;
import com.nearme.wallet.bank.net.BankUrls;
import com.nearme.wallet.main.domain.req.FsQueryBizConfigReqVO;
import com.nearme.wallet.main.domain.rsp.FsQueryBizConfigRspVO;

@ModuleBinding(value = FsQueryBizConfigRspVO.class)
public class FsQueryBizConfigRequest extends WalletPostRequest {


    /**
     * The payload is held by reference and wrapped in a ProtoBody only when getRequestBody runs,
     * so edits made to it after construction still reach that body.
     */
    private FsQueryBizConfigReqVO bizConfigReqVo;


    public FsQueryBizConfigRequest(FsQueryBizConfigReqVO bizConfigReqVo) {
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
        return FsQueryBizConfigRspVO.class;
    }

}
