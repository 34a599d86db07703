/*
 * Fills the one-element array that AccountWrapper.reqAccountCountry reads, then counts down the
 * latch that method waits on for at most 500 ms.
 */
package com.heytap.msp.account;

import com.alibaba.fastjson.JSON;
import com.heytap.msp.account.bean.AccountCountry;
import com.heytap.msp.bean.BizResponse;
import com.heytap.msp.sdk.base.callback.NoMainThreadCallback;
import com.heytap.msp.sdk.base.common.log.MspLog;

import java.util.concurrent.CountDownLatch;

final class CountryResultCallback implements NoMainThreadCallback<BizResponse<AccountCountry>> {
    final AccountCountry[] countrys;
    final CountDownLatch latch;

    CountryResultCallback(AccountCountry[] countrys, CountDownLatch latch) {
        this.countrys = countrys;
        this.latch = latch;
    }

    @Override
    public final void callback(BizResponse<AccountCountry> response) {
        // On a non-zero code nothing is stored, and reqAccountCountry turns the null slot into an
        // empty string.
        if (response.getCode() == 0) {
            countrys[0] = response.getResponse();
        }
        MspLog.a("AccountWrapper", "reqAccountCountry(),countDown.countDown---" + JSON.toJSONString(countrys[0]));
        latch.countDown();
    }
}
