/*
 * POST request to api/home/v1/index. It wraps an IndexReqVo in a ProtoBody as the body and decodes
 * the answer as IndexRspVo. It takes either a ready IndexReqVo or the three values needed to build
 * one.
 */
package com.nearme.wallet.bank.payment.net;

import com.nearme.annotation.ModuleBinding;
import com.nearme.network.WalletPostRequest;
import com.nearme.network.internal.NetRequestBody;
import com.nearme.network.proto.ProtoBody;
import com.nearme.wallet.bank.net.BankUrls;
import com.nearme.wallet.main.domain.req.IndexReqVo;
import com.nearme.wallet.main.domain.rsp.IndexRspVo;

@ModuleBinding(value = IndexRspVo.class)
public class IndexRequest extends WalletPostRequest {

    private IndexReqVo indexReqVo;

    public IndexRequest(IndexReqVo indexReqVo) {
        this.indexReqVo = indexReqVo;
    }

    /**
     * Builds the IndexReqVo from its three values and hands it to the first constructor, so both
     * paths end with the same field set.
     */
    public IndexRequest(boolean nfcSupport, String quickAppVersion, String cplc) {
        this(new IndexReqVo(nfcSupport, quickAppVersion, cplc));
    }

    @Override
    public NetRequestBody getRequestBody() {
        // Each call makes a new ProtoBody around the same indexReqVo object.
        return new ProtoBody(indexReqVo);
    }

    @Override
    public String getUrl() {
        return BankUrls.buildUrl("api/home/v1/index");
    }

    @Override
    public Class<?> getResponseDtoClass() {
        return IndexRspVo.class;
    }
}
