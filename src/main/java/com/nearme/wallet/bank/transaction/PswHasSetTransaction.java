/*
 * Wraps a password-set check request as a high-priority network transaction whose result is a
 * Boolean.
 */
package com.nearme.wallet.bank.transaction;

import com.nearme.network.BaseNetTransaction;
import com.nearme.network.request.IRequest;
import com.nearme.transaction.BaseTransaction;
import com.nearme.wallet.bank.net.PSWHasSetRequest;

public final class PswHasSetTransaction extends BaseNetTransaction<Boolean> {

    private PSWHasSetRequest request;

    public PswHasSetTransaction(final PSWHasSetRequest request) {
        super(BaseTransaction.Priority.HIGH);
        this.request = request;
    }

    @Override
    public final IRequest getSecondaryCache() {
        // Returns the request held since construction; the field is never reassigned.
        return request;
    }

}
