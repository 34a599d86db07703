/*
 * GET to the message delete path whose reply is a Boolean. The constructor stores the message id,
 * a boxed Long that may be null, on the request.
 */
package com.nearme.wallet.bank.message.request;

import com.nearme.annotation.ModuleBinding;
import com.nearme.network.WalletGetRequest;
import com.nearme.wallet.bank.net.BankUrls;

@ModuleBinding(value = Boolean.class)
public class DeleteSingleMessageRequest extends WalletGetRequest {

    private Long messageId;

    public DeleteSingleMessageRequest(Long messageId) {
        this.messageId = messageId;
    }

    @Override
    public String getUrl() {
        return BankUrls.buildUrl("api/message/v1/delete");
    }

    @Override
    public Class<?> getResponseDtoClass() {
        return Boolean.class;
    }
}
