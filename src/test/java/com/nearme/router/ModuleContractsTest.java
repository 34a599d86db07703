/*
 * Builds each route path with ARouter, navigates it and checks that the object it yields
 * implements the expected service interface, so any wrong or missing route fails its own
 * assertion.
 */
package com.nearme.router;

import static org.junit.Assert.assertTrue;

import com.alibaba.android.arouter.launcher.ARouter;
import com.nearme.lib.common.CommonLibraryService;
import com.nearme.lib.common.OnlinePayService;
import com.nearme.lib.common.OperateActionService;
import com.nearme.lib.common.ScanResultService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Routed module contracts: each path the code looks a contract up by gives a provider of that contract. */
@RunWith(RobolectricTestRunner.class)
public class ModuleContractsTest {

    @Test
    public void everyContractPathGivesItsProvider() {
        assertTrue(provider("/bank/onlinePay") instanceof OnlinePayService);
        assertTrue(provider("/bank/scanupservice") instanceof ScanResultService);
        assertTrue(provider("/main/operateActionService") instanceof OperateActionService);
        // LogInOperateService and LogOutOperateService are not imported, so they resolve from this
        // test's own package.
        assertTrue(provider("/bank/login") instanceof LogInOperateService);
        assertTrue(provider("/bank/snd") instanceof LogOutOperateService);
        assertTrue(provider("/public/proxyService") instanceof CommonLibraryService);
    }

    private static Object provider(String path) {
        // A null result fails instanceof, so an unresolved path fails its assertion instead of
        // throwing.
        return ARouter.getInstance().build(path).navigation();
    }
}
