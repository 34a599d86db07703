/*
 * Describes the POST call that starts a door-card script. The InitScriptReq is sent to
 * nfc/door/v2/script-init, and the reply is read as a CommandRspVO. This is the same reply type
 * used by the follow-up script request.
 */
package com.nearme.nfc.domain.door.request;

import com.nearme.annotation.ModuleBinding;
import com.nearme.network.WalletPostRequest;
import com.nearme.network.internal.NetRequestBody;
import com.nearme.network.proto.ProtoBody;
import com.nearme.nfc.domain.door.req.InitScriptReq;
import com.nearme.nfc.domain.door.rsp.CommandRspVO;
import com.nearme.transaction.UiTransactionListener;
import com.nearme.wallet.entrance.utils.url.EntranceUrlBuilder;

/**
 * 门卡初始化脚本请求
 */
@ModuleBinding(value = CommandRspVO.class)
public class ReqGetScriptInitRequest extends WalletPostRequest {
    private UiTransactionListener<CommandRspVO> scriptInitCallback;
    private InitScriptReq initScriptReq;

    public ReqGetScriptInitRequest(InitScriptReq initScriptReq, UiTransactionListener<CommandRspVO> scriptInitCallback) {
        this.initScriptReq = initScriptReq;
        this.scriptInitCallback = scriptInitCallback;
    }

    @Override
    public NetRequestBody getRequestBody() {
        return new ProtoBody(initScriptReq);
    }

    @Override
    public String getUrl() {
        return EntranceUrlBuilder.buildUrl("nfc/door/v2/script-init");
    }

    @Override
    public Class<?> getResponseDtoClass() {
        return CommandRspVO.class;
    }

    /**
     * Returns the listener stored as scriptInitCallback. Callers must use this name, as the class
     * has no getter named after the field.
     */
    public UiTransactionListener<CommandRspVO> getAddCardTypeCallback() {
        return scriptInitCallback;
    }

}
