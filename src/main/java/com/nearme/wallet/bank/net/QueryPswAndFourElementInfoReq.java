/*
 * A GET request with no fields of its own that fetches four-element info from the pin endpoint.
 * The reply is read into a UserPinInfoRspVo, the same type ModuleBinding names.
 */
package com.nearme.wallet.bank.net;

import com.nearme.annotation.ModuleBinding;
import com.nearme.network.WalletGetRequest;
import com.nearme.wallet.st.domain.rsp.UserPinInfoRspVo;

@ModuleBinding(value = UserPinInfoRspVo.class)
public class QueryPswAndFourElementInfoReq extends WalletGetRequest {

    @Override
    public String getUrl() {
        return BankUrls.buildUrl("api/pin/v1/four-element-info");
    }

    @Override
    public Class<?> getResponseDtoClass() {
        return UserPinInfoRspVo.class;
    }
}
