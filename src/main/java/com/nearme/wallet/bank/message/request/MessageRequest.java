/*
 * POST to the message list path carrying a ProtoBody around a UserMessageInfoQueryReqVo of page
 * number and channel number. The reply is read as UserMessageInfoQueryRspVo.
 */
package com.nearme.wallet.bank.message.request;

import com.nearme.annotation.ModuleBinding;
import com.nearme.network.WalletPostRequest;
import com.nearme.network.internal.NetRequestBody;
import com.nearme.network.proto.ProtoBody;
import com.nearme.wallet.bank.net.BankUrls;
import com.nearme.wallet.domain.req.UserMessageInfoQueryReqVo;
import com.nearme.wallet.domain.rsp.UserMessageInfoQueryRspVo;

@ModuleBinding(value = UserMessageInfoQueryRspVo.class)
public class MessageRequest extends WalletPostRequest {

    private UserMessageInfoQueryReqVo reqVo;

    /**
     * The page number goes in only here, and this class offers no way to change it later.
     */
    public MessageRequest(int pageNum, String channelNo) {
        this.reqVo = new UserMessageInfoQueryReqVo(pageNum, channelNo);
    }

    @Override
    public NetRequestBody getRequestBody() {
        return new ProtoBody(reqVo);
    }

    @Override
    public String getUrl() {
        return BankUrls.buildUrl("api/message/v1/list");
    }

    @Override
    public Class<?> getResponseDtoClass() {
        return UserMessageInfoQueryRspVo.class;
    }
}
