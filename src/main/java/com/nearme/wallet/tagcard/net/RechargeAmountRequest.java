/*
 * Lists the recharge amounts available for a card AID. The constructor writes the AID into an
 * internal RechargeAmountReqVo, and getRequestBody wraps it as a ProtoBody. The request goes to
 * the list-recharge-amount path, with the reply bound to RechargeAmountRspVo.
 */
package com.nearme.wallet.tagcard.net;

import com.nearme.annotation.ModuleBinding;
import com.nearme.network.WalletPostRequest;
import com.nearme.network.internal.NetRequestBody;
import com.nearme.network.proto.ProtoBody;
import com.nearme.nfc.domain.transit.req.RechargeAmountReqVo;
import com.nearme.nfc.domain.transit.rsp.RechargeAmountRspVo;
import com.nearme.wallet.bus.net.WalletUrlBuilder;

@ModuleBinding(value = RechargeAmountRspVo.class)
public class RechargeAmountRequest extends WalletPostRequest {

    /**
     * Created with the request and filled only by the constructor, so each instance asks about
     * exactly one AID.
     */
    private RechargeAmountReqVo reqVo = new RechargeAmountReqVo();

    public RechargeAmountRequest(String aid) {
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
        return WalletUrlBuilder.buildUrl("nfc/transit/entity/card/v1/list-recharge-amount");
    }

    /**
     * 
     * @return Class<?>
     */
    @Override
    public Class<?> getResponseDtoClass() {
        return RechargeAmountRspVo.class;
    }
}
