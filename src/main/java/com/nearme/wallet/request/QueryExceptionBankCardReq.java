package com.nearme.wallet.request;

import com.nearme.annotation.ModuleBinding;
import com.nearme.network.WalletPostRequest;
import com.nearme.network.internal.NetRequestBody;
import com.nearme.network.proto.ProtoBody;
import com.nearme.wallet.WalletUrlUtil;

import io.protostuff.Tag;

/**
 * Asks by POST whether the card chip (by CPLC) holds bank cards in an exception state; the reply is true when it does.
 */
@ModuleBinding(value = Boolean.class)
public class QueryExceptionBankCardReq extends WalletPostRequest {
    private final CplcReq req = new CplcReq();

    /** The request body: the chip's CPLC. */
    static class CplcReq {
        @Tag(1)
        String cplc;
    }

    public QueryExceptionBankCardReq(String cplc) {
        req.cplc = cplc;
    }

    @Override
    public NetRequestBody getRequestBody() {
        return new ProtoBody(req);
    }

    @Override
    public String getUrl() {
        return WalletUrlUtil.buildUrl("api/bankcard/v1/exception-query");
    }

    @Override
    public Class<?> getResponseDtoClass() {
        return Boolean.class;
    }
}
