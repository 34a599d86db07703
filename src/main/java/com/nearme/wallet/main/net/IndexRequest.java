/*
 * Posts an IndexReqVo to the home index endpoint and decodes the reply as IndexRspVo. It targets
 * the same path as FinanceIndexRequest but binds a different response type. It also stores its
 * cache under its own constant key, so the two cached entries stay separate.
 */
package com.nearme.wallet.main.net;

import com.nearme.annotation.ModuleBinding;
import com.nearme.network.WalletPostRequest;
import com.nearme.network.internal.NetRequestBody;
import com.nearme.network.proto.ProtoBody;
import com.nearme.wallet.WalletUrlUtil;
import com.nearme.wallet.main.domain.req.IndexReqVo;
import com.nearme.wallet.main.domain.rsp.IndexRspVo;

/**
 * index接口 数据请求.
 */
@ModuleBinding(value = IndexRspVo.class)
public class IndexRequest extends WalletPostRequest {

    /**
     * A fixed key, so all instances share one cached index entry.
     */
    private static final String CACHE_KEY_INDEX = "indexInfo";
    private IndexReqVo indexReqVo;

    public IndexRequest(IndexReqVo indexReqVo) {
        this.indexReqVo = indexReqVo;
    }


    @Override
    public NetRequestBody getRequestBody() {
        return new ProtoBody(indexReqVo);
    }

    @Override
    public String getUrl() {
        return WalletUrlUtil.buildUrl("api/home/v2/index");
    }

    @Override
    public Class<?> getResponseDtoClass() {
        return IndexRspVo.class;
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
