/*
 * GET request to the popup query endpoint, with the reply decoded as PopupBuoyInfoRspVo. It takes
 * no constructor arguments and has no cache overrides, so the base class's default cache behavior
 * applies.
 */
package com.nearme.wallet.main.net;

import com.nearme.annotation.ModuleBinding;
import com.nearme.network.WalletGetRequest;
import com.nearme.wallet.WalletUrlUtil;
import com.nearme.wallet.main.domain.rsp.PopupBuoyInfoRspVo;

@ModuleBinding(value = PopupBuoyInfoRspVo.class)
public class OperateActionPopupRequest extends WalletGetRequest {

    @Override
    public String getUrl() {
        return WalletUrlUtil.buildUrl("api/popup/v2/query");
    }

    @Override
    public Class<?> getResponseDtoClass() {
        return PopupBuoyInfoRspVo.class;
    }
}
