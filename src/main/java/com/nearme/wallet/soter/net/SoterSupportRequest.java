/*
 * POST request built from a model string: the constructor wraps the string in a
 * SoterGetSupportReq, getRequestBody sends that inside a ProtoBody, and the reply is decoded as a
 * Boolean.
 */
package com.nearme.wallet.soter.net;

import com.nearme.annotation.ModuleBinding;
import com.nearme.common.WalletHostsConstant;
import com.nearme.network.WalletPostRequest;
import com.nearme.network.internal.NetRequestBody;
import com.nearme.network.proto.ProtoBody;

@ModuleBinding(value = Boolean.class)
public class SoterSupportRequest extends WalletPostRequest {

    SoterGetSupportReq req;

    public SoterSupportRequest(String model) {
        req = new SoterGetSupportReq(model);
    }

    @Override
    public NetRequestBody getRequestBody() {
        return new ProtoBody(req);
    }


    @Override
    public String getUrl() {
        return WalletHostsConstant.getHost() + "api/finger/pay/v1/support";
    }

    @Override
    public Class<?> getResponseDtoClass() {
        return Boolean.class;
    }

    @Override
    public int getCacheType() {
        return 0;
    }
}
