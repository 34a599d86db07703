/*
 * Tests the QR screen in two ways. First it is reached from the card screen's QR item: a wrong
 * payment password shows the server's text, and the right one finishes the password page. That
 * page's result goes back to the card screen, which starts the QR screen, and the QR screen ends
 * up with a bitmap. Then, with the server record revoked, a directly routed QR screen shows its
 * failure view. After the record is issued again, tapping that view hides it and a bitmap is
 * shown.
 */
package com.nearme.eid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import com.nearme.common.lib.sp.SPreferenceCommonHelper;
import com.nearme.wallet.nfc.NfcTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.backend.BankApi;
import standin.backend.EidApi;
import standin.eid.EidServiceApp;
import standin.se.SecureElementDevice;
import standin.usercenter.UserCenterApp;

/** The eID QR code, routed "/eid/eidqr": a one-time code the server hands this phone for its eID, as a QR image. */
@RunWith(RobolectricTestRunner.class)
public class EidMyQrCodeTest {

    @Test
    public void qrCodeOfTheServersCodeAndRetryAfterAFailure() throws Exception {
        SPreferenceCommonHelper.setCtaPass(true);
        NfcTestSupport.makeNfcPaymentReady();
        // The same cplc value keys the server record in both halves, so revoking and reissuing it
        // later changes what the second QR screen finds.
        String cplc = SecureElementDevice.get().cplc();
        EidServiceApp.get().applyeIDCertificate();
        EidServiceApp.get().installeIDCertificate(EidMyCardTest.CARD);
        EidApi.issue(cplc, "user-5");
        UserCenterApp.signIn(RuntimeEnvironment.getApplication(), "eid-user");

        // the card screen's QR item asks for the payment password; the QR screen follows once it passes
        EidMyCardActivity card = (EidMyCardActivity) EidMyCardTest.route("/eid/myeid");
        // The info block going gone shows the card screen has finished loading before its QR item
        // is tapped.
        EidMyCardTest.waitFor(() -> card.findViewById(R.id.cly_info).getVisibility() == View.GONE);
        BankApi.setPayPassword("680246");
        card.findViewById(R.id.tv_item_eid_qr).performClick();
        Activity password = EidMyCardTest.started();
        EidMyCardTest.typePayPassword(password, "680247");
        View page = password.getWindow().getDecorView();
        EidMyCardTest.waitFor(() -> EidMyCardTest.texts(page).contains("wrong pay password"));
        assertTrue(EidMyCardTest.texts(page).contains("wrong pay password"));
        EidMyCardTest.typePayPassword(password, "680246");
        EidMyCardTest.waitFor(password::isFinishing);
        // Here the page's own intent and result code are passed back unchanged, so the card screen
        // decides from them whether to start the QR screen.
        shadowOf(card).receiveResult(password.getIntent(), shadowOf(password).getResultCode(), null);
        EidMyQrCodeActivity shown = (EidMyQrCodeActivity) EidMyCardTest.started();
        ImageView shownQr = shown.findViewById(R.id.iv_qr);
        // The image appears only after the server's code is fetched and rendered, so the test
        // polls for a BitmapDrawable.
        EidMyCardTest.waitFor(() -> shownQr.getDrawable() instanceof BitmapDrawable);
        assertNotNull(((BitmapDrawable) shownQr.getDrawable()).getBitmap());

        // the server no longer holds the eID: the screen fails, and its retry shows the code once it does again
        EidApi.revoke(cplc);
        EidMyQrCodeActivity screen = (EidMyQrCodeActivity) EidMyCardTest.route("/eid/eidqr");
        View fail = screen.findViewById(R.id.lly_fail);
        EidMyCardTest.waitFor(() -> fail.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, fail.getVisibility());

        // The record is reissued under a different user id; the retry only depends on a record
        // existing again.
        EidApi.issue(cplc, "user-1");
        // The failure view also serves as the retry control.
        fail.performClick();
        ImageView qr = screen.findViewById(R.id.iv_qr);
        EidMyCardTest.waitFor(() -> fail.getVisibility() == View.GONE);
        assertEquals(View.GONE, fail.getVisibility());
        // The bitmap is read right after the failure view hides, with no separate wait for it.
        assertNotNull(((BitmapDrawable) qr.getDrawable()).getBitmap());
    }
}
