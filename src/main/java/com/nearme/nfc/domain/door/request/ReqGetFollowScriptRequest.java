/*
 * Describes the POST call that fetches the next step of a card script. The ScriptRequestReq given
 * to the constructor becomes the body, the path nfc/door/v2/script-request is resolved through
 * EntranceUrlBuilder, and the reply is read as a CommandRspVO. The UI listener is only stored and
 * handed back through its getter; nothing in the class calls it.
 */
package com.nearme.nfc.domain.door.request;

import com.nearme.annotation.ModuleBinding;
import com.nearme.network.WalletPostRequest;
import com.nearme.network.internal.NetRequestBody;
import com.nearme.network.proto.ProtoBody;
import com.nearme.nfc.domain.door.req.ScriptRequestReq;
import com.nearme.nfc.domain.door.rsp.CommandRspVO;
import com.nearme.transaction.UiTransactionListener;
import com.nearme.wallet.entrance.utils.url.EntranceUrlBuilder;

/**
 * 获取后续流程的指令(用于操作apdu)
 */
@ModuleBinding(value = CommandRspVO.class)
public class ReqGetFollowScriptRequest extends WalletPostRequest {
    private UiTransactionListener<CommandRspVO> scriptInitCallback;
    private ScriptRequestReq scriptRequestReq;

    public ReqGetFollowScriptRequest(ScriptRequestReq scriptRequestReq, UiTransactionListener<CommandRspVO> scriptInitCallback) {
        this.scriptRequestReq = scriptRequestReq;
        this.scriptInitCallback = scriptInitCallback;
    }

    @Override
    public NetRequestBody getRequestBody() {
        return new ProtoBody(scriptRequestReq);
    }

    @Override
    public String getUrl() {
        return EntranceUrlBuilder.buildUrl("nfc/door/v2/script-request");
    }

    @Override
    public Class<?> getResponseDtoClass() {
        // This must stay the same class as the ModuleBinding value on the type. The listener's
        // CommandRspVO type has to match it as well.
        return CommandRspVO.class;
    }

    public UiTransactionListener<CommandRspVO> getScriptInitCallback() {
        return scriptInitCallback;
    }
}
