/*
 * Puts the SDK's user name into the array read by AccountWrapper.getUserName and counts down the
 * latch that method waits on for up to 500 ms.
 */
package com.heytap.msp.account;

import com.alibaba.fastjson.JSON;
import com.heytap.msp.account.bean.UserName;
import com.heytap.msp.bean.BizResponse;
import com.heytap.msp.sdk.base.callback.NoMainThreadCallback;
import com.heytap.msp.sdk.base.common.log.MspLog;

import java.util.concurrent.CountDownLatch;

final class UserNameCallback implements NoMainThreadCallback<BizResponse<UserName>> {
    final UserName[] names;
    final CountDownLatch latch;

    UserNameCallback(UserName[] names, CountDownLatch latch) {
        this.names = names;
        this.latch = latch;
    }

    @Override
    public final void callback(BizResponse<UserName> response) {
        // A non-zero code leaves the slot null, which getUserName returns as an empty string.
        if (response.getCode() == 0) {
            names[0] = response.getResponse();
        }
        MspLog.a("AccountWrapper", "getUserName(),countDown.countDown---" + JSON.toJSONString(names[0]));
        latch.countDown();
    }
}
