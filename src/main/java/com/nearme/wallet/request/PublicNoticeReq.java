/*
 * Wraps a NoticePageTypeReq built by the caller as the protostuff body of a POST to the public
 * notice path. The response type returned by getResponseDtoClass and the one named in the
 * annotation are both PageNoticeRspVO.
 */
package com.nearme.wallet.request;

import com.nearme.annotation.ModuleBinding;
import com.nearme.network.WalletPostRequest;
import com.nearme.network.internal.NetRequestBody;
import com.nearme.network.proto.ProtoBody;
import com.nearme.wallet.WalletUrlUtil;
import com.nearme.wallet.domain.req.NoticePageTypeReq;
import com.nearme.wallet.domain.rsp.PageNoticeRspVO;

/**
 * Asks for the public notices of the given page types by POST; the reply is a PageNoticeRspVO.
 */
@ModuleBinding(value = PageNoticeRspVO.class)
public class PublicNoticeReq extends WalletPostRequest {
    /**
     * The constructor stores this without a copy, and getRequestBody serializes this same object.
     */
    private final NoticePageTypeReq pageTypeReq;

    public PublicNoticeReq(NoticePageTypeReq pageTypeReq) {
        this.pageTypeReq = pageTypeReq;
    }

    @Override
    public NetRequestBody getRequestBody() {
        return new ProtoBody(pageTypeReq);
    }

    @Override
    public String getUrl() {
        return WalletUrlUtil.buildUrl("api/notice/v1/public");
    }

    @Override
    public Class<?> getResponseDtoClass() {
        return PageNoticeRspVO.class;
    }
}
