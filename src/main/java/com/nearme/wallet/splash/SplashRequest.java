/*
 * GET request for launch-screen data: WalletUrlUtil.buildUrl builds the URL from a fixed path, and
 * the response is decoded as LaunchScreenInfoRspVo, the class that ModuleBinding also names.
 */
package com.nearme.wallet.splash;

import com.nearme.annotation.ModuleBinding;
import com.nearme.network.WalletGetRequest;
import com.nearme.wallet.WalletUrlUtil;
import com.nearme.wallet.qp.domain.rsp.LaunchScreenInfoRspVo;

@ModuleBinding(value = LaunchScreenInfoRspVo.class)
public class SplashRequest extends WalletGetRequest {

    @Override
    public String getUrl() {
        return WalletUrlUtil.buildUrl("api/start/v1/launch-screens");
    }

    @Override
    public Class<?> getResponseDtoClass() {
        return LaunchScreenInfoRspVo.class;
    }

    @Override
    public String getCacheKey() {
        return "";
    }
}
