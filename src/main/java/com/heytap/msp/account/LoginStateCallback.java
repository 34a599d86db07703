/*
 * Reports the SDK's login state to AccountWrapper.isLogin by writing a shared boolean slot and
 * counting down the latch it waits on.
 */
package com.heytap.msp.account;

import com.heytap.msp.bean.BizResponse;
import com.heytap.msp.sdk.base.callback.NoMainThreadCallback;
import com.heytap.msp.sdk.base.common.log.MspLog;

import java.util.concurrent.CountDownLatch;

final class LoginStateCallback implements NoMainThreadCallback<BizResponse<Boolean>> {
    final boolean[] zs;
    final CountDownLatch latch;

    LoginStateCallback(boolean[] zs, CountDownLatch latch) {
        this.zs = zs;
        this.latch = latch;
    }

    @Override
    public final void callback(BizResponse<Boolean> response) {
        if (response.getCode() == 0) {
            // The Boolean payload is unboxed into the slot; a non-zero code keeps the default
            // false.
            zs[0] = response.getResponse();
        }
        MspLog.a("AccountWrapper", "isLogin(),countDown.countDown---" + zs[0]);
        latch.countDown();
    }
}
