/*
 * POST to the withdraw path with a ProtoBody around a WithdrawTokenReq built from a trade token
 * and a PIN token. The reply is read as WithdrawRspVo, the same type
 * WithDrawSuccessActivity.launch takes.
 */
package com.nearme.wallet.bank.balance.request;

import com.nearme.annotation.ModuleBinding;
import com.nearme.network.WalletPostRequest;
import com.nearme.network.internal.NetRequestBody;
import com.nearme.network.proto.ProtoBody;
import com.nearme.wallet.bank.net.BankUrls;
import com.nearme.wallet.domain.req.WithdrawTokenReq;
import com.nearme.wallet.domain.rsp.WithdrawRspVo;

@ModuleBinding(value = WithdrawRspVo.class)
public class WalletWithdrawRequest extends WalletPostRequest {

    private WithdrawTokenReq reqVo;

    public WalletWithdrawRequest(String tradeToken, String pinToken) {
        this.reqVo = new WithdrawTokenReq(tradeToken, pinToken);
    }

    @Override
    public NetRequestBody getRequestBody() {
        return new ProtoBody(reqVo);
    }

    @Override
    public String getUrl() {
        return BankUrls.buildUrl("st/trade/v1/withdraw");
    }

    @Override
    public Class<?> getResponseDtoClass() {
        return WithdrawRspVo.class;
    }
}
