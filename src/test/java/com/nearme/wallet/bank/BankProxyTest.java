/*
 * Routes to BankProxyActivity through Navigator with two actions. start_online_pay, with no
 * UnionPay tool installed, must leave the install prompt as the latest shown dialog.
 * delete_all_card builds the activity and destroys it at once, then runs the main looper for 2 s
 * so that its delayed start fires after the destroy. The second test passes when nothing throws.
 */
package com.nearme.wallet.bank;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;

import com.nearme.wallet.bank.proxy.BankProxyActivity;
import com.nearme.wallet.utils.Navigator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BankProxyTest {

    @Test
    public void onlinePayWithoutTheUnionPayToolAsksToInstallIt() {
        // Also points ARouter's context at this test's application before navigating.
        BankScreens.consent();
        Navigator.navigate(RuntimeEnvironment.getApplication(), "/bank/proxy?action=start_online_pay&orderNo=9001");
        Activity proxy = BankScreens.startNext();
        assertEquals(BankProxyActivity.class, proxy.getClass());
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertTrue(prompt.isShowing());
        // Only the prompt's visible texts are searched for the install tip.
        assertTrue(BankScreens.texts(prompt.getWindow().getDecorView()).contains(proxy.getString(R.string.common_install_cup_tips)));
    }

    @Test
    public void deletingAllCardsLeftBeforeItsDelayedStartDoesNotCrash() {
        BankScreens.consent();
        Navigator.navigate(RuntimeEnvironment.getApplication(), "/bank/proxy?action=delete_all_card");
        Robolectric.buildActivity(BankProxyActivity.class, BankScreens.nextIntent()).setup().pause().stop().destroy();
        // Has no assertion: delayed work posted by the destroyed activity runs here, and the test
        // fails only if it throws.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }
}
