/*
 * Posts a FormatSeInitReq as a protobuf body to "nfc/tsm/format/v1/script-init" and declares
 * CommandRspVO as the response type, both through WalletPostRequest overrides. The request object
 * is either passed in ready-made or built from a single aid. A listener can be attached after
 * construction and read back, but this class never calls it.
 */
package com.nearme.wallet.bus.net;

import com.nearme.annotation.ModuleBinding;
import com.nearme.network.AuthTransactionListener;
import com.nearme.network.WalletPostRequest;
import com.nearme.network.internal.NetRequestBody;
import com.nearme.network.proto.ProtoBody;
import com.nearme.nfc.domain.common.CommandRspVO;
import com.nearme.nfc.domain.transit.req.FormatSeInitReq;

/**
 * The annotation and getResponseDtoClass both name CommandRspVO, so a change to one has to be made
 * in the other as well.
 */
@ModuleBinding(value = CommandRspVO.class)
public class FormatSeFirstScriptRequest extends WalletPostRequest {    private FormatSeInitReq initScriptReq;
    private AuthTransactionListener<CommandRspVO> callback;

    public FormatSeFirstScriptRequest(String aid) {
        initScriptReq = new FormatSeInitReq(aid);
    }

    public FormatSeFirstScriptRequest(FormatSeInitReq initReq) {
        initScriptReq = initReq;
    }


    @Override
    public NetRequestBody getRequestBody() {
        return new ProtoBody(initScriptReq);
    }

    @Override
    public String getUrl() {
        return WalletUrlBuilder.buildUrl("nfc/tsm/format/v1/script-init");
    }

    @Override
    public Class<?> getResponseDtoClass() {
        return CommandRspVO.class;
    }

    public AuthTransactionListener<CommandRspVO> getCallback() {
        return callback;
    }

    /**
     * Until this is called, callback stays null, because neither constructor sets it.
     */
    public void setCallback(AuthTransactionListener<CommandRspVO> callback) {
        this.callback = callback;
    }
}
