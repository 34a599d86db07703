/*
 * Builds the test variant of the script-init POST. It reuses UnlockSdInitReq as the protobuf body
 * but targets the change/test script-init path instead of the unlock one. The reply is decoded as
 * a CommandRspVO. The listener is kept so that UnlockTestFirstSender can hand it to the dispatcher
 * as the receiver of the response.
 */
package com.nearme.wallet.nfc.unlockTest;

import com.nearme.annotation.ModuleBinding;
import com.nearme.network.AuthTransactionListener;
import com.nearme.network.WalletPostRequest;
import com.nearme.network.internal.NetRequestBody;
import com.nearme.network.proto.ProtoBody;
import com.nearme.nfc.domain.common.CommandRspVO;
import com.nearme.wallet.bus.net.WalletUrlBuilder;
import com.nearme.wallet.nfc.unlock.UnlockSdInitReq;

@ModuleBinding(CommandRspVO.class)
public class TestReqUnlockFirstRequest extends WalletPostRequest {
    private AuthTransactionListener<CommandRspVO> rspCallBack;

    private UnlockSdInitReq reqParameter;

    public TestReqUnlockFirstRequest(UnlockSdInitReq parameter,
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
        return WalletUrlBuilder.buildUrl("nfc/tsm/change/test/v1/script-init");
    }

    @Override
    public Class<?> getResponseDtoClass() {
        return CommandRspVO.class;
    }

    /**
     * UnlockTestFirstSender reads this getter to pass the same listener to
     * RequestDispatcher.execute.
     */
    public AuthTransactionListener<CommandRspVO> getRspCallBack() {
        return rspCallBack;
    }
}
