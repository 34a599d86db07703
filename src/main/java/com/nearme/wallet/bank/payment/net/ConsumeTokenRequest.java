/*
 * GET request at qp/qr/v1/consume-token whose answer is typed as a String. It keeps a token id
 * together with qrFrom and qrGetTime, all given to the constructor.
 */
package com.nearme.wallet.bank.payment.net;

import com.nearme.annotation.ModuleBinding;
import com.nearme.network.WalletGetRequest;
import com.nearme.wallet.bank.net.BankUrls;

@ModuleBinding(value = String.class)
public class ConsumeTokenRequest extends WalletGetRequest {

    private String tokenId;
    private String qrFrom;
    /**
     * Held as a String; nothing here fixes its format.
     */
    private String qrGetTime;

    public ConsumeTokenRequest(String tokenId, String qrFrom, String qrGetTime) {
        this.tokenId = tokenId;
        this.qrFrom = qrFrom;
        this.qrGetTime = qrGetTime;
    }

    @Override
    public String getUrl() {
        return BankUrls.buildUrl("qp/qr/v1/consume-token");
    }

    @Override
    public Class<?> getResponseDtoClass() {
        return String.class;
    }
}
