/*
 * Fetches the profession list with a GET on a fixed account path, with no parameters held, and
 * reads the reply as ProfessionInfosRspVo.
 */
package com.nearme.wallet.bank.net;

import com.nearme.annotation.ModuleBinding;
import com.nearme.network.WalletGetRequest;
import com.nearme.wallet.st.domain.rsp.ProfessionInfosRspVo;

@ModuleBinding(value = ProfessionInfosRspVo.class)
public class GDBJobFetchReq extends WalletGetRequest {

    @Override
    public String getUrl() {
        return BankUrls.buildUrl("st/account/v1/professions");
    }

    @Override
    public Class<?> getResponseDtoClass() {
        return ProfessionInfosRspVo.class;
    }
}
