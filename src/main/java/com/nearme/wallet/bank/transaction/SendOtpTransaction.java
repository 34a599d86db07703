/*
 * Wraps a send-OTP request as a high-priority network transaction whose result type is
 * SendOtpReqVO.
 */
package com.nearme.wallet.bank.transaction;

import com.nearme.network.BaseNetTransaction;
import com.nearme.network.request.IRequest;
import com.nearme.transaction.BaseTransaction;
import com.nearme.wallet.bank.net.SendOtpRequest;
import com.nearme.wallet.domain.req.SendOtpReqVO;

public final class SendOtpTransaction extends BaseNetTransaction<SendOtpReqVO> {
    private SendOtpRequest request;

    public SendOtpTransaction(final SendOtpRequest request){
        super(BaseTransaction.Priority.HIGH);
        this.request = request;
    }
    @Override
    public final IRequest getSecondaryCache() {
        // Returns the constructor's request unchanged; a null request would be returned as null.
        return request;
    }
}
