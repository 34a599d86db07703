/*
 * Describes a POST call that sends a CarKeyScriptRequestReq as a ProtoBody to the car key
 * script-request path and expects a CommandRspVO, the same response type as
 * CarKeyInitScriptRequest. It builds its address with HostUrlBuilder. The constructor stores the
 * request and listener, and getRspCallBack hands the listener back unchanged.
 */
package com.nearme.nfc.domain.door.request;

import com.nearme.annotation.ModuleBinding;
import com.nearme.network.AsyncTransactionListener;
import com.nearme.network.WalletPostRequest;
import com.nearme.network.internal.NetRequestBody;
import com.nearme.network.proto.ProtoBody;
import com.nearme.nfc.domain.common.CommandRspVO;
import com.nearme.nfc.domain.door.req.CarKeyScriptRequestReq;
import com.nearme.wallet.service.url.HostUrlBuilder;

/**
 * 预制脚本接口
 */
@ModuleBinding(CommandRspVO.class)
public class CarKeyScriptRequest extends WalletPostRequest {
    private CarKeyScriptRequestReq reqParameter;
    private AsyncTransactionListener<CommandRspVO> rspCallBack;

    public CarKeyScriptRequest(CarKeyScriptRequestReq req, AsyncTransactionListener<CommandRspVO> rspCallBack) {
        this.reqParameter = req;
        this.rspCallBack = rspCallBack;
    }

    @Override
    public NetRequestBody getRequestBody() {
        return new ProtoBody(reqParameter);
    }

    @Override
    public String getUrl() {
        return HostUrlBuilder.buildUrl("nfc/car-key/v1/script-request");
    }

    @Override
    public Class<?> getResponseDtoClass() {
        // Matches the ModuleBinding value and the listener's type parameter; all three are
        // CommandRspVO and must change together.
        return CommandRspVO.class;
    }

    public AsyncTransactionListener<CommandRspVO> getRspCallBack() {
        return rspCallBack;
    }

}
