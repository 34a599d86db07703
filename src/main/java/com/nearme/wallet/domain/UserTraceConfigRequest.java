/*
 * GET request for the user trace config, aimed at the log trace host and decoded into
 * UserTraceConfigDto.
 */
package com.nearme.wallet.domain;

import com.nearme.annotation.ModuleBinding;
import com.nearme.common.WalletHostsConstant;
import com.nearme.network.WalletGetRequest;

@ModuleBinding(value = UserTraceConfigDto.class)
public class UserTraceConfigRequest extends WalletGetRequest {

    private static final String API = "configx/v1/log/wallet/config-v2";

    @Override
    public String getUrl() {
        // Host and path are joined with no separator, so the host string must end with a slash.
        return WalletHostsConstant.getLogTraceHost() + API ;
    }

    @Override
    public Class<?> getResponseDtoClass() {
        return UserTraceConfigDto.class;
    }

}
