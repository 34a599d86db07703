/*
 * GET request whose URL is the wallet host plus a fixed nonce path; the response is decoded as
 * FingerSignNonceRspVO, the same class that ModuleBinding names.
 */
package com.nearme.wallet.soter.net;

import com.nearme.annotation.ModuleBinding;
import com.nearme.common.WalletHostsConstant;
import com.nearme.network.WalletGetRequest;

@ModuleBinding(value = FingerSignNonceRspVO.class)
public class SoterChallengeRequest extends WalletGetRequest {

    @Override
    public String getUrl() {
        return WalletHostsConstant.getHost() + "api/finger/pay/v1/g-nonce";
    }

    @Override
    public Class<?> getResponseDtoClass() {
        return FingerSignNonceRspVO.class;
    }

    @Override
    public int getCacheType() {
        return 0;
    }

}
