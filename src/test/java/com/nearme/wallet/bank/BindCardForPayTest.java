package com.nearme.wallet.bank;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.widget.EditText;

import com.nearme.wallet.bank.attachnfcpay.PayAttachEntranceActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.backend.BankApi;

@RunWith(RobolectricTestRunner.class)
public class BindCardForPayTest {

    /**
     * Binding a card for pay (balance account open, NFC phone with UnionPay's TSM app): the typed card number is
     * enciphered by the TSM and checked by the server; a too-short one is refused with its message, a card of a
     * known range goes on to the card details page.
     */
    @Test
    public void typedCardNumberIsCheckedThroughTheTsmBeforeTheCardDetails() {
        android.app.Application app = RuntimeEnvironment.getApplication();
        // A phone of the app's brands with NFC on and the wallet as its tap-to-pay app.
        com.nearme.wallet.bus.BusTestSupport.phoneReady();
        PackageInfo tsm = new PackageInfo();
        tsm.packageName = "com.unionpay.tsmservice";
        tsm.versionCode = 90000;
        tsm.setLongVersionCode(90000);
        tsm.applicationInfo = new ApplicationInfo();
        tsm.applicationInfo.packageName = tsm.packageName;
        shadowOf(app.getPackageManager()).installPackage(tsm);
        // The user has let the wallet read the phone state and its location (the TSM binding and the enrolment ask).
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION);
        BankScreens.signIn("pay-bind-user");
        BankApi.openBalanceAccount(0);
        BankApi.bindMobile("13812345678");
        BankApi.issueBin("622588", "Pay Bank", "CREDIT");

        Bundle extras = new Bundle();
        extras.putString("stage", "2"); // binding for pay
        Activity check = BankScreens.open("/bank/opencheck", extras);
        BankScreens.idle();
        EditText cardNumber = check.findViewById(R.id.etCardBin);
        cardNumber.setText("62258800123");
        check.findViewById(R.id.btn_next_step).performClick();
        BankScreens.waitFor(() -> "card not supported".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));

        cardNumber.setText("6225880012345678");
        sleep(600);
        check.findViewById(R.id.btn_next_step).performClick();
        Intent next = BankScreens.nextIntent();
        assertEquals(PayAttachEntranceActivity.class.getName(), next.getComponent().getClassName());

        // The card details of a credit card: CVN2 and expiry typed, the agreement accepted.
        Activity details = org.robolectric.Robolectric.buildActivity(PayAttachEntranceActivity.class, next).setup().get();
        BankScreens.waitFor(() -> BankScreens.texts(details).contains("Pay Bank (5678)"));
        ((EditText) details.findViewById(R.id.et_cvn)).setText("123");
        ((EditText) details.findViewById(R.id.et_expiry)).setText("1229");
        details.findViewById(R.id.cb_agreement).performClick();
        details.findViewById(R.id.btn_next).performClick();

        // The server enrols the card on this phone; the write step gets the card's virtual reference.
        Intent write = BankScreens.nextIntent();
        assertEquals(com.nearme.wallet.bank.attachnfcpay.CupLoadingActivity.class.getName(), write.getComponent().getClassName());
        com.nearme.wallet.qp.domain.req.ExtraBankCardVerifyReqVo sent = write.getParcelableExtra("bankCardVerifyReq");
        assertEquals("2", sent.getBankCardType());
        assertEquals("123", sent.getCvnTwo());
        assertEquals("1229", sent.getExpired());
        assertEquals("13812345678", sent.getPhoneNo());
        assertTrue(sent.getVirtualCardRefId() != null && !sent.getVirtualCardRefId().isEmpty());
    }

    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }
}
