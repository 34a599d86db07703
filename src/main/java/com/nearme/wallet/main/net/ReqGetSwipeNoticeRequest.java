/*
 * Posts a ListSwipeNoticeReq to the transit swipe-notice list and decodes the reply as
 * ListSwipeNoticeRsp. Along with the payload it carries a listener, which callers read back
 * through getRspCallback so the response handler travels with the request. Replies are cached with
 * cache type 1.
 */
package com.nearme.wallet.main.net;

import android.text.TextUtils;

import com.nearme.annotation.ModuleBinding;
import com.nearme.network.WalletPostRequest;
import com.nearme.network.AuthTransactionListener;
import com.nearme.network.internal.NetRequestBody;
import com.nearme.network.proto.ProtoBody;
import com.nearme.wallet.WalletUrlUtil;
import com.nearme.wallet.domain.req.ListSwipeNoticeReq;
import com.nearme.wallet.domain.rsp.ListSwipeNoticeRsp;

@ModuleBinding(value = ListSwipeNoticeRsp.class)
public class ReqGetSwipeNoticeRequest extends WalletPostRequest {

    private ListSwipeNoticeReq swipeNoticeReq;

    public ReqGetSwipeNoticeRequest(ListSwipeNoticeReq swipeNoticeReq, AuthTransactionListener<ListSwipeNoticeRsp> rspCallback) {
        this.rspCallback = rspCallback;
        this.swipeNoticeReq = swipeNoticeReq;
    }

    /**
     * Set only in the constructor, and getRspCallback returns that same instance.
     */
    private AuthTransactionListener<ListSwipeNoticeRsp> rspCallback;

    public AuthTransactionListener<ListSwipeNoticeRsp> getRspCallback() {
        return rspCallback;
    }


    @Override
    public NetRequestBody getRequestBody() {
        return new ProtoBody(swipeNoticeReq);
    }

    @Override
    public String getUrl() {
        return WalletUrlUtil.buildUrl("nfc/transit/v2/swipe-notice-list");
    }

    @Override
    public Class<?> getResponseDtoClass() {
        return ListSwipeNoticeRsp.class;
    }

    @Override
    public String getCacheKey() {
        // Cache per city when a city code is present
        if (swipeNoticeReq != null && !TextUtils.isEmpty(swipeNoticeReq.getCityCode())) {
            return swipeNoticeReq.getCityCode();
        } else {
            // This branch covers a null request as well as a city code that is null or empty,
            // since TextUtils.isEmpty is true for both.
            return super.getCacheKey();
        }
    }

    @Override
    public int getCacheType() {
        return 1;
    }
}
