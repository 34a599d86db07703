/*
 * Describes a POST call that sends a CheckConditionReq as a ProtoBody to the
 * check-delete-condition path and expects a Boolean. It shares its request type with
 * CheckConditionRequest, so one request object can be posted to either path. Unlike most siblings
 * here, it has no ModuleBinding annotation.
 */
package com.nearme.nfc.domain.door.request;

import com.nearme.network.AsyncTransactionListener;
import com.nearme.network.WalletPostRequest;
import com.nearme.network.internal.NetRequestBody;
import com.nearme.network.proto.ProtoBody;
import com.nearme.nfc.domain.door.req.CheckConditionReq;
import com.nearme.wallet.entrance.utils.url.EntranceUrlBuilder;

/**
 *  检查是否可以删除门禁
 */
public class CheckDeleteConditionRequest extends WalletPostRequest {
    private CheckConditionReq reqParameter;
    private AsyncTransactionListener<Boolean> rspCallBack;

    public CheckDeleteConditionRequest(CheckConditionReq req, AsyncTransactionListener<Boolean> rspCallBack) {
        this.reqParameter = req;
        this.rspCallBack = rspCallBack;
    }

    @Override
    public NetRequestBody getRequestBody() {
        return new ProtoBody(reqParameter);
    }

    @Override
    public String getUrl() {
        return EntranceUrlBuilder.buildUrl("nfc/door/v1/check-delete-condition");
    }

    /**
     * Boolean here, where CheckConditionRequest expects a ConditionRsp for the same request type.
     */
    @Override
    public Class<?> getResponseDtoClass() {
        return Boolean.class;
    }

    public AsyncTransactionListener<Boolean> getRspCallBack() {
        return rspCallBack;
    }
}
