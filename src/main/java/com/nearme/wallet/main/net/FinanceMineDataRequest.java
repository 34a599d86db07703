/*
 * GET request for the personal center index, built through BankUrls rather than WalletUrlUtil and
 * decoded as CenterIndexRspVo. It sends no body and declares no cache key of its own, so the key
 * comes from the base class.
 */
package com.nearme.wallet.main.net;

import com.nearme.annotation.ModuleBinding;
import com.nearme.network.WalletGetRequest;
import com.nearme.wallet.bank.net.BankUrls;
import com.nearme.wallet.main.domain.rsp.CenterIndexRspVo;

@ModuleBinding(value = CenterIndexRspVo.class)
public class FinanceMineDataRequest extends WalletGetRequest {

    public FinanceMineDataRequest() {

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
