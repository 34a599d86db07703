/*
 * Describes the POST call that sets a personal cover for a door card. The DoorSettingCardThemeReq
 * is sent to nfc/door/theme/v1/personal-setting, and the reply is read as a Boolean. The
 * AuthTransactionListener is stored for the sender and exposed by getRspCallBack.
 */
package com.nearme.nfc.domain.door.request;

import com.nearme.annotation.ModuleBinding;
import com.nearme.network.AuthTransactionListener;
import com.nearme.network.WalletPostRequest;
import com.nearme.network.internal.NetRequestBody;
import com.nearme.network.proto.ProtoBody;
import com.nearme.nfc.domain.door.req.DoorSettingCardThemeReq;
import com.nearme.wallet.entrance.utils.url.EntranceUrlBuilder;

/**
 * 门卡换封面请求
 */
@ModuleBinding(value = Boolean.class)
public class ReqSetCardCoverRequest extends WalletPostRequest {
    private AuthTransactionListener<Boolean> rspCallBack;
    private DoorSettingCardThemeReq reqParameter;


    public ReqSetCardCoverRequest(DoorSettingCardThemeReq doorSettingCardThemeReq, AuthTransactionListener<Boolean> callBack) {
        this.reqParameter = doorSettingCardThemeReq;
        this.rspCallBack = callBack;
    }

    @Override
    public NetRequestBody getRequestBody() {
        return new ProtoBody(reqParameter);
    }

    @Override
    public String getUrl() {
        return EntranceUrlBuilder.buildUrl("nfc/door/theme/v1/personal-setting");
    }

    @Override
    public Class<?> getResponseDtoClass() {
        // Keep this in step with the ModuleBinding value and the listener's Boolean type.
        return Boolean.class;
    }

    public AuthTransactionListener<Boolean> getRspCallBack() {
        return rspCallBack;
    }
}
