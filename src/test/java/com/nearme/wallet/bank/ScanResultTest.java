package com.nearme.wallet.bank;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.alibaba.android.arouter.launcher.ARouter;
import com.nearme.lib.common.ScanResultService;
import com.nearme.wallet.bank.payment.ScanResultActivity;
import com.nearme.wallet.bank.payment.ScanResultTextActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ScanResultTest {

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
        return BankScreens.startNext();
    }

    @Test
    public void textOpensTheTextPageAndAnUncheckedHostTheHelpPage() {
        BankScreens.consent();
        Activity text = scan("table 12, hello");
        assertEquals(ScanResultTextActivity.class, text.getClass());
        assertTrue(BankScreens.texts(text).contains("table 12, hello"));

        Activity help = scan("https://pay.unknown.example/qr/123");
        assertEquals(ScanResultActivity.class, help.getClass());
        assertEquals(2, successes);
    }
}
