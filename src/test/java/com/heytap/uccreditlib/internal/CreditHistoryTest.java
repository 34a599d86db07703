package com.heytap.uccreditlib.internal;

import android.app.Application;
import android.content.Intent;

import com.heytap.uccreditlib.UCCreditAgent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.usercenter.UserCenterApp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CreditHistoryTest {

    @Test
    public void historyAsksTheServerForItsPageAndOpensItInTheMarketWebView() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        UserCenterApp.signIn(app, "erin");
        UCCreditAgent.initLibConfig(app, true, "CN");
        assertTrue(UCCreditAgent.startCreditHistoryActivity(app, app.getPackageName()));
        Intent loading = shadowOf(app).getNextStartedActivity();
        assertEquals(GetCreditHistoryUrlLoadingActivity.class.getName(), loading.getComponent().getClassName());

        GetCreditHistoryUrlLoadingActivity activity =
                Robolectric.buildActivity(GetCreditHistoryUrlLoadingActivity.class, loading).setup().get();
        CreditSignTest.await(activity::isFinishing);
        Intent market = shadowOf(app).getNextStartedActivity();
        assertEquals(UserCreditsMarketActivity.class.getName(), market.getComponent().getClassName());
        String url = market.getStringExtra("url");
        assertEquals("https://credits.account.example/history/index.html", url);

        UserCreditsMarketActivity page = Robolectric.buildActivity(UserCreditsMarketActivity.class, market).setup().get();
        assertEquals(url, shadowOf(page.webView).getLastLoadedUrl());
    }
}
