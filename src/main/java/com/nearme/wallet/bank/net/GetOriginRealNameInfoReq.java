/*
 * Fetches the origin real-name record with a GET on a fixed auth identity path, with no parameters
 * held, and reads the reply as EncRealNameRspVo.
 */
package com.nearme.wallet.bank.net;

import com.nearme.annotation.ModuleBinding;
import com.nearme.network.WalletGetRequest;
import com.nearme.wallet.st.domain.rsp.EncRealNameRspVo;

@ModuleBinding(value = EncRealNameRspVo.class)
public class GetOriginRealNameInfoReq extends WalletGetRequest {

    @Override
    public String getUrl() {
        return BankUrls.buildUrl("api/auth/identity/v1/origin-real-name");
    }

    @Override
    public Class<?> getResponseDtoClass() {
        return EncRealNameRspVo.class;
    }
}
