/*
 * Fetches the detail of an order by posting a caller-built OrderDetailReqVo to the order-detail
 * path, with the reply bound to OrderDetailRspVo through both the annotation and
 * getResponseDtoClass. Unlike several sibling requests, it has no callback field.
 */
package com.nearme.wallet.tagcard.net;

import com.nearme.annotation.ModuleBinding;
import com.nearme.network.WalletPostRequest;
import com.nearme.network.internal.NetRequestBody;
import com.nearme.network.proto.ProtoBody;
import com.nearme.nfc.domain.transit.req.OrderDetailReqVo;
import com.nearme.nfc.domain.transit.rsp.OrderDetailRspVo;
import com.nearme.wallet.bus.net.WalletUrlBuilder;

@ModuleBinding(value = OrderDetailRspVo.class)
public class OrderDetailRequest extends WalletPostRequest {
    /**
     * reqVo.
     */
    private OrderDetailReqVo reqVo;

    /**
     * Stores the caller's object by reference; later changes to it show up in the body.
     */
    public OrderDetailRequest(OrderDetailReqVo reqVo) {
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
        return WalletUrlBuilder.buildUrl("nfc/transit/entity/card/v1/order-detail");
    }

    /**
     * 
     * @return Class<?>
     */
    @Override
    public Class<?> getResponseDtoClass() {
        return OrderDetailRspVo.class;
    }
}
