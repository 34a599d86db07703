/*
 * GET to the cancel-by-face account path, read as CancelAccountsRspVO to match its ModuleBinding.
 * The face image string given to the constructor is held on the request.
 */
package com.nearme.wallet.bank.balance.request;

import com.nearme.annotation.ModuleBinding;
import com.nearme.network.WalletGetRequest;
import com.nearme.wallet.bank.net.BankUrls;
import com.nearme.wallet.domain.rsp.CancelAccountsRspVO;

@ModuleBinding(value = CancelAccountsRspVO.class)
public class CancelAcctByFaceRequest extends WalletGetRequest {

    private String faceImage;

    public CancelAcctByFaceRequest(String faceImage) {
        this.faceImage = faceImage;
    }

    @Override
    public String getUrl() {
        return BankUrls.buildUrl("st/account/v1/cancel-by-face");
    }

    @Override
    public Class<?> getResponseDtoClass() {
        return CancelAccountsRspVO.class;
    }
}
