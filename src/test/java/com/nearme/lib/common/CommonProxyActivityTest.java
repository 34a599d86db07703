package com.nearme.lib.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.nearme.router.Router;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Deep link "setPaymentPsw": the proxy screen opens the payment-password web page and closes. */
@RunWith(RobolectricTestRunner.class)
public class CommonProxyActivityTest {

    @Test
    public void setPaymentPasswordLinkOpensThePasswordPage() throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        Router.navigate(app, Router.baseUrl + "/public/newProxy?action=setPaymentPsw");
        Intent proxy = null;
        for (int i = 0; i < 100 && proxy == null; i++) {
            // The router's interceptors run on a worker; the start is posted back to the main thread.
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            proxy = shadowOf(app).getNextStartedActivity();
        }
        assertEquals(CommonProxyActivity.class.getName(), proxy.getComponent().getClassName());

        CommonProxyActivity activity = Robolectric.buildActivity(CommonProxyActivity.class, proxy).setup().get();
        Intent web = null;
        for (int i = 0; i < 100 && web == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            web = shadowOf(activity).getNextStartedActivity();
        }
        assertTrue(web.getStringExtra("url"), web.getStringExtra("url").contains("payment_password/entry"));
        assertTrue(activity.isFinishing());
    }
}
