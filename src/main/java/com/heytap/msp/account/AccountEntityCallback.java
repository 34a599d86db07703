/*
 * Stores the SDK's account entity into the caller's one-element array and opens the caller's
 * latch, letting AccountWrapper.getAccountEntity return without waiting the full 500 ms.
 */
package com.heytap.msp.account;

import com.heytap.msp.bean.BizResponse;
import com.heytap.msp.sdk.base.callback.NoMainThreadCallback;
import com.heytap.msp.sdk.base.common.log.MspLog;
import com.heytap.usercenter.accountsdk.model.AccountEntity;

import java.util.concurrent.CountDownLatch;

final class AccountEntityCallback implements NoMainThreadCallback<BizResponse<AccountEntity>> {
    final AccountEntity[] entitys;
    final CountDownLatch latch;

    AccountEntityCallback(AccountEntity[] entitys, CountDownLatch latch) {
        this.entitys = entitys;
        this.latch = latch;
    }

    @Override
    public final void callback(BizResponse<AccountEntity> response) {
        if (response.getCode() == 0) {
            entitys[0] = response.getResponse();
        }
        MspLog.a("AccountWrapper", "getAccountEntity(),countDown.countDown---" + (entitys[0] != null));
        // The latch is counted down even on a non-zero code, so a failure ends the wait early with
        // the slot still null.
        latch.countDown();
    }
}
