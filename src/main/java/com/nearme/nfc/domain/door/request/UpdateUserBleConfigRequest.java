/*
 * Describes the POST call that updates a user's BLE settings under the car-key paths. The
 * UserBleConfigDto itself is the body, sent to nfc/car-key/info/v1/update-ble-config, and a
 * Boolean reply is expected.
 */
package com.nearme.nfc.domain.door.request;

import com.nearme.annotation.ModuleBinding;
import com.nearme.network.AsyncTransactionListener;
import com.nearme.network.WalletPostRequest;
import com.nearme.network.internal.NetRequestBody;
import com.nearme.network.proto.ProtoBody;
import com.nearme.nfc.domain.door.rsp.UserBleConfigDto;
import com.nearme.wallet.entrance.utils.url.EntranceUrlBuilder;

@ModuleBinding(value = Boolean.class)
public class UpdateUserBleConfigRequest extends WalletPostRequest {
    private AsyncTransactionListener<Boolean> rspCallBack;
    /**
     * The payload type comes from the rsp package, not from a req type as in the other requests
     * here.
     */
    private UserBleConfigDto reqParameter;


    public UpdateUserBleConfigRequest(UserBleConfigDto userBleConfigDto, AsyncTransactionListener<Boolean> callBack) {
        this.reqParameter = userBleConfigDto;
        this.rspCallBack = callBack;
    }

    @Override
    public NetRequestBody getRequestBody() {
        return new ProtoBody(reqParameter);
    }

    @Override
    public String getUrl() {
        return EntranceUrlBuilder.buildUrl("nfc/car-key/info/v1/update-ble-config");
    }

    @Override
    public Class<?> getResponseDtoClass() {
        // This matches the ModuleBinding value on the type.
        return Boolean.class;
    }

    public AsyncTransactionListener<Boolean> getRspCallBack() {
        return rspCallBack;
    }
}
