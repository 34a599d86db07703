/*
 * Builds the first POST of the unlock script exchange. It carries an UnlockSdInitReq as a protobuf
 * body to the script-init path, and the reply is decoded as a CommandRspVO. The listener given to
 * the constructor is stored so that UnlockFirstSender can hand it to RequestDispatcher.execute,
 * which makes it the listener that receives the response.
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
public class ReqUnlockFirstRequest extends WalletPostRequest {
    private AuthTransactionListener<CommandRspVO> rspCallBack;

    private UnlockSdInitReq reqParameter;

    public ReqUnlockFirstRequest(UnlockSdInitReq parameter,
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
        return WalletUrlBuilder.buildUrl("nfc/tsm/unlock/v1/script-init");
    }

    @Override
    public Class<?> getResponseDtoClass() {
        return CommandRspVO.class;
    }

    /**
     * This getter is not part of the WalletPostRequest contract. The sender reads it so that the
     * listener passed to execute is the same one given to the constructor.
     */
    public AuthTransactionListener<CommandRspVO> getRspCallBack() {
        return rspCallBack;
    }
}
