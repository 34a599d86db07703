/*
 * Posts a QueryUserPhoneReq as a protobuf body to "nfc/transit/card/v1/query-user-phone".
 * QueryUserPhoneApiResp is declared as the response class in both the annotation and
 * getResponseDtoClass. The constructor fixes the request and an AsyncTransactionListener. The
 * listener is not invoked here, only returned by getRspCallBack.
 */
package com.nearme.wallet.bus.net;

import com.nearme.annotation.ModuleBinding;
import com.nearme.network.AsyncTransactionListener;
import com.nearme.network.WalletPostRequest;
import com.nearme.network.internal.NetRequestBody;
import com.nearme.network.proto.ProtoBody;
import com.nearme.nfc.domain.transit.req.QueryUserPhoneReq;
import com.nearme.nfc.domain.transit.rsp.QueryUserPhoneApiResp;

/**
 * 查询用户手机号 POST请求
 *
 */
@ModuleBinding(value = QueryUserPhoneApiResp.class)
public class QueryUserPhoneRequest extends WalletPostRequest {

    private QueryUserPhoneReq reqParameter;

    private AsyncTransactionListener<QueryUserPhoneApiResp> rspCallBack;

    /**
     * Both arguments are stored as given, with no checks. There is no setter, so neither can
     * change after construction.
     */
    public QueryUserPhoneRequest(QueryUserPhoneReq reqParameter, AsyncTransactionListener<QueryUserPhoneApiResp> rspCallBack) {
        this.reqParameter = reqParameter;
        this.rspCallBack = rspCallBack;
    }

    @Override
    public String getUrl() {
        return WalletUrlBuilder.buildUrl("nfc/transit/card/v1/query-user-phone");
    }

    @Override
    public NetRequestBody getRequestBody() {
        return new ProtoBody(reqParameter);
    }

    @Override
    public Class<?> getResponseDtoClass() {
        return QueryUserPhoneApiResp.class;
    }

    public AsyncTransactionListener<QueryUserPhoneApiResp> getRspCallBack() {
        return rspCallBack;
    }

}
