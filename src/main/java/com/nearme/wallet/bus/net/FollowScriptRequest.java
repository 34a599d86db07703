/*
 * Describes a POST to the v2 script-request endpoint. A ScriptRequestReq carrying the card
 * identifiers, the follow-up command, the confirm status and the command results is sent as a
 * ProtoBody and read back as CommandRspVO. The listener is attached afterwards with setCallback,
 * and each call to getExtraHeader adds two extra headers.
 */
package com.nearme.wallet.bus.net;

import com.nearme.annotation.ModuleBinding;
import com.nearme.network.WalletPostRequest;
import com.nearme.network.internal.NetRequestBody;
import com.nearme.network.proto.ProtoBody;
import com.nearme.nfc.domain.common.CommandResultsVO;
import com.nearme.nfc.domain.common.CommandRspVO;
import com.nearme.nfc.domain.transit.req.ScriptRequestReq;
import com.nearme.transaction.UiTransactionListener;

import java.util.HashMap;

@ModuleBinding(value = CommandRspVO.class)
public class FollowScriptRequest extends WalletPostRequest {

    private ScriptRequestReq scriptRequestReq;
    private UiTransactionListener<CommandRspVO> callback;

    public FollowScriptRequest(String cplc, String cardId,String payCardId,String cardNo, String afterCommand,
            String confirmStatus, String unionPayNo, CommandResultsVO commandResultVo, String hostapp) {
        // Delegates to the ten-argument constructor with a null type; here hostapp is the ninth
        // argument, while FirstScriptRequest takes hostApp third.
        this(cplc,cardId,payCardId,cardNo,afterCommand,confirmStatus,unionPayNo,commandResultVo,hostapp,null);
    }
    public FollowScriptRequest(String cplc, String cardId,String payCardId,String cardNo,  String afterCommand,
                               String confirmStatus, String unionPayNo, CommandResultsVO commandResultVo, String hostapp,
                               Integer type) {
        scriptRequestReq = new ScriptRequestReq(cplc, cardId, payCardId,cardNo, afterCommand, confirmStatus,
                unionPayNo, commandResultVo, hostapp,type);
    }

    public FollowScriptRequest(String cplc, String cardId,String payCardId,String cardNo,  String afterCommand,
                               String confirmStatus, String unionPayNo, CommandResultsVO commandResultVo, String hostapp,
                               Integer type, String cityCode) {
        // Same as the ten-argument form plus cityCode, which is passed last to ScriptRequestReq.
        scriptRequestReq = new ScriptRequestReq(cplc, cardId, payCardId,cardNo, afterCommand, confirmStatus,
                unionPayNo, commandResultVo, hostapp,type, cityCode);
    }

    public FollowScriptRequest(ScriptRequestReq scriptRequestReq) {
        // Uses an already built request as it is.
        this.scriptRequestReq = scriptRequestReq;
    }

    @Override
    public NetRequestBody getRequestBody() {
        return new ProtoBody(scriptRequestReq);
    }

    @Override
    public String getUrl() {
        return WalletUrlBuilder.buildUrl("nfc/transit/card/v2/script-request");
    }

    @Override
    public Class<?> getResponseDtoClass() {
        return CommandRspVO.class;
    }

    /**
     * Null until setCallback is called.
     */
    public UiTransactionListener<CommandRspVO> getCallback() {
        return callback;
    }

    public void setCallback(UiTransactionListener<CommandRspVO> callback) {
        this.callback = callback;
    }

    @Override
    public HashMap<String, String> getExtraHeader(){
        // Builds a fresh map on each call with the same kcout and krout values as
        // FirstScriptRequest.
        HashMap<String,String> map = new HashMap<String,String>();
        map.put("kcout","30000");
        map.put("krout","30000");
        return map;
    }
}
