/*
 * Builds a FormatSeRequestReq from sessionKey, secrurityDomain, aid and a CommandResultsVO, then
 * posts it as a protobuf body to "nfc/tsm/format/v1/script-request" and expects a CommandRspVO
 * back. It shares the "nfc/tsm/format/v1" path and the response type with
 * FormatSeFirstScriptRequest. Its listener, however, is a UiTransactionListener rather than an
 * AuthTransactionListener.
 */
package com.nearme.wallet.bus.net;

import com.nearme.annotation.ModuleBinding;
import com.nearme.network.WalletPostRequest;
import com.nearme.network.internal.NetRequestBody;
import com.nearme.network.proto.ProtoBody;
import com.nearme.nfc.domain.common.CommandResultsVO;
import com.nearme.nfc.domain.common.CommandRspVO;
import com.nearme.nfc.domain.transit.req.FormatSeRequestReq;
import com.nearme.transaction.UiTransactionListener;

@ModuleBinding(value = CommandRspVO.class)
public class FormatSeFollowScriptRequest extends WalletPostRequest {

    private FormatSeRequestReq scriptRequestReq;
    private UiTransactionListener<CommandRspVO> callback;

    /**
     * The four arguments are passed straight into FormatSeRequestReq in this order. No setter
     * exists for scriptRequestReq, so the body is fixed here.
     */
    public FormatSeFollowScriptRequest(String sessionKey, String secrurityDomain, String aid, CommandResultsVO commandResultsVO) {
        scriptRequestReq = new FormatSeRequestReq(sessionKey, secrurityDomain, aid,  commandResultsVO);
    }


    @Override
    public NetRequestBody getRequestBody() {
        return new ProtoBody(scriptRequestReq);
    }

    @Override
    public String getUrl() {
        return WalletUrlBuilder.buildUrl("nfc/tsm/format/v1/script-request");
    }

    @Override
    public Class<?> getResponseDtoClass() {
        return CommandRspVO.class;
    }

    public UiTransactionListener<CommandRspVO> getCallback() {
        return callback;
    }

    public void setCallback(UiTransactionListener<CommandRspVO> callback) {
        this.callback = callback;
    }

}
