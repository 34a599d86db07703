/*
 * Parameterless GET to the message channels path, decoded as NewMsgChannelQueryRspVo, as its
 * ModuleBinding also states.
 */
package com.nearme.wallet.bank.message.request;

import com.nearme.annotation.ModuleBinding;
import com.nearme.network.WalletGetRequest;
import com.nearme.wallet.bank.net.BankUrls;
import com.nearme.wallet.domain.rsp.NewMsgChannelQueryRspVo;

@ModuleBinding(value = NewMsgChannelQueryRspVo.class)
public class MessageChannelRequest extends WalletGetRequest {

    @Override
    public String getUrl() {
        return BankUrls.buildUrl("api/message/v1/channels");
    }

    @Override
    public Class<?> getResponseDtoClass() {
        return NewMsgChannelQueryRspVo.class;
    }
}
