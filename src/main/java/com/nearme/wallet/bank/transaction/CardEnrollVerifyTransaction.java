/*
 * Wraps a card-enrollment verify request as a high-priority network transaction whose result type
 * is String.
 */
package com.nearme.wallet.bank.transaction;

import com.nearme.network.BaseNetTransaction;
import com.nearme.network.request.IRequest;
import com.nearme.transaction.BaseTransaction;
import com.nearme.wallet.bank.net.CardEnrollVerifyReq;

public final class CardEnrollVerifyTransaction extends BaseNetTransaction<String> {
    private CardEnrollVerifyReq request;

    public CardEnrollVerifyTransaction(final CardEnrollVerifyReq request){
        super(BaseTransaction.Priority.HIGH);
        this.request = request;
    }
    @Override
    public final IRequest getSecondaryCache() {
        // Hands back the constructor's request unchanged on every call; a null request would be
        // returned as null.
        return request;
    }
}
