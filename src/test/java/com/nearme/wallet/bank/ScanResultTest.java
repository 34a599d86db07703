/*
 * Drives the bank module's scan-result service, found through ARouter, with three scanned texts
 * and checks which page each one opens. Every scan goes through the scan helper, which adds each
 * success callback to a shared counter and returns the page the service started. The single test
 * checks three cases in turn: plain text, a host the server does not trust, and a UnionPay code
 * from a trusted host.
 */
package com.nearme.wallet.bank;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.alibaba.android.arouter.launcher.ARouter;
import com.nearme.lib.common.ScanResultService;
import com.nearme.wallet.bank.payment.ScanResultActivity;
import com.nearme.wallet.bank.payment.ScanResultTextActivity;
import com.nearme.wallet.bank.payment.UnionPayWebActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ScanResultTest {

    /**
     * Raised by each scan's onScanSuccess. The closing check expects 3, one for each scan in the
     * test.
     */
    private int successes;

    private Activity scan(String text) {
        ScanResultService service = (ScanResultService) ARouter.getInstance().build("/bank/scanupservice").navigation();
        service.setContextAndUrl(RuntimeEnvironment.getApplication(), text);
        service.handleScanResult(new ScanResultService.ScanCallback() {
            @Override
            public void onScanSuccess() {
                successes++;
            }

            @Override
            public void onScanFailure() {
            }
        });
        // Returns the page the service asked to start, so the caller can compare its class.
        return BankScreens.startNext();
    }

    @Test
    public void textOpensTheTextPageAnUncheckedHostTheHelpPageAndAUnionPayCodeItsPaymentPage() {
        BankScreens.consent();
        Activity text = scan("table 12, hello");
        assertEquals(ScanResultTextActivity.class, text.getClass());
        assertTrue(BankScreens.texts(text).contains("table 12, hello"));

        Activity help = scan("https://pay.unknown.example/qr/123");
        assertEquals(ScanResultActivity.class, help.getClass());

        // A UnionPay code of a host the server trusts: the real-named user's auth code opens UnionPay's payment page.
        BankScreens.signIn("scan-user");
        standin.backend.BankApi.setRealName("Li Lei", "110105199003071239");
        // The UnionPay page is reached only once the host is trusted as UNION. The user's auth
        // code is then appended to the scanned URL as a query parameter, so the check after the
        // scan compares the URL by its prefix.
        standin.backend.BankApi.trustHost("https://qr.union.example", "UNION");
        Activity pay = scan("https://qr.union.example/qr/6220");
        assertEquals(UnionPayWebActivity.class, pay.getClass());
        assertTrue(pay.getIntent().getStringExtra("url").startsWith("https://qr.union.example/qr/6220?userAuthCode="));
        assertEquals(3, successes);
    }
}
