/*
 * Carries the SDK's AuthToken back to AccountWrapper.getToken through a one-element array and a
 * latch of count 1. Only the code and whether a token arrived are logged.
 */
package com.heytap.msp.account;

import com.heytap.msp.account.bean.AuthToken;
import com.heytap.msp.bean.BizResponse;
import com.heytap.msp.sdk.base.callback.NoMainThreadCallback;
import com.heytap.msp.sdk.base.common.log.MspLog;

import java.util.concurrent.CountDownLatch;

final class TokenCallback implements NoMainThreadCallback<BizResponse<AuthToken>> {
    final AuthToken[] tokens;
    final CountDownLatch latch;

    TokenCallback(AuthToken[] tokens, CountDownLatch latch) {
        this.tokens = tokens;
        this.latch = latch;
    }

    @Override
    public final void callback(BizResponse<AuthToken> response) {
        // only the response code is logged, the token stays out of the log
        MspLog.a("AccountWrapper", "getToken(),response code:" + response.getCode());
        if (response.getCode() == 0) {
            // The token is stored only on code 0; getToken maps a null slot to an empty string.
            tokens[0] = response.getResponse();
        }
        MspLog.a("AccountWrapper", "getToken(),countDown.countDown---" + (tokens[0] != null));
        latch.countDown();
    }
}
