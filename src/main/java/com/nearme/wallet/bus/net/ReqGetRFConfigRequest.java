/*
 * Fetches RF parameter configuration from the tsm rfconfig endpoint by posting an RfParaConfigReq
 * and decoding an RfConfigRspVO. Unlike most requests alongside it, the listener is a
 * UiTransactionListener, and the class does not override the cache key.
 */
package com.nearme.wallet.bus.net;

import com.nearme.annotation.ModuleBinding;
import com.nearme.network.WalletPostRequest;
import com.nearme.network.internal.NetRequestBody;
import com.nearme.network.proto.ProtoBody;
import com.nearme.nfc.domain.transit.req.RfParaConfigReq;
import com.nearme.nfc.domain.transit.rsp.RfConfigRspVO;
import com.nearme.transaction.UiTransactionListener;

@ModuleBinding(value = RfConfigRspVO.class)
public class ReqGetRFConfigRequest extends WalletPostRequest {

    private RfParaConfigReq reqParameter;
    /**
     * Kept only so getRspCallBack can return it; nothing in this class invokes it.
     */
    private UiTransactionListener<RfConfigRspVO> rspCallBack;

    public ReqGetRFConfigRequest(RfParaConfigReq reqParameter, UiTransactionListener<RfConfigRspVO> listener) {
        this.reqParameter = reqParameter;
        this.rspCallBack = listener;
    }

    @Override
    public NetRequestBody getRequestBody() {
        return new ProtoBody(reqParameter);
    }

    @Override
    public String getUrl() {
        return WalletUrlBuilder.buildUrl("nfc/tsm/rfconfig/v1/rf-config");
    }

    @Override
    public Class<?> getResponseDtoClass() {
        return RfConfigRspVO.class;
    }

    public UiTransactionListener<RfConfigRspVO> getRspCallBack() {
        return rspCallBack;
    }
}
