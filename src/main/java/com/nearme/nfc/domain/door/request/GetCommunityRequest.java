/*
 * Describes a POST call that sends a CommunityReq as a ProtoBody to the community list path and
 * expects a CommunityRsp. The cache key is built only from fields of the request, so the signed-in
 * account plays no part in it. Cache type is not overridden.
 */
package com.nearme.nfc.domain.door.request;

import com.nearme.annotation.ModuleBinding;
import com.nearme.network.AsyncTransactionListener;
import com.nearme.network.WalletPostRequest;
import com.nearme.network.internal.NetRequestBody;
import com.nearme.network.proto.ProtoBody;
import com.nearme.nfc.domain.door.req.CommunityReq;
import com.nearme.nfc.domain.door.rsp.CommunityRsp;
import com.nearme.wallet.entrance.utils.url.EntranceUrlBuilder;

/**
 * 获取社区列表Request
 */
@ModuleBinding(CommunityRsp.class)
public class GetCommunityRequest extends WalletPostRequest {
    private CommunityReq reqParameter;
    private AsyncTransactionListener<CommunityRsp> rspCallBack;

    public GetCommunityRequest(CommunityReq req, AsyncTransactionListener<CommunityRsp> rspCallBack) {
        this.reqParameter = req;
        this.rspCallBack = rspCallBack;
    }

    @Override
    public NetRequestBody getRequestBody() {
        return new ProtoBody(reqParameter);
    }

    @Override
    public String getUrl() {
        return EntranceUrlBuilder.buildUrl("nfc/door/ql/v1/list-community");
    }

    @Override
    public Class<?> getResponseDtoClass() {
        return CommunityRsp.class;
    }

    public AsyncTransactionListener<CommunityRsp> getRspCallBack() {
        return rspCallBack;
    }

    /**
     * Combines the city code, current page, page size and community name with + in that order, so
     * each page of each search gets its own key; with no request object the key is an empty
     * string.
     */
    private String getKey() {
        return reqParameter == null ? "" : reqParameter.getCityCode() + reqParameter.getCurrentPage() + reqParameter.getPageSize() + reqParameter.getCommunityName();
    }
    @Override
    public String getCacheKey() {
        return getKey();
    }
}
