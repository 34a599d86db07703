/*
 * Answers AccountWrapper.isSupportAccountCountry through a shared boolean slot, then counts down
 * the latch that method waits on.
 */
package com.heytap.msp.account;

import com.heytap.msp.bean.BizResponse;
import com.heytap.msp.sdk.base.callback.NoMainThreadCallback;
import com.heytap.msp.sdk.base.common.log.MspLog;

import java.util.concurrent.CountDownLatch;

final class SupportCountryCallback implements NoMainThreadCallback<BizResponse<Boolean>> {
    final boolean[] zs;
    final CountDownLatch latch;

    SupportCountryCallback(boolean[] zs, CountDownLatch latch) {
        this.zs = zs;
        this.latch = latch;
    }

    @Override
    public final void callback(BizResponse<Boolean> response) {
        // Only code 0 overwrites the slot, so a failure leaves the caller's default false while
        // the latch still opens at once.
        if (response.getCode() == 0) {
            zs[0] = response.getResponse();
        }
        MspLog.a("AccountWrapper", "isSupportAccountCountry(),countDown.countDown---" + zs[0]);
        latch.countDown();
    }
}
