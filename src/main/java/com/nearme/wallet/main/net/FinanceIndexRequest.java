/*
 * Posts a protobuf-encoded FinIndexReqVO to the home index endpoint and has the wallet network
 * layer decode the reply as FinIndexRspVO. The request is built once with its payload. The base
 * request then asks it for the body, the URL, the response type and the cache settings. Cache type
 * 1 applies here.
 */
package com.nearme.wallet.main.net;

import com.nearme.annotation.ModuleBinding;
import com.nearme.network.WalletPostRequest;
import com.nearme.network.internal.NetRequestBody;
import com.nearme.network.proto.ProtoBody;
import com.nearme.wallet.WalletUrlUtil;
import com.nearme.wallet.main.domain.req.FinIndexReqVO;
import com.nearme.wallet.main.domain.rsp.FinIndexRspVO;

@ModuleBinding(value = FinIndexRspVO.class)
public class FinanceIndexRequest extends WalletPostRequest {

    /**
     * The key is a constant, so every instance maps to the same cache entry whatever its payload
     * holds.
     */
    private static final String CACHE_KEY_INDEX = "FinanceIndexInfo";
    private FinIndexReqVO indexReqVO;

    public FinanceIndexRequest(FinIndexReqVO indexReqVO) {
        this.indexReqVO = indexReqVO;
    }


    @Override
    public NetRequestBody getRequestBody() {
        return new ProtoBody(indexReqVO);
    }

    @Override
    public String getUrl() {
        return WalletUrlUtil.buildUrl("api/home/v2/index");
    }

    @Override
    public Class<?> getResponseDtoClass() {
        return FinIndexRspVO.class;
    }

    @Override
    public String getCacheKey() {
        return CACHE_KEY_INDEX;
    }

    @Override
    public int getCacheType() {
        return 1;
    }
}
