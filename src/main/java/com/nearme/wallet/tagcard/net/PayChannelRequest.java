/*
 * Lists the payment channels offered for a card AID. The AID is placed into a PayChannelReqVo at
 * construction, wrapped as a ProtoBody, and posted to the list-pay-channel path, with the reply
 * bound to PayChannelRspVo. A CommandRspVO-typed callback field is only stored and returned by
 * this class.
 */
package com.nearme.wallet.tagcard.net;

import com.nearme.annotation.ModuleBinding;
import com.nearme.network.WalletPostRequest;
import com.nearme.network.internal.NetRequestBody;
import com.nearme.network.proto.ProtoBody;
import com.nearme.nfc.domain.common.CommandRspVO;
import com.nearme.nfc.domain.transit.req.PayChannelReqVo;
import com.nearme.nfc.domain.transit.rsp.PayChannelRspVo;
import com.nearme.transaction.UiTransactionListener;
import com.nearme.wallet.bus.net.WalletUrlBuilder;

@ModuleBinding(value = PayChannelRspVo.class)
public class PayChannelRequest extends WalletPostRequest {
    /**
     * callback.
     */
    private UiTransactionListener<CommandRspVO> callback;

    /**
     * reqVo.
     */
    private PayChannelReqVo reqVo = new PayChannelReqVo();

    /**
     * The AID is the only request field set, and it is not validated.
     */
    public PayChannelRequest(String aid) {
        this.reqVo.setAid(aid);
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
        return WalletUrlBuilder.buildUrl("nfc/transit/entity/card/v1/list-pay-channel");
    }

    /**
     * 
     * @return Class<?>
     */
    @Override
    public Class<?> getResponseDtoClass() {
        return PayChannelRspVo.class;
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
