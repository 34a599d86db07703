package com.nearme.wallet.bank;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.nearme.wallet.bank.payment.GuidePageActivity;
import com.nearme.wallet.bank.payment.QrcodePayActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class QrcodePayTest {

    @Test
    public void payCodeWithoutACardLeadsToTheQrPayGuide() {
        BankScreens.signIn("qr-user");
        Activity pay = BankScreens.open("/bank/paycode", new Bundle());
        assertEquals(QrcodePayActivity.class, pay.getClass());
        Intent next = BankScreens.nextIntent();
        assertEquals(GuidePageActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("guideCodePay", next.getStringExtra("guideType"));
    }

    /**
     * A card bound for pay on this phone (listed by the home page): the pay code page starts paused; the pay password
     * (a wrong one refused with the server's message) resumes it and the page shows the code the server issued.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void pausedPayCodeShowsTheCardsCodeAfterThePayPassword() throws InterruptedException {
        android.app.Application app = org.robolectric.RuntimeEnvironment.getApplication();
        com.nearme.wallet.bus.BusTestSupport.phoneReady();
        standin.backend.BankApi.reset();
        BankScreens.signIn("qr-card-user");
        standin.backend.BankApi.setPayPassword("975310");
        String ref = standin.backend.BankApi.enrollNfcPayCard(BankScreens.phoneCplc(), "Pay Bank",
                "6225880012345678", "2", "A000000333010101").getVirtualCardRefId();
        com.alibaba.android.arouter.launcher.ARouter.getInstance().build("/main/index").navigation(app);
        org.robolectric.android.controller.ActivityController<com.nearme.wallet.main.WalletIndexActivity> home =
                org.robolectric.Robolectric.buildActivity(com.nearme.wallet.main.WalletIndexActivity.class, BankScreens.nextIntent()).setup();
        BankScreens.waitFor(() -> com.nearme.wallet.CardDbHelper.getNfcCardByVirtualRefId(ref) != null);

        com.alibaba.android.arouter.launcher.ARouter.getInstance().build("/bank/paycode").navigation(app);
        org.robolectric.android.controller.ActivityController<QrcodePayActivity> page =
                org.robolectric.Robolectric.buildActivity(QrcodePayActivity.class, BankScreens.nextIntent()).setup();
        QrcodePayActivity pay = page.get();
        try {
            BankScreens.waitFor(() -> pay.findViewById(R.id.li_pause_use).getVisibility() == android.view.View.VISIBLE);
            com.nearme.wallet.testing.OnScreen.assertWithinScreen(pay.findViewById(R.id.li_pause_use));
            pay.findViewById(R.id.btn_pause_use).performClick();
            Intent verify = BankScreens.nextIntent();
            Activity password = org.robolectric.Robolectric.buildActivity(com.nearme.wallet.bank.payment.WalletPaySettingActivity.class, verify).setup().get();
            type(password, "975311");
            BankScreens.waitFor(() -> BankScreens.texts(password).contains("wrong pay password"));
            type(password, "975310");
            BankScreens.waitFor(password::isFinishing);
            org.robolectric.Shadows.shadowOf(pay).receiveResult(verify, org.robolectric.Shadows.shadowOf(password).getResultCode(), null);

            // (the page's card list, code request and its drawing of the barcode and QR code take long on a loaded
            // machine; the page asks for a new code every minute, so the code checked is the one the page shows)
            BankScreens.waitFor(() -> ((android.widget.ImageView) pay.findViewById(R.id.image_qrcode)).getDrawable() != null, 60000);
            Thread.sleep(600); // the page takes one tap in 500 ms (the pause button's may be that recent)
            pay.findViewById(R.id.tv_see_barcode).performClick();
            android.app.Dialog[] big = new android.app.Dialog[1];
            BankScreens.waitFor(() -> (big[0] = BankScreens.shownDialogWith(R.id.tv_code_number)) != null);
            String shown = ((android.widget.TextView) big[0].findViewById(R.id.tv_code_number)).getText().toString().replace(" ", "");
            big[0].dismiss();

            // A shop's terminal takes the shown code for 26.80 (a code the server never issued is refused): the page,
            // which polls for the code being used, reads the payment from UnionPay's TSM app and shows its result.
            BankScreens.installTsmApp();
            org.junit.Assert.assertFalse(standin.backend.BankApi.merchantTakes("6200000000000000000", "26.80", "Corner Bakery"));
            org.junit.Assert.assertTrue(shown, standin.backend.BankApi.merchantTakes(shown, "26.80", "Corner Bakery"));
            Intent done;
            do {
                done = BankScreens.nextIntent();
            } while (!done.getComponent().getClassName().equals(com.nearme.wallet.bank.payment.QrcodeConsumeCompleteActivity.class.getName()));
            Activity result = org.robolectric.Robolectric.buildActivity(com.nearme.wallet.bank.payment.QrcodeConsumeCompleteActivity.class, done).setup().get();
            String texts = BankScreens.texts(result);
            org.junit.Assert.assertTrue(texts, texts.contains(result.getString(com.nearme.wallet.bank.R.string.bank_consume_success)) && texts.contains("26.80") && texts.contains("Corner Bakery"));
            com.nearme.wallet.testing.OnScreen.assertWithinScreen(result.findViewById(R.id.consume_complete));
        } finally {
            // (the page's code refresh and payment polling would go on into later tests)
            page.pause().stop().destroy();
            home.pause().stop().destroy();
        }
    }

    private static void type(Activity page, String digits) {
        android.widget.EditText field = ((com.nearme.wallet.ui.PassWordEditText) page.findViewById(com.nearme.wallet.R.id.pwetSetting)).getEditText();
        for (char c : digits.toCharArray()) {
            field.append(String.valueOf(c));
        }
    }
}
