/*
 * Builds the test variant of the script-request POST. It reuses UnlockSdRequestReq (cplc, current
 * step, session and command results) as the protobuf body, and targets the change/test
 * script-request path. The reply is decoded as a CommandRspVO. The listener is stored and exposed
 * so the dispatching code can register it for the response.
 */
package com.nearme.wallet.nfc.unlockTest;

import com.nearme.annotation.ModuleBinding;
import com.nearme.network.AuthTransactionListener;
import com.nearme.network.WalletPostRequest;
import com.nearme.network.internal.NetRequestBody;
import com.nearme.network.proto.ProtoBody;
import com.nearme.nfc.domain.common.CommandRspVO;
import com.nearme.wallet.bus.net.WalletUrlBuilder;
import com.nearme.wallet.nfc.unlock.UnlockSdRequestReq;

@ModuleBinding(CommandRspVO.class)
public class TestReqUnlockFollowRequest extends WalletPostRequest {
    private AuthTransactionListener<CommandRspVO> rspCallBack;

    private UnlockSdRequestReq reqParameter;

    public TestReqUnlockFollowRequest(UnlockSdRequestReq parameter,
            AuthTransactionListener<CommandRspVO> responseListener) {
        reqParameter = parameter;
        rspCallBack = responseListener;
    }

    @Override
    public NetRequestBody getRequestBody() {
        return new ProtoBody(reqParameter);
    }

    @Override
    public String getUrl() {
        return WalletUrlBuilder.buildUrl("nfc/tsm/change/test/v1/script-request");
    }

    @Override
    public Class<?> getResponseDtoClass() {
        return CommandRspVO.class;
    }

    /**
     * Whoever dispatches this request reads this getter, so that the constructor's listener
     * receives the reply.
     */
    public AuthTransactionListener<CommandRspVO> getRspCallBack() {
        return rspCallBack;
    }
}
