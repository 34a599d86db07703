package com.nearme.wallet.entrance.view;

import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.nearme.common.lib.sp.SPreferenceCommonHelper;
import com.nearme.wallet.account.AccountUtils;
import com.nearme.wallet.db.EntranceCard;
import com.nearme.wallet.entrance.R;
import com.nearme.wallet.entrance.nfc.DoorActiveTest;
import com.nearme.wallet.nfc.NfcTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.backend.EntranceApi;
import standin.se.SecureElementDevice;
import standin.usercenter.UserCenterApp;

/** Sharing a door card, as its detail starts it: the card's share script runs on the SE, then the server's share code shows. */
@RunWith(RobolectricTestRunner.class)
public class CardShareTest {

    @Test
    public void shareScreenShowsTheServersShareCode() {
        Application app = RuntimeEnvironment.getApplication();
        SPreferenceCommonHelper.setCtaPass(true);
        NfcTestSupport.makeNfcPaymentReady();
        UserCenterApp.signIn(app, "door-user");
        AccountUtils.requestToken(app);
        NfcTestSupport.waitFor(AccountUtils::isLoggedIn, 15);
        DoorActiveTest.install("A00000063201010531");
        EntranceCard card = EntranceIndexTest.card("A00000063201010531", "办公室门禁");
        card.setAppCode("door-office");
        EntranceApi.installed(SecureElementDevice.get().cplc(), card);

        ARouter.getInstance().build("/entrance/entranceShare").withString("KEY_APP_CODE", "door-office")
                .withString("from", "8021").navigation(app);
        Intent started = EntranceIndexTest.next(app);
        CardShareActivity share = Robolectric.buildActivity(CardShareActivity.class, started).setup().get();
        TextView code = share.findViewById(R.id.tv_code_share);
        NfcTestSupport.waitFor(() -> code.getText().toString().matches(".*\\d{4} \\d{4}.*"), 20);
        assertTrue(code.getText().toString(), code.getText().toString().matches(".*\\d{4} \\d{4}.*"));
    }
}
