/*
 * Posts a KeyReqVo to the same key get path as KeyRequest and reads the same KeyRspVo reply. Every
 * member shown here matches KeyRequest.
 */
package com.nearme.wallet.bank.net;

import com.nearme.annotation.ModuleBinding;
import com.nearme.network.WalletPostRequest;
import com.nearme.network.internal.NetRequestBody;
import com.nearme.network.proto.ProtoBody;
import com.nearme.wallet.domain.req.KeyReqVo;
import com.nearme.wallet.domain.rsp.KeyRspVo;

@ModuleBinding(value = KeyRspVo.class)
public class NoCacheKeyRequest extends WalletPostRequest {

    private KeyReqVo keyReqVo;

    public NoCacheKeyRequest(KeyReqVo keyReqVo) {
        this.keyReqVo = keyReqVo;
    }

    @Override
    public NetRequestBody getRequestBody() {
        // Each call wraps the stored KeyReqVo in a new ProtoBody.
        return new ProtoBody(keyReqVo);
    }

    @Override
    public String getUrl() {
        return BankUrls.buildUrl("api/key/v1/get");
    }

    @Override
    public Class<?> getResponseDtoClass() {
        // Must match the binding annotation's class.
        return KeyRspVo.class;
    }
}
