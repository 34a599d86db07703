/*
 * POST to the delete-channel message path, sending a ProtoBody around a
 * UserMessageInfoDeleteBatchReqVo built from the channel number. The reply is decoded as a plain
 * Boolean, which ModuleBinding also names.
 */
package com.nearme.wallet.bank.message.request;

import com.nearme.annotation.ModuleBinding;
import com.nearme.network.WalletPostRequest;
import com.nearme.network.internal.NetRequestBody;
import com.nearme.network.proto.ProtoBody;
import com.nearme.wallet.bank.net.BankUrls;
import com.nearme.wallet.domain.req.UserMessageInfoDeleteBatchReqVo;

@ModuleBinding(value = Boolean.class)
public class DeleteChannelMessageRequest extends WalletPostRequest {

    private UserMessageInfoDeleteBatchReqVo reqVo;

    public DeleteChannelMessageRequest(String channelNo) {
        this.reqVo = new UserMessageInfoDeleteBatchReqVo(channelNo);
    }

    @Override
    public NetRequestBody getRequestBody() {
        // Each call wraps the same request object in a new ProtoBody.
        return new ProtoBody(reqVo);
    }

    @Override
    public String getUrl() {
        return BankUrls.buildUrl("api/message/v1/delete-channel");
    }

    @Override
    public Class<?> getResponseDtoClass() {
        return Boolean.class;
    }
}
