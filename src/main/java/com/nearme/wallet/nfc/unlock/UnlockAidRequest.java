/*
 * Builds a POST to the get-unlock-aid path with an empty protobuf body, and declares the reply as
 * a plain String. The reply type matches both the String ModuleBinding and the String listener
 * type.
 */
package com.nearme.wallet.nfc.unlock;

import com.nearme.annotation.ModuleBinding;
import com.nearme.network.AuthTransactionListener;
import com.nearme.network.WalletPostRequest;
import com.nearme.network.internal.NetRequestBody;
import com.nearme.network.proto.ProtoBody;
import com.nearme.wallet.bus.net.WalletUrlBuilder;

@ModuleBinding(String.class)
public class UnlockAidRequest extends WalletPostRequest {
    private AuthTransactionListener<String> rspCallBack;

    public UnlockAidRequest(AuthTransactionListener<String> responseListener) {
        rspCallBack = responseListener;
    }

    @Override
    public NetRequestBody getRequestBody() {
        return new ProtoBody("");
    }

    @Override
    public String getUrl() {
        return WalletUrlBuilder.buildUrl("nfc/tsm/unlock/v1/get-unlock-aid");
    }

    @Override
    public Class<?> getResponseDtoClass() {
        // This must match the ModuleBinding type, so that the reply body is read as a string
        // rather than as a CommandRspVO.
        return String.class;
    }
}
