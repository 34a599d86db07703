/*
 * Delivers the SDK's account result to AccountWrapper.getAccountResult through a shared
 * one-element array and latch. The slot is written before the countdown, so the waiting thread
 * sees it.
 */
package com.heytap.msp.account;

import com.alibaba.fastjson.JSON;
import com.heytap.msp.bean.BizResponse;
import com.heytap.msp.sdk.base.callback.NoMainThreadCallback;
import com.heytap.msp.sdk.base.common.log.MspLog;
import com.heytap.usercenter.accountsdk.AccountResult;

import java.util.concurrent.CountDownLatch;

final class AccountResultCallback implements NoMainThreadCallback<BizResponse<AccountResult>> {
    final AccountResult[] results;
    final CountDownLatch latch;

    AccountResultCallback(AccountResult[] results, CountDownLatch latch) {
        this.results = results;
        this.latch = latch;
    }

    @Override
    public final void callback(BizResponse<AccountResult> response) {
        // Only code 0 fills the slot; any other code leaves it null, which getAccountResult
        // returns as it is.
        if (response.getCode() == 0) {
            results[0] = response.getResponse();
        }
        MspLog.a("AccountWrapper", "getAccountResult(),countDown.countDown---" + JSON.toJSONString(results[0]));
        latch.countDown();
    }
}
