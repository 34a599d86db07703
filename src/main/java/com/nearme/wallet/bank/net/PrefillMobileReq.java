/*
 * Fetches a prefill mobile number with a GET and reads the reply as PrefillMobileRspVO. The type
 * is stored as a boxed Integer, so it may be null.
 */
package com.nearme.wallet.bank.net;

import com.nearme.annotation.ModuleBinding;
import com.nearme.network.WalletGetRequest;
import com.nearme.wallet.st.domain.rsp.PrefillMobileRspVO;

@ModuleBinding(value = PrefillMobileRspVO.class)
public class PrefillMobileReq extends WalletGetRequest {

    private Integer type;

    public PrefillMobileReq(Integer type) {
        this.type = type;
    }

    @Override
    public String getUrl() {
        // The path is fixed, whatever the type value.
        return BankUrls.buildUrl("api/user/v1/prefill-mobile");
    }

    @Override
    public Class<?> getResponseDtoClass() {
        return PrefillMobileRspVO.class;
    }
}
