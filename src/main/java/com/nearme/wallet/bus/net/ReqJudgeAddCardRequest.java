/*
 * Posts a JudgeAddCardReq to the judge-add-card endpoint and decodes the reply as a plain String
 * rather than a dedicated response type. The annotation, getResponseDtoClass and the listener's
 * type all name String, so all three have to change together if the reply type changes.
 */
package com.nearme.wallet.bus.net;

import com.nearme.annotation.ModuleBinding;
import com.nearme.network.AuthTransactionListener;
import com.nearme.network.WalletPostRequest;
import com.nearme.network.internal.NetRequestBody;
import com.nearme.network.proto.ProtoBody;
import com.nearme.nfc.domain.transit.req.JudgeAddCardReq;

@ModuleBinding(value = String.class)
public class ReqJudgeAddCardRequest extends WalletPostRequest {

    private AuthTransactionListener<String> rspCallBack;

    private JudgeAddCardReq reqParameter;

    public ReqJudgeAddCardRequest(JudgeAddCardReq reqParameter, AuthTransactionListener<String> listener) {
        this.reqParameter = reqParameter;
        this.rspCallBack = listener;
    }

    @Override
    public NetRequestBody getRequestBody() {
        return new ProtoBody(reqParameter);
    }

    @Override
    public String getUrl() {
        return WalletUrlBuilder.buildUrl("nfc/transit/card/v1/judge-add-card");
    }

    @Override
    public Class<?> getResponseDtoClass() {
        return String.class;
    }

    public AuthTransactionListener<String> getRspCallBack() {
        return rspCallBack;
    }


}
