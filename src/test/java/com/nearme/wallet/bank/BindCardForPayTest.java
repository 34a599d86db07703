package com.nearme.wallet.bank;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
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
     * known range goes on to the card details page, where CVN2 and expiry are typed; the server enrols the card, the
     * TSM writes it, a wrong SMS code is refused with the bank's message and the right one activates the card.
     */
    @Test
    public void typedCardNumberIsCheckedThroughTheTsmBeforeTheCardDetails() {
        android.app.Application app = RuntimeEnvironment.getApplication();
        // A phone of the app's brands with NFC on and the wallet as its tap-to-pay app.
        com.nearme.wallet.bus.BusTestSupport.phoneReady();
        BankScreens.installTsmApp();
        // The user has let the wallet read its location too (the enrolment asks).
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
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
        BankScreens.waitFor(() -> "card not supported".equals(ShadowToast.getTextOfLatestToast()));

        cardNumber.setText("6225880012345678");
        sleep(600);
        check.findViewById(R.id.btn_next_step).performClick();
        Intent next = BankScreens.nextIntent();
        assertEquals(PayAttachEntranceActivity.class.getName(), next.getComponent().getClassName());

        // The card details of a credit card: CVN2 and expiry typed, the agreement accepted (the card-number page is
        // behind it now, paused and stopped as the system would).
        behind(check);
        Activity details = org.robolectric.Robolectric.buildActivity(PayAttachEntranceActivity.class, next).setup().get();
        BankScreens.waitFor(() -> BankScreens.texts(details).contains("Pay Bank (5678)"));
        // (the page prefills the bound mobile, masked, from the server's answer)
        BankScreens.waitFor(() -> ((EditText) details.findViewById(R.id.et_phone)).length() > 0);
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

        // The write step: the server's DOWNLOAD session runs through UnionPay's TSM, the server sees it done, and
        // the bank's SMS check of the written card follows.
        behind(details);
        Activity loading = org.robolectric.Robolectric.buildActivity(com.nearme.wallet.bank.attachnfcpay.CupLoadingActivity.class, write).setup().get();
        Intent otp = null;
        for (int i = 0; i < 3 && otp == null; i++) { // the page polls the server every 2 s and animates its progress
            try {
                otp = BankScreens.nextIntent();
            } catch (AssertionError notYet) {
                // keep waiting
            }
        }
        assertTrue(otp != null);
        assertEquals(com.nearme.wallet.bank.openaccount.msgverify.InputVerifyCodeActivity.class.getName(), otp.getComponent().getClassName());
        assertEquals("nfcPayVerify", otp.getStringExtra("entry"));
        com.nearme.wallet.qp.domain.req.ExtraBankCardVerifyReqVo written = otp.getParcelableExtra("reqInfo");
        assertEquals(sent.getVirtualCardRefId(), written.getVirtualCardRefId());

        // The bank's SMS check: the page asks for a code to the reserved mobile; a wrong code is refused with the
        // bank's message, the code the phone received activates the card and (pay password set) the result shows.
        BankApi.setPayPassword("112233");
        // (the SMS request names the phone by the CPLC the wallet reads from its SE when it starts)
        BankScreens.waitFor(() -> !com.nearme.wallet.pref.WalletPrefs.getString(app, "cplc", "").isEmpty(), 60000);
        behind(loading);
        Activity sms = org.robolectric.Robolectric.buildActivity(com.nearme.wallet.bank.openaccount.msgverify.InputVerifyCodeActivity.class, otp).setup().get();
        BankScreens.waitFor(() -> BankApi.sms("13812345678") != null);
        String code = BankApi.sms("13812345678");
        EditText codeField = sms.findViewById(R.id.cetVerifyCode);
        codeField.setText(code.charAt(0) == '9' ? "0" + code.substring(1) : (char) (code.charAt(0) + 1) + code.substring(1));
        ShadowToast.reset();
        sms.findViewById(R.id.btn_next_step).performClick();
        BankScreens.waitFor(() -> "wrong SMS code".equals(ShadowToast.getTextOfLatestToast()));
        codeField.setText(code);
        sleep(2100); // the button takes one press in 2 s
        sms.findViewById(R.id.btn_next_step).performClick();
        // (The write page behind also reacts to the refreshed card list and asks for the SMS page again.)
        Intent result = BankScreens.nextIntent();
        for (int i = 0; i < 3 && !result.getComponent().getClassName().endsWith("PayAttachResultActivity"); i++) {
            result = BankScreens.nextIntent();
        }
        assertEquals(com.nearme.wallet.bank.attachnfcpay.PayAttachResultActivity.class.getName(), result.getComponent().getClassName());
        assertEquals(sent.getVirtualCardRefId(), result.getStringExtra("virtualCardRefId"));
        Activity done = org.robolectric.Robolectric.buildActivity(com.nearme.wallet.bank.attachnfcpay.PayAttachResultActivity.class, result).setup().get();
        assertTrue(BankScreens.texts(done).contains(done.getString(R.string.pay_open_result)));
    }

    /**
     * The result page of a bound card offers fingerprint pay on a phone with an enrolled finger: the offer asks for
     * the pay password (a wrong one is refused with the server's message), then Soter registers its keys with the
     * server, the finger signs the server's challenge, and the page reports fingerprint pay opened.
     */
    @Test
    public void resultPageOpensFingerprintPayWithThePasswordAndTheFinger() throws Exception {
        android.app.Application app = RuntimeEnvironment.getApplication();
        com.nearme.wallet.bus.BusTestSupport.phoneReady();
        shadowOf(app.getPackageManager()).setSystemFeature(android.content.pm.PackageManager.FEATURE_FINGERPRINT, true);
        fingerEnrolled(app);
        // FingerprintHelper keeps the sensor of the first app it saw (an earlier test's): this phone's is asked again.
        java.lang.reflect.Field helper = com.nearme.wallet.keyguard.FingerprintHelper.class.getDeclaredField("instance");
        helper.setAccessible(true);
        helper.set(null, null);
        BankScreens.signIn("finger-pay-user");
        BankApi.setPayPassword("135790");
        BankApi.supportSoter(android.os.Build.MODEL);

        Intent result = new Intent(app, com.nearme.wallet.bank.attachnfcpay.PayAttachResultActivity.class)
                .putExtra("virtualCardRefId", "VR-finger").putExtra("cardType", "2");
        Activity done = org.robolectric.Robolectric.buildActivity(com.nearme.wallet.bank.attachnfcpay.PayAttachResultActivity.class, result).setup().get();
        android.view.View offer = done.findViewById(R.id.btnFingerPayGuide);
        assertEquals(android.view.View.VISIBLE, offer.getVisibility());
        offer.performClick();
        Intent verify = BankScreens.nextIntent();
        assertEquals(4, verify.getIntExtra("stage", 0));
        behind(done);
        Activity password = org.robolectric.Robolectric.buildActivity(com.nearme.wallet.bank.payment.WalletPaySettingActivity.class, verify).setup().get();
        typePassword(password, "135791");
        BankScreens.waitFor(() -> BankScreens.texts(password).contains("wrong pay password"));
        typePassword(password, "135790");

        Intent open = BankScreens.nextIntent();
        assertEquals(com.nearme.wallet.bank.payment.OpenSoterFingerPrintActivity.class.getName(), open.getComponent().getClassName());
        behind(password);
        org.robolectric.android.controller.ActivityController<com.nearme.wallet.bank.payment.OpenSoterFingerPrintActivity> soter =
                org.robolectric.Robolectric.buildActivity(com.nearme.wallet.bank.payment.OpenSoterFingerPrintActivity.class, open).create();
        org.robolectric.shadows.ShadowFingerprintManager sensor = fingerEnrolled(soter.get());
        soter.start().postCreate(null).resume().visible();
        BankScreens.waitFor(() -> {
            try {
                sensor.authenticationSucceeds(); // the user's finger, once the sensor is asked
                return true;
            } catch (IllegalStateException notAskedYet) {
                return false;
            }
        });
        BankScreens.waitFor(soter.get()::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(soter.get()).getResultCode());
        shadowOf(password).receiveResult(open, Activity.RESULT_OK, null);
        assertEquals(300, shadowOf(password).getResultCode());
        shadowOf(done).receiveResult(verify, 300, null);
        // (the app's toasts are shown from its toast thread, the finger page's own one first)
        BankScreens.waitFor(() -> done.getString(R.string.open_finger_pay_success).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(android.view.View.GONE, offer.getVisibility());
        soter.pause().stop().destroy();
    }

    /** The UnionPay tools page of the stage that only wants them installed: UnionPay's TSM app up to date, it closes. */
    @Test
    public void toolsPageOfTheFinishStageClosesWithTheToolsInstalled() {
        BankScreens.installTsmApp();
        Bundle extras = new Bundle();
        extras.putString("stage", "downloadCupToolThenFinish");
        assertTrue(BankScreens.open("/bank/writecard", extras).isFinishing());
    }

    /** The write step: a failed check of the phone's half-set-up cards that names no reason still offers a retry. */
    @Test
    public void writeStepOffersRetryWhenTheCardCheckFailsWithNoReason() {
        com.nearme.wallet.bus.BusTestSupport.phoneReady();
        BankScreens.installTsmApp();
        BankScreens.signIn("pay-check-user");
        java.util.Map<String, standin.backend.Backend.Handler> routes =
                org.robolectric.util.ReflectionHelpers.getField(standin.backend.Backend.get(), "handlers");
        standin.backend.Backend.Handler check = routes.put("*/api/bankcard/v1/exception-query",
                r -> standin.backend.CoreApi.error(com.nearme.wallet.request.QueryExceptionBankCardReq.class, "500", null));
        try {
            Activity loading = org.robolectric.Robolectric.buildActivity(com.nearme.wallet.bank.attachnfcpay.CupLoadingActivity.class).setup().get();
            BankScreens.waitFor(() -> loading.findViewById(R.id.tvTryAgain).getVisibility() == android.view.View.VISIBLE);
            assertEquals(loading.getString(R.string.write_card_cup_error),
                    ((android.widget.TextView) loading.findViewById(R.id.tvCurrentStatus)).getText().toString());
        } finally {
            routes.put("*/api/bankcard/v1/exception-query", check);
        }
    }

    /** The context's fingerprint sensor: present, with a finger enrolled. */
    private static org.robolectric.shadows.ShadowFingerprintManager fingerEnrolled(android.content.Context context) {
        org.robolectric.shadows.ShadowFingerprintManager sensor = org.robolectric.shadow.api.Shadow.extract(
                context.getSystemService(android.hardware.fingerprint.FingerprintManager.class));
        sensor.setIsHardwareDetected(true);
        sensor.setDefaultFingerprints(1);
        return sensor;
    }

    private static void typePassword(Activity page, String digits) {
        EditText field = ((com.nearme.wallet.ui.PassWordEditText) page.findViewById(com.nearme.wallet.R.id.pwetSetting)).getEditText();
        for (char c : digits.toCharArray()) {
            field.append(String.valueOf(c));
        }
    }

    /** A page another one now covers: paused and stopped. */
    private static void behind(Activity page) {
        android.app.Instrumentation instrumentation = androidx.test.platform.app.InstrumentationRegistry.getInstrumentation();
        instrumentation.callActivityOnPause(page);
        instrumentation.callActivityOnStop(page);
    }

    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }
}
