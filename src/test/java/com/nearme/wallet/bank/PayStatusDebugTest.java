/*
 * Checks that the NFC pay status debug page reports the server's count of active pay cards. After
 * a reset and sign-in, one card is enrolled for this phone and the page's status action runs. The
 * test then waits for a toast carrying that response's text.
 */
package com.nearme.wallet.bank;

import android.content.Intent;

import com.nearme.wallet.bank.test.NfcPayStatusTestActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.backend.BankApi;

@RunWith(RobolectricTestRunner.class)
public class PayStatusDebugTest {

    @Test
    public void payStatusScreenShowsWhatTheServerCounts() {
        BankApi.reset();
        BankScreens.signIn("debug-user");
        BankApi.enrollNfcPayCard(BankScreens.phoneCplc(), "Tap Bank", "6225880012345678", "2", null);
        NfcPayStatusTestActivity debug = Robolectric.buildActivity(NfcPayStatusTestActivity.class, new Intent()).setup().get();
        debug.onStatus(null);
        BankScreens.waitFor(() -> "PayStatusRsp{activeCardNum=1, reachedMaxCardNum=false}".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
    }
}
