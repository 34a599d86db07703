package com.nearme.eid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import com.nearme.common.lib.sp.SPreferenceCommonHelper;
import com.nearme.wallet.nfc.NfcTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.backend.EidApi;
import standin.se.SecureElementDevice;

/** The eID QR code, routed "/eid/eidqr": a one-time code the server hands this phone for its eID, as a QR image. */
@RunWith(RobolectricTestRunner.class)
public class EidMyQrCodeTest {

    @Test
    public void qrCodeOfTheServersCodeAndRetryAfterAFailure() throws Exception {
        SPreferenceCommonHelper.setCtaPass(true);
        NfcTestSupport.makeNfcPaymentReady();
        String cplc = SecureElementDevice.get().cplc();
        EidApi.revoke(cplc);
        EidMyQrCodeActivity screen = (EidMyQrCodeActivity) EidMyCardTest.route("/eid/eidqr");
        View fail = screen.findViewById(R.id.lly_fail);
        EidMyCardTest.waitFor(() -> fail.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, fail.getVisibility());

        EidApi.issue(cplc, "user-1");
        fail.performClick();
        ImageView qr = screen.findViewById(R.id.iv_qr);
        EidMyCardTest.waitFor(() -> fail.getVisibility() == View.GONE);
        assertEquals(View.GONE, fail.getVisibility());
        assertNotNull(((BitmapDrawable) qr.getDrawable()).getBitmap());
    }
}
