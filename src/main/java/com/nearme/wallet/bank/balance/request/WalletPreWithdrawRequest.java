/*
 * POST to the withdraw pre path, sending a ProtoBody around a WithdrawTagReq of receiving account,
 * amount and currency. Like the top-up pre request it reads the reply as PreTradeInfoRspVo, but it
 * sends a body instead of being a GET.
 */
package com.nearme.wallet.bank.balance.request;

import com.nearme.annotation.ModuleBinding;
import com.nearme.network.WalletPostRequest;
import com.nearme.network.internal.NetRequestBody;
import com.nearme.network.proto.ProtoBody;
import com.nearme.wallet.bank.net.BankUrls;
import com.nearme.wallet.domain.req.WithdrawTagReq;
import com.nearme.wallet.domain.rsp.PreTradeInfoRspVo;

@ModuleBinding(value = PreTradeInfoRspVo.class)
public class WalletPreWithdrawRequest extends WalletPostRequest {

    private WithdrawTagReq reqVo;

    public WalletPreWithdrawRequest(String recAccount, Long payAmount, String currency) {
        this.reqVo = new WithdrawTagReq(recAccount, payAmount, currency);
    }

    @Override
    public NetRequestBody getRequestBody() {
        return new ProtoBody(reqVo);
    }

    @Override
    public String getUrl() {
        return BankUrls.buildUrl("st/trade/v1/withdraw/pre");
    }

    @Override
    public Class<?> getResponseDtoClass() {
        return PreTradeInfoRspVo.class;
    }
}
