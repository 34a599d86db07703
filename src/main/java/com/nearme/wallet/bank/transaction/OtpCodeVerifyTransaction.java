/*
 * Wraps an OTP code verify request as a high-priority network transaction whose result is an
 * OtpCodeVerifyRspVo.
 */
package com.nearme.wallet.bank.transaction;

import com.nearme.network.BaseNetTransaction;
import com.nearme.network.request.IRequest;
import com.nearme.transaction.BaseTransaction;
import com.nearme.wallet.bank.net.OtpCodeVerifyReq;
import com.nearme.wallet.domain.rsp.OtpCodeVerifyRspVo;

public final class OtpCodeVerifyTransaction extends BaseNetTransaction<OtpCodeVerifyRspVo> {
    private OtpCodeVerifyReq request;
    public OtpCodeVerifyTransaction(final OtpCodeVerifyReq request){
        super(BaseTransaction.Priority.HIGH);
        this.request = request;
    }
    @Override
    public final IRequest getSecondaryCache() {
        // The stored request is returned as given, with no null check or copy.
        return request;
    }
}
