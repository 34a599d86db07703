/*
 * Wraps a verify-code fetch request as a high-priority network transaction whose result is an OTP
 * serial-number response.
 */
package com.nearme.wallet.bank.transaction;

import com.nearme.network.BaseNetTransaction;
import com.nearme.network.request.IRequest;
import com.nearme.transaction.BaseTransaction;
import com.nearme.wallet.bank.net.FetchVerifyCodeRequest;
import com.nearme.wallet.st.domain.rsp.OtpSerialNoRspVO;

public final class FetchVerifyCodeTransaction extends BaseNetTransaction<OtpSerialNoRspVO> {
    private FetchVerifyCodeRequest request;
    public FetchVerifyCodeTransaction(final FetchVerifyCodeRequest request){
        super(BaseTransaction.Priority.HIGH);
        this.request = request;
    }
    @Override
    public final IRequest getSecondaryCache() {
        // Returns the stored request unchanged; nothing here inspects or copies it.
        return request;
    }
}
