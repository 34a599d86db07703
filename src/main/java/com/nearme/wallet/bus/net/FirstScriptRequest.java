/*
 * Describes a POST to the v2 script-init endpoint. An InitScriptReq, either built from the
 * constructor arguments or passed in whole, is sent as a ProtoBody and read back as CommandRspVO.
 * The listener is set separately through setCallback, and each call to getExtraHeader adds two
 * extra headers.
 */
package com.nearme.wallet.bus.net;

import com.nearme.annotation.ModuleBinding;
import com.nearme.network.AuthTransactionListener;
import com.nearme.network.WalletPostRequest;
import com.nearme.network.internal.NetRequestBody;
import com.nearme.network.proto.ProtoBody;
import com.nearme.nfc.domain.common.CommandRspVO;
import com.nearme.nfc.domain.transit.req.InitScriptReq;

import java.util.HashMap;

@ModuleBinding(value = CommandRspVO.class)
public class FirstScriptRequest extends WalletPostRequest {

    private InitScriptReq initScriptReq;
    private AuthTransactionListener<CommandRspVO> callback;

    /**
     * The three field-based constructors differ only in passing type, and then cityId, on to
     * InitScriptReq; the arguments keep InitScriptReq's order.
     */
    public FirstScriptRequest(String cplc, String cardId, String hostApp, String payCardId, String cardNo,
            String cityCode) {
        initScriptReq = new InitScriptReq(cplc, cardId,hostApp, payCardId,cardNo, cityCode);
    }

    public FirstScriptRequest(String cplc, String cardId, String hostApp, String payCardId, String cardNo,
                              String cityCode, Integer type) {
        initScriptReq = new InitScriptReq(cplc, cardId,hostApp, payCardId,cardNo, cityCode, type);
    }
    public FirstScriptRequest(String cplc, String cardId, String hostApp, String payCardId, String cardNo,
                              String cityCode, Integer type, String cityId) {
        initScriptReq = new InitScriptReq(cplc, cardId,hostApp, payCardId,cardNo, cityCode, type, cityId);
    }


    public FirstScriptRequest(InitScriptReq initScriptReq) {
        this.initScriptReq = initScriptReq;
    }

    @Override
    public NetRequestBody getRequestBody() {
        return new ProtoBody(initScriptReq);
    }

    @Override
    public String getUrl() {
        return WalletUrlBuilder.buildUrl("nfc/transit/card/v2/script-init");
    }

    @Override
    public Class<?> getResponseDtoClass() {
        return CommandRspVO.class;
    }

    /**
     * Null until setCallback is called.
     */
    public AuthTransactionListener<CommandRspVO> getCallback() {
        return callback;
    }

    public void setCallback(AuthTransactionListener<CommandRspVO> callback) {
        this.callback = callback;
    }

    @Override
    public HashMap<String, String> getExtraHeader(){
        HashMap<String,String> map = new HashMap<String,String>();
        map.put("kcout","30000");
        map.put("krout","30000");
        return map;
    }

}
