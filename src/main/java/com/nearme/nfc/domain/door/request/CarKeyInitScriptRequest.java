/*
 * Describes a POST call that sends a CarKeyInitScriptReq as a ProtoBody to the car key script-init
 * path and expects a CommandRspVO. Unlike the door and BLE key requests beside it, it builds its
 * address with HostUrlBuilder rather than EntranceUrlBuilder, as CarKeyScriptRequest also does.
 * The listener is typed to CommandRspVO to match getResponseDtoClass and the ModuleBinding value.
 */
package com.nearme.nfc.domain.door.request;

import com.nearme.annotation.ModuleBinding;
import com.nearme.network.AsyncTransactionListener;
import com.nearme.network.WalletPostRequest;
import com.nearme.network.internal.NetRequestBody;
import com.nearme.network.proto.ProtoBody;
import com.nearme.nfc.domain.common.CommandRspVO;
import com.nearme.nfc.domain.door.req.CarKeyInitScriptReq;
import com.nearme.wallet.service.url.HostUrlBuilder;

/**
 * 车钥匙持久化
 */
@ModuleBinding(CommandRspVO.class)
public class CarKeyInitScriptRequest extends WalletPostRequest {
    private CarKeyInitScriptReq reqParameter;
    private AsyncTransactionListener<CommandRspVO> rspCallBack;

    public CarKeyInitScriptRequest(CarKeyInitScriptReq req, AsyncTransactionListener<CommandRspVO> rspCallBack) {
        this.reqParameter = req;
        this.rspCallBack = rspCallBack;
    }

    @Override
    public NetRequestBody getRequestBody() {
        return new ProtoBody(reqParameter);
    }

    @Override
    public String getUrl() {
        // Kept on HostUrlBuilder, the same builder CarKeyScriptRequest uses for its script-request
        // path.
        return HostUrlBuilder.buildUrl("nfc/car-key/v1/script-init");
    }

    @Override
    public Class<?> getResponseDtoClass() {
        return CommandRspVO.class;
    }

    public AsyncTransactionListener<CommandRspVO> getRspCallBack() {
        return rspCallBack;
    }
}
