/*
 * Tests the two branches of the opening screen, chosen by whether the server holds a record for
 * the device's cplc. Without a record the screen enables its open button and shows the not-opened
 * status. Open then asks for the payment password, and after the right one (the page's result 300,
 * passed back by hand) the status ends on the face-failure message. With a record, the screen
 * finishes on its own.
 */
package com.nearme.eid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.TextView;

import com.nearme.common.lib.sp.SPreferenceCommonHelper;
import com.nearme.wallet.nfc.NfcTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.backend.BankApi;
import standin.backend.EidApi;
import standin.se.SecureElementDevice;

/** Opening an eID, routed "/eid/opencard": the server's record decides between the card and the opening steps. */
@RunWith(RobolectricTestRunner.class)
public class EidOpenCardTest {

    @Test
    public void phoneWithoutEidOffersOpeningWhichStopsWithoutAFace() throws Exception {
        SPreferenceCommonHelper.setCtaPass(true);
        NfcTestSupport.makeNfcPaymentReady();
        // Revoking ensures there is no record for this device, which selects the opening branch.
        EidApi.revoke(SecureElementDevice.get().cplc());
        EidOpenCardActivity screen = (EidOpenCardActivity) EidMyCardTest.route("/eid/opencard");
        TextView status = screen.findViewById(R.id.tv_eid_open_status);
        // The test treats the enabled open button as the sign that the server's answer is in and
        // the status text is final.
        EidMyCardTest.waitFor(() -> screen.findViewById(R.id.btn_eid_open).isEnabled());
        assertEquals(screen.getString(R.string.text_eid_not_opened), status.getText().toString());

        // "open" asks for the payment password: a wrong one gets the server's message; once it passes (its page
        // answers 300) the face comparison finds no face data
        BankApi.setPayPassword("975310");
        screen.findViewById(R.id.btn_eid_open).performClick();
        android.app.Activity password = EidMyCardTest.started();
        EidMyCardTest.typePayPassword(password, "013579");
        View page = password.getWindow().getDecorView();
        EidMyCardTest.waitFor(() -> EidMyCardTest.texts(page).contains("wrong pay password"));
        assertTrue(EidMyCardTest.texts(page).contains("wrong pay password"));
        EidMyCardTest.typePayPassword(password, "975310");
        EidMyCardTest.waitFor(password::isFinishing);
        assertEquals(300, shadowOf(password).getResultCode());
        // The result is delivered with the password page's own intent and code 300, as Android
        // would pass it to the caller.
        shadowOf(screen).receiveResult(password.getIntent(), 300, null);
        // The face comparison runs after the password result arrives, so the status is polled
        // until it reaches the failure message.
        EidMyCardTest.waitFor(() -> screen.getString(R.string.msg_eid_face_failed).contentEquals(status.getText()));
        assertEquals(screen.getString(R.string.msg_eid_face_failed), status.getText().toString());
    }

    @Test
    public void phoneWhoseEidTheServerHoldsGoesToTheCard() throws Exception {
        SPreferenceCommonHelper.setCtaPass(true);
        NfcTestSupport.makeNfcPaymentReady();
        // A record under any user id sends the screen straight on; the test checks only that the
        // screen finishes, not what it starts next.
        EidApi.issue(SecureElementDevice.get().cplc(), "user-4");
        EidOpenCardActivity screen = (EidOpenCardActivity) EidMyCardTest.route("/eid/opencard");
        EidMyCardTest.waitFor(screen::isFinishing);
        assertTrue(screen.isFinishing());
    }
}
