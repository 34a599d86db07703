/*
 * GET request for the wallet's tab configuration, decoded as WalletTabRspVO. It overrides neither
 * the cache key nor the cache type, so caching follows the base request.
 */
package com.nearme.wallet.main.net;

import com.nearme.annotation.ModuleBinding;
import com.nearme.network.WalletGetRequest;
import com.nearme.wallet.WalletUrlUtil;
import com.nearme.wallet.main.domain.rsp.WalletTabRspVO;

/**
 * tab接口.
 */
@ModuleBinding(value = WalletTabRspVO.class)
public class TabInfoRequest extends WalletGetRequest {

    private static final String CACHE_KEY_TAB = "tabInfo";


    @Override
    public String getUrl() {
        return WalletUrlUtil.buildUrl("api/home/v1/tab");
    }

    @Override
    public Class<?> getResponseDtoClass() {
        return WalletTabRspVO.class;
    }

}
