/*
 * POST request that sends a SoterUploadSignatureReq to the verify path on the wallet host. Unlike
 * the Boolean upload requests beside it, it decodes the reply as a String.
 */
package com.nearme.wallet.soter.net;

import com.nearme.annotation.ModuleBinding;
import com.nearme.common.WalletHostsConstant;
import com.nearme.network.WalletPostRequest;
import com.nearme.network.internal.NetRequestBody;
import com.nearme.network.proto.ProtoBody;

@ModuleBinding(value = String.class)
public class SoterUploadSignatureRequest extends WalletPostRequest {

    SoterUploadSignatureReq req;

    public SoterUploadSignatureRequest(SoterUploadSignatureReq req) {
        this.req = req;
    }

    @Override
    public NetRequestBody getRequestBody() {
        return new ProtoBody(req);
    }


    @Override
    public String getUrl() {
        return WalletHostsConstant.getHost() + "api/finger/pay/v1/verify";
    }

    @Override
    public Class<?> getResponseDtoClass() {
        return String.class;
    }

    @Override
    public int getCacheType() {
        return 0;
    }
}
