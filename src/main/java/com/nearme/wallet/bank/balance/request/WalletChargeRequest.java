/*
 * POST to the top-up path carrying a ProtoBody around a TopUpTokenReq built from a trade token and
 * a PIN token. The reply is read as TopUpRspVo, the class ModuleBinding also names.
 */
package com.nearme.wallet.bank.balance.request;

import com.nearme.annotation.ModuleBinding;
import com.nearme.network.WalletPostRequest;
import com.nearme.network.internal.NetRequestBody;
import com.nearme.network.proto.ProtoBody;
import com.nearme.wallet.bank.net.BankUrls;
import com.nearme.wallet.domain.req.TopUpTokenReq;
import com.nearme.wallet.domain.rsp.TopUpRspVo;

@ModuleBinding(value = TopUpRspVo.class)
public class WalletChargeRequest extends WalletPostRequest {

    private TopUpTokenReq reqVo;

    public WalletChargeRequest(String tradeToken, String pinToken) {
        this.reqVo = new TopUpTokenReq(tradeToken, pinToken);
    }

    /**
     * A fresh ProtoBody is made on each call around the one request object.
     */
    @Override
    public NetRequestBody getRequestBody() {
        return new ProtoBody(reqVo);
    }

    @Override
    public String getUrl() {
        return BankUrls.buildUrl("st/trade/v1/top-up");
    }

    @Override
    public Class<?> getResponseDtoClass() {
        return TopUpRspVo.class;
    }
}
