/*
 * Describes the POST request that fetches CDN-to-source mapping rules from the configuration host.
 * The network layer reads the URL, the empty protobuf body and the CdnDegradeRespVo response type
 * from these overrides.
 */
package com.nearme.offline.respo;

import com.nearme.annotation.ModuleBinding;
import com.nearme.common.WalletHostsConstant;
import com.nearme.network.WalletPostRequest;
import com.nearme.network.internal.NetRequestBody;
import com.nearme.network.proto.ProtoBody;

@ModuleBinding(value = CdnDegradeRespVo.class)
public class CdnDegradeConfigRequest extends WalletPostRequest {

    public CdnDegradeConfigRequest() {
        super();
    }

    @Override
    public NetRequestBody getRequestBody() {
        return new ProtoBody("");
    }


    @Override
    public String getUrl() {
        return WalletHostsConstant.getConfigHost() + "configx/v1/app-cdn/pull";
    }


    @Override
    public Class<?> getResponseDtoClass() {
        return CdnDegradeRespVo.class;
    }
}
