package com.nearme.wallet.bank;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;

import com.nearme.wallet.bank.proxy.BankProxyActivity;
import com.nearme.wallet.utils.Navigator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class BankProxyTest {

    @Test
    public void onlinePayWithoutTheUnionPayToolAsksToInstallIt() {
        BankScreens.consent();
        Navigator.navigate(RuntimeEnvironment.getApplication(), "/bank/proxy?action=start_online_pay&orderNo=9001");
        Activity proxy = BankScreens.startNext();
        assertEquals(BankProxyActivity.class, proxy.getClass());
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertTrue(prompt.isShowing());
        assertTrue(BankScreens.texts(prompt.getWindow().getDecorView()).contains(proxy.getString(R.string.common_install_cup_tips)));
    }
}
