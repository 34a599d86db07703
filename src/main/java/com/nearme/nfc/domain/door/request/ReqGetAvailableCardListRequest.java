/*
 * Describes one POST call that lists the door cards available to add: the ListAvailableDoorCardReq
 * is wrapped in a ProtoBody, sent to a path built by EntranceUrlBuilder, and its reply is decoded
 * as ListAvailableDoorCardRsp, the same class @ModuleBinding names. It overrides neither
 * getCacheKey nor getCacheType, so the inherited versions of those apply.
 */
package com.nearme.nfc.domain.door.request;

import com.nearme.annotation.ModuleBinding;
import com.nearme.network.AsyncTransactionListener;
import com.nearme.network.WalletPostRequest;
import com.nearme.network.internal.NetRequestBody;
import com.nearme.network.proto.ProtoBody;
import com.nearme.nfc.domain.door.req.ListAvailableDoorCardReq;
import com.nearme.nfc.domain.door.rsp.ListAvailableDoorCardRsp;
import com.nearme.wallet.entrance.utils.url.EntranceUrlBuilder;

@ModuleBinding(value = ListAvailableDoorCardRsp.class)
public class ReqGetAvailableCardListRequest extends WalletPostRequest {

    private ListAvailableDoorCardReq reqParameter;
    /**
     * Stored for the code handling the reply, which fetches it through getRspCallBack.
     */
    private AsyncTransactionListener<ListAvailableDoorCardRsp> rspCallBack;

    public ReqGetAvailableCardListRequest(ListAvailableDoorCardReq reqParameter, AsyncTransactionListener<ListAvailableDoorCardRsp> rspCallBack) {
        this.reqParameter = reqParameter;
        this.rspCallBack = rspCallBack;
    }

    @Override
    public NetRequestBody getRequestBody() {
        return new ProtoBody(reqParameter);
    }

    @Override
    public String getUrl() {
        return EntranceUrlBuilder.buildUrl("nfc/door/v1/list-available-card");
    }

    @Override
    public Class<?> getResponseDtoClass() {
        return ListAvailableDoorCardRsp.class;
    }

    public AsyncTransactionListener<ListAvailableDoorCardRsp> getRspCallBack() {
        return rspCallBack;
    }
}
