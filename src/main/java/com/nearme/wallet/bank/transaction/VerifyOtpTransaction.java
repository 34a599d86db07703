/*
 * Wraps an OTP verify request as a high-priority network transaction whose result is a
 * VerifyOtpRspVO.
 */
package com.nearme.wallet.bank.transaction;

import com.nearme.network.BaseNetTransaction;
import com.nearme.network.request.IRequest;
import com.nearme.transaction.BaseTransaction;
import com.nearme.wallet.bank.net.VerifyOtpReq;
import com.nearme.wallet.domain.rsp.VerifyOtpRspVO;

public final class VerifyOtpTransaction extends BaseNetTransaction<VerifyOtpRspVO> {
    private VerifyOtpReq request;

    public VerifyOtpTransaction(VerifyOtpReq request) {
        super(BaseTransaction.Priority.HIGH);
        this.request = request;
    }
    @Override
    public final IRequest getSecondaryCache() {
        // Hands back the stored request on every call, exactly as passed to the constructor.
        return request;
    }
}
