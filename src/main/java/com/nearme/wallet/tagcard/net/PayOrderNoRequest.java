/*
 * Obtains a pay order by posting a caller-built PayOrderNoReqVo to the get-pay-order path, with
 * the reply bound to PayOrderRspVo. The request object is kept by reference and wrapped in a fresh
 * ProtoBody on each getRequestBody call. A callback can be stored and read back, but this class
 * never invokes it.
 */
package com.nearme.wallet.tagcard.net;

import com.nearme.annotation.ModuleBinding;
import com.nearme.network.WalletPostRequest;
import com.nearme.network.internal.NetRequestBody;
import com.nearme.network.proto.ProtoBody;
import com.nearme.nfc.domain.common.CommandRspVO;
import com.nearme.nfc.domain.transit.req.PayOrderNoReqVo;
import com.nearme.nfc.domain.transit.rsp.PayOrderRspVo;
import com.nearme.transaction.UiTransactionListener;
import com.nearme.wallet.bus.net.WalletUrlBuilder;

@ModuleBinding(value = PayOrderRspVo.class)
public class PayOrderNoRequest extends WalletPostRequest {

    /**
     * Stays null until setCallback is called.
     */
    private UiTransactionListener<CommandRspVO> callback;

    /**
     * reqVo.
     */
    private PayOrderNoReqVo reqVo;

    public PayOrderNoRequest(PayOrderNoReqVo reqVo) {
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
        return WalletUrlBuilder.buildUrl("nfc/transit/entity/card/v1/get-pay-order");
    }

    /**
     * 
     * @return Class<?>
     */
    @Override
    public Class<?> getResponseDtoClass() {
        return PayOrderRspVo.class;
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
