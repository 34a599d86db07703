/*
 * Wraps a card-enrollment fetch-code request as a high-priority network transaction whose result
 * type is String.
 */
package com.nearme.wallet.bank.transaction;

import com.nearme.network.BaseNetTransaction;
import com.nearme.network.request.IRequest;
import com.nearme.transaction.BaseTransaction;
import com.nearme.wallet.bank.net.CardEnrollFetchCodeReq;

public final class CardEnrollFetchCodeTransaction extends BaseNetTransaction<String> {
    private CardEnrollFetchCodeReq request;

    public CardEnrollFetchCodeTransaction(final CardEnrollFetchCodeReq request){
        super(BaseTransaction.Priority.HIGH);
        this.request = request;
    }
    @Override
    public final IRequest getSecondaryCache() {
        // Returns the request exactly as passed to the constructor; it is never null-checked or
        // replaced.
        return request;
    }
}
