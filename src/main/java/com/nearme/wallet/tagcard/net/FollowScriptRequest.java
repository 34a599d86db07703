/*
 * Handles the follow-up script step: posts a caller-built EntityRequestScriptReqVo to the
 * request-script path and binds the reply to CommandRspVO. getRequestBody wraps the stored object
 * in a fresh ProtoBody each time it runs. A UiTransactionListener for CommandRspVO can be attached
 * and read back, but nothing in this class calls it.
 */
package com.nearme.wallet.tagcard.net;

import com.nearme.annotation.ModuleBinding;
import com.nearme.network.WalletPostRequest;
import com.nearme.network.internal.NetRequestBody;
import com.nearme.network.proto.ProtoBody;
import com.nearme.nfc.domain.common.CommandRspVO;
import com.nearme.nfc.domain.transit.req.EntityRequestScriptReqVo;
import com.nearme.nfc.domain.transit.rsp.CardDetailRspVo;
import com.nearme.transaction.UiTransactionListener;
import com.nearme.wallet.bus.net.WalletUrlBuilder;

@ModuleBinding(value = CommandRspVO.class)
public class FollowScriptRequest extends WalletPostRequest {
    
    /**
     * callback.
     */
    private UiTransactionListener<CommandRspVO> callback;

    /**
     * reqVo.
     */
    private EntityRequestScriptReqVo reqVo;

    /**
     * Keeps the caller's object, not a copy, so the caller should finish filling it before the
     * body is built.
     */
    public FollowScriptRequest(EntityRequestScriptReqVo reqVo) {
        this.reqVo = reqVo;
    }

    /**
     * 
     * @return NetRequestBody
     */
    @Override
    public NetRequestBody getRequestBody() {
        return new ProtoBody(this.reqVo);
    }

    /**
     * 
     * @return String
     */
    @Override
    public String getUrl() {
        return WalletUrlBuilder.buildUrl("nfc/transit/entity/card/v1/request-script");
    }

    /**
     * 
     * @return Class<?>
     */
    @Override
    public Class<?> getResponseDtoClass() {
        // The DTO class given here is CommandRspVO, matching the ModuleBinding annotation.
        return CommandRspVO.class;
    }

    /**
     * @return UiTransactionListener<CommandRspVO>
     */
    public UiTransactionListener<CommandRspVO> getCallback() {
        return callback;
    }

    /**
     * @param callback UiTransactionListener<CommandRspVO>
     */
    public void setCallback(UiTransactionListener<CommandRspVO> callback) {
        this.callback = callback;
    }
}
