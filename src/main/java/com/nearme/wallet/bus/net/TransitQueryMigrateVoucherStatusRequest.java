/*
 * Describes a POST call that sends a QueryQrCodeInfoReq as protobuf to the query-shift-qrcode-info
 * endpoint and expects a QueryQrCodeInfoRsp. The listener given at construction has no setter and
 * is only exposed through getRspCallback.
 */
package com.nearme.wallet.bus.net;

import com.nearme.annotation.ModuleBinding;
import com.nearme.network.AuthTransactionListener;
import com.nearme.network.WalletPostRequest;
import com.nearme.network.internal.NetRequestBody;
import com.nearme.network.proto.ProtoBody;
import com.nearme.nfc.domain.transit.req.QueryQrCodeInfoReq;
import com.nearme.nfc.domain.transit.rsp.QueryQrCodeInfoRsp;

/**
 * The bound class matches what getResponseDtoClass returns, so the two must change together.
 */
@ModuleBinding(value = QueryQrCodeInfoRsp.class)
public class TransitQueryMigrateVoucherStatusRequest extends WalletPostRequest {

    private QueryQrCodeInfoReq queryQrCodeInfoReq;

    private AuthTransactionListener<QueryQrCodeInfoRsp> rspCallback;

    public TransitQueryMigrateVoucherStatusRequest(QueryQrCodeInfoReq queryQrCodeInfoReq,
            AuthTransactionListener<QueryQrCodeInfoRsp> queryQrCodeInfoRspCallback) {
        this.queryQrCodeInfoReq = queryQrCodeInfoReq;
        this.rspCallback = queryQrCodeInfoRspCallback;
    }

    public AuthTransactionListener<QueryQrCodeInfoRsp> getRspCallback() {
        return rspCallback;
    }

    @Override
    public NetRequestBody getRequestBody() {
        // The body is rebuilt on every call from the request object kept since construction.
        return new ProtoBody(queryQrCodeInfoReq);
    }

    @Override
    public String getUrl() {
        // The host and optional encryption come from WalletUrlBuilder.
        return WalletUrlBuilder.buildUrl("nfc/transit/card/v1/query-shift-qrcode-info");
    }

    @Override
    public Class<?> getResponseDtoClass() {
        return QueryQrCodeInfoRsp.class;
    }
}
