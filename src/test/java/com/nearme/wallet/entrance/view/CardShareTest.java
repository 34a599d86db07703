/*
 * Covers both ends of sharing a door card. One test goes from the share screen's code, through a
 * receiving screen and AddWhiteCardActivity, to the detail of a new card on the SE. The other
 * calls DoorCardService.startShareBackup directly for an appCode with no registered card, and
 * reads the failure code from its callback. Applets are uninstalled after each test.
 */
package com.nearme.wallet.entrance.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.nearme.common.lib.sp.SPreferenceCommonHelper;
import com.nearme.wallet.account.AccountUtils;
import com.nearme.wallet.db.EntranceCard;
import com.nearme.wallet.entrance.card.DoorCardService;
import com.nearme.wallet.entrance.nfc.AppletDeleter;
import com.nearme.wallet.entrance.R;
import com.nearme.wallet.entrance.nfc.DoorActiveTest;
import com.nearme.wallet.nfc.NfcTestSupport;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.backend.BankApi;
import standin.backend.EntranceApi;
import standin.se.SecureElementDevice;
import standin.usercenter.UserCenterApp;

/**
 * Sharing a door card, as its detail starts it: the card's share script runs on the SE, then the server's share code
 * shows; a user verified by real name receiving that code (as the share dialog hands it on) goes on to add the card.
 */
@RunWith(RobolectricTestRunner.class)
public class CardShareTest {

    @After
    public void leaveTheSeAsFound() {
        DoorActiveTest.uninstallAll();
    }

    @Test
    public void shareScreenShowsTheServersShareCode() {
        Application app = RuntimeEnvironment.getApplication();
        EntranceIndexTest.doorUserSignedIn(app);
        DoorActiveTest.install("A00000063201010531");
        EntranceCard card = EntranceIndexTest.card("A00000063201010531", "办公室门禁");
        card.setAppCode("door-office");
        // Registers the card under the CPLC so the share screen, routed with appCode
        // "door-office", can find it.
        EntranceApi.installed(SecureElementDevice.get().cplc(), card);

        ARouter.getInstance().build("/entrance/entranceShare").withString("KEY_APP_CODE", "door-office")
                .withString("from", "8021").navigation(app);
        Intent started = EntranceIndexTest.next(app);
        CardShareActivity share = Robolectric.buildActivity(CardShareActivity.class, started).setup().get();
        TextView code = share.findViewById(R.id.tv_code_share);
        // The code is shown as two groups of four digits separated by a space, for example "1234
        // 5678", anywhere in the text.
        NfcTestSupport.waitFor(() -> code.getText().toString().matches(".*\\d{4} \\d{4}.*"), 20);
        // The actual text is passed as the assertion message, so a failure shows what was
        // displayed.
        assertTrue(code.getText().toString(), code.getText().toString().matches(".*\\d{4} \\d{4}.*"));

        // The real name must be set before the receiving screen is built, so that the receiver
        // counts as verified.
        BankApi.setRealName("李雷", "110101199001011234");
        String voucher = share.shareCodeRsp.getVoucher();
        ARouter.getInstance().build("/entrance/shareInfo").withString("KEY_SHARE_CODE", voucher).navigation(app);
        EntranceShareInfoActivity receive = Robolectric.buildActivity(EntranceShareInfoActivity.class,
                EntranceIndexTest.next(app)).setup().get();
        NfcTestSupport.waitFor(() -> receive.shareCardInfo != null, 15);
        assertEquals(View.VISIBLE, receive.findViewById(R.id.shareInfoLayout).getVisibility());
        // Confirming opens AddWhiteCardActivity with the voucher as KEY_SHARE_CODE and the shared
        // card's appCode as appCode.
        receive.findViewById(R.id.ackBtn).performClick();
        Intent add = EntranceIndexTest.next(app);
        assertEquals(AddWhiteCardActivity.class.getName(), add.getComponent().getClassName());
        assertEquals(voucher, add.getStringExtra("KEY_SHARE_CODE"));
        assertEquals("door-office", add.getStringExtra("appCode"));

        // the receiving phone gets its own card of the shared door
        Robolectric.buildActivity(AddWhiteCardActivity.class, add).setup();
        Intent detail = EntranceIndexTest.next(app);
        assertEquals(CardDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The new card's AID comes from the detail intent. It is checked on the SE and against the
        // server record kept under the shared door's appCode, with the same card name.
        String received = detail.getStringExtra("KEY_CARD_AID");
        assertTrue(SecureElementDevice.get().applets().contains(received));
        assertEquals("办公室门禁", EntranceApi.installedCard(SecureElementDevice.get().cplc(), "door-office", received).getCardName());
    }

    @Test
    public void sharingACardThePhoneHasNotFailsWithTheServersCode() {
        // Signs in the same way as doorUserSignedIn, without waiting for the wallet's stored CPLC.
        // The CPLC is instead read from the SE and passed to the call.
        SPreferenceCommonHelper.setCtaPass(true);
        NfcTestSupport.makeNfcPaymentReady();
        Application app = RuntimeEnvironment.getApplication();
        UserCenterApp.signIn(app, "door-user");
        AccountUtils.requestToken(app);
        NfcTestSupport.waitFor(AccountUtils::isLoggedIn, 15);
        // A one-element array lets the anonymous callback write the outcome that the test polls
        // for.
        String[] outcome = new String[1];
        // The activity is only created, with no lifecycle run, and serves as the context for the
        // call.
        DoorCardService.startShareBackup(Robolectric.buildActivity(CardShareActivity.class).get(),
                SecureElementDevice.get().cplc(), "door-elsewhere", new AppletDeleter.CardApiCallback() {
                    @Override
                    public void onSuccess(String result) {
                        outcome[0] = "ok";
                    }

                    @Override
                    public void onFailure(String code, String msg) {
                        // Only the failure code is recorded. The message is ignored.
                        outcome[0] = code;
                    }

                    @Override
                    public void onAuthing() {
                    }

                    @Override
                    public void onAuthResult(boolean result) {
                    }
                });
        NfcTestSupport.waitFor(() -> outcome[0] != null, 15);
        // The server answers "door-elsewhere" with failure code "3", because no card is registered
        // under it.
        assertEquals("3", outcome[0]);
    }
}
