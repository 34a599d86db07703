/*
 * Builds the POST that continues the unlock script exchange after script-init. It carries an
 * UnlockSdRequestReq, with cplc, current step, session and command results, as a protobuf body to
 * the script-request path. The reply is decoded as a CommandRspVO, the same type the first step
 * returns. The stored listener is exposed by getter so the caller can pass it to the dispatcher.
 */
package com.nearme.wallet.nfc.unlock;

import com.nearme.annotation.ModuleBinding;
import com.nearme.network.AuthTransactionListener;
import com.nearme.network.WalletPostRequest;
import com.nearme.network.internal.NetRequestBody;
import com.nearme.network.proto.ProtoBody;
import com.nearme.nfc.domain.common.CommandRspVO;
import com.nearme.wallet.bus.net.WalletUrlBuilder;

@ModuleBinding(CommandRspVO.class)
public class ReqUnlockFollowRequest extends WalletPostRequest {
    private AuthTransactionListener<CommandRspVO> rspCallBack;

    private UnlockSdRequestReq reqParameter;

    public ReqUnlockFollowRequest(UnlockSdRequestReq parameter,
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
        return WalletUrlBuilder.buildUrl("nfc/tsm/unlock/v1/script-request");
    }

    @Override
    public Class<?> getResponseDtoClass() {
        return CommandRspVO.class;
    }

    /**
     * This getter is read by whoever dispatches this request, so that the listener given to the
     * constructor receives the CommandRspVO.
     */
    public AuthTransactionListener<CommandRspVO> getRspCallBack() {
        return rspCallBack;
    }
}
