/*
 * GET request for the personal center index through BankUrls, decoded as CenterIndexRspVo. It has
 * the same path, response type and cache type as FinanceMineDataRequest. It adds a public
 * sourcePage field that defaults to a fixed page name.
 */
package com.nearme.wallet.main.net;

import com.nearme.annotation.ModuleBinding;
import com.nearme.network.WalletGetRequest;
import com.nearme.wallet.bank.net.BankUrls;
import com.nearme.wallet.main.domain.rsp.CenterIndexRspVo;

@ModuleBinding(value = CenterIndexRspVo.class)
public class MineDataRequest extends WalletGetRequest {

    public String sourcePage = "personal_index";

    public MineDataRequest() {

    }


    @Override
    public String getUrl() {
        return BankUrls.buildUrl("api/personal/center/v1/index");
    }

    @Override
    public Class<?> getResponseDtoClass() {
        return CenterIndexRspVo.class;
    }

    @Override
    public int getCacheType() {
        return 1;
    }
}
