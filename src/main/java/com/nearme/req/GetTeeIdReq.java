package com.nearme.req;

import com.nearme.annotation.ModuleBinding;
import com.nearme.network.WalletPostRequest;
import com.nearme.network.internal.NetRequestBody;
import com.nearme.network.proto.ProtoBody;
import com.nearme.wallet.url.UrlBuilder;

import io.protostuff.Tag;

/**
 * Asks by POST for the TEE id of the chip named by its CPLC; the reply is the id.
 */
@ModuleBinding(value = String.class)
public class GetTeeIdReq extends WalletPostRequest {
    private final CplcReq req = new CplcReq();

    /** The request body: the chip's CPLC. */
    static class CplcReq {
        @Tag(1)
        String cplc;
    }

    public void setCplc(String cplc) {
        req.cplc = cplc;
    }

    @Override
    public NetRequestBody getRequestBody() {
        return new ProtoBody(req);
    }

    @Override
    public String getUrl() {
        return UrlBuilder.buildUrl("nfc/tee/v1/get-tee-id");
    }

    @Override
    public Class<?> getResponseDtoClass() {
        return String.class;
    }
}
