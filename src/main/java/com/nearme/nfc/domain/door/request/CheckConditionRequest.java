/*
 * Describes a POST call that sends a CheckConditionReq as a ProtoBody to the door check-condition
 * path and expects a ConditionRsp. CheckDeleteConditionRequest uses the same request type but
 * posts it to a different path and expects a Boolean instead. The constructor stores both
 * arguments, and getRspCallBack returns the listener unchanged.
 */
package com.nearme.nfc.domain.door.request;

import com.nearme.annotation.ModuleBinding;
import com.nearme.network.AsyncTransactionListener;
import com.nearme.network.WalletPostRequest;
import com.nearme.network.internal.NetRequestBody;
import com.nearme.network.proto.ProtoBody;
import com.nearme.nfc.domain.door.req.CheckConditionReq;
import com.nearme.nfc.domain.door.rsp.ConditionRsp;
import com.nearme.wallet.entrance.utils.url.EntranceUrlBuilder;

/**
 * 检查是否可以申请门禁卡
 */
@ModuleBinding(ConditionRsp.class)
public class CheckConditionRequest extends WalletPostRequest {
    /**
     * Stored without a null check and wrapped in a new ProtoBody each time getRequestBody is
     * called.
     */
    private CheckConditionReq reqParameter;
    private AsyncTransactionListener<ConditionRsp> rspCallBack;

    public CheckConditionRequest(CheckConditionReq req, AsyncTransactionListener<ConditionRsp> rspCallBack) {
        this.reqParameter = req;
        this.rspCallBack = rspCallBack;
    }

    @Override
    public NetRequestBody getRequestBody() {
        return new ProtoBody(reqParameter);
    }

    @Override
    public String getUrl() {
        return EntranceUrlBuilder.buildUrl("nfc/door/v1/check-condition");
    }

    @Override
    public Class<?> getResponseDtoClass() {
        return ConditionRsp.class;
    }

    public AsyncTransactionListener<ConditionRsp> getRspCallBack() {
        return rspCallBack;
    }
}
