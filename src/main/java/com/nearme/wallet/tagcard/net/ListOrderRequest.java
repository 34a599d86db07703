/*
 * Requests one page of orders for a card, identified by AID and card number, from the
 * list-order-page path, with replies bound to ListOrderRspVo. The constructor copies its four
 * arguments into an internal ListOrderReqVo, which getRequestBody wraps as a ProtoBody. A callback
 * typed for ListOrderRspVo can be stored and read back.
 */
package com.nearme.wallet.tagcard.net;

import com.nearme.annotation.ModuleBinding;
import com.nearme.network.WalletPostRequest;
import com.nearme.network.internal.NetRequestBody;
import com.nearme.network.proto.ProtoBody;
import com.nearme.nfc.domain.transit.req.ListOrderReqVo;
import com.nearme.nfc.domain.transit.rsp.ListOrderRspVo;
import com.nearme.transaction.UiTransactionListener;
import com.nearme.wallet.bus.net.WalletUrlBuilder;

@ModuleBinding(value = ListOrderRspVo.class)
public class ListOrderRequest extends WalletPostRequest {

    private UiTransactionListener<ListOrderRspVo> callback;
    
    /**
     * reqVo.
     */
    private ListOrderReqVo reqVo = new ListOrderReqVo();

    /**
     * currentPage and pageSize are boxed and passed on unchecked, so null, zero or negative values
     * reach the request as given; whether pages count from 0 or 1 is not fixed here.
     */
    public ListOrderRequest(String aid, String cardNo, Integer currentPage, 
            Integer pageSize) {
        this.reqVo.setAid(aid);
        this.reqVo.setCardNo(cardNo);
        this.reqVo.setCurrentPage(currentPage);
        this.reqVo.setPageSize(pageSize);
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
        return WalletUrlBuilder.buildUrl("nfc/transit/entity/card/v1/list-order-page");
    }

    /**
     * 
     * @return Class<?>
     */
    @Override
    public Class<?> getResponseDtoClass() {
        return ListOrderRspVo.class;
    }

    /**
     * @return UiTransactionListener<ListOrderRspVo>
     */
    public UiTransactionListener<ListOrderRspVo> getCallback() {
        return callback;
    }

    /**
     * @param callback UiTransactionListener<ListOrderRspVo>
     */
    public void setCallback(UiTransactionListener<ListOrderRspVo> callback) {
        this.callback = callback;
    }



}
