/*
 * Robolectric tests of the pay code panel, inflated into a bare activity. Each test attaches the
 * activity to the panel, picks a presenter by name and calls readyQr. It then polls, up to 200
 * rounds of 50 ms, for the error view or a drawn bitmap. The first test checks the error view with
 * no card, then counts the requests to the code endpoint so that a card's code is shown to come
 * from exactly one fetch. It also checks that FLAG_SECURE is on the window only while the panel is
 * expanded. The second test shows an eID code as a QR image with the barcode hidden.
 */
package com.nearme.wallet.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.nearme.common.lib.sp.SPreferenceCommonHelper;
import com.nearme.wallet.R;
import com.nearme.wallet.nfc.NfcTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import standin.backend.BankApi;
import standin.backend.Backend;
import standin.backend.EidApi;
import standin.se.SecureElementDevice;

@RunWith(RobolectricTestRunner.class)
public class NfcConsumeQrViewTest {

    /** The pay code panel: without a card the error view shows; a card's code is fetched and drawn as barcode and QR code; shown only with FLAG_SECURE. */
    @Test
    public void payCodeIsFetchedDrawnAndShownSecurely() throws Exception {
        SPreferenceCommonHelper.setCtaPass(true);
        Activity pay = Robolectric.buildActivity(Activity.class).setup().get();
        RelativeLayout screen = new RelativeLayout(pay);
        pay.setContentView(screen);
        // Inflated against the host so the panel gets the host's layout params, but added
        // separately so the panel itself is returned.
        NfcConsumeQrView panel = (NfcConsumeQrView) LayoutInflater.from(pay).inflate(R.layout.layout_nfc_consume_qr, screen, false);
        screen.addView(panel);
        panel.setAttachedActivity(pay);
        panel.selectPresenter("payQr");
        // no card chosen: the server refuses, the panel shows its error view (a tap there retries)
        panel.readyQr("5", "", "token-7");
        View error = panel.findViewById(R.id.error_view);
        // Polls up to about 10 s for the error view, running posted UI updates after each sleep.
        for (int i = 0; i < 200 && error.getVisibility() != View.VISIBLE; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(View.VISIBLE, error.getVisibility());
        // Enrolls a card for this device's secure element and keeps its virtual card reference to
        // request a code for.
        String card = BankApi.enrollNfcPayCard(SecureElementDevice.get().cplc(), "Pay Bank", "6225880012345678", "2",
                "A000000333010101").getVirtualCardRefId();
        // The request count before the retry, so the check below can show that exactly one more
        // request was made.
        int asked = Backend.start().calls("/qp/qr/v2/code").size();
        panel.readyQr("5", card, "token-7");

        ImageView qr = panel.findViewById(R.id.image_qrcode);
        ImageView barcode = panel.findViewById(R.id.image_barcode);
        // Polls until the QR image's bitmap is set, up to about 10 s.
        for (int i = 0; i < 200 && ((BitmapDrawable) qr.getDrawable()).getBitmap() == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull(((BitmapDrawable) qr.getDrawable()).getBitmap());
        assertNotNull(((BitmapDrawable) barcode.getDrawable()).getBitmap());
        assertEquals(asked + 1, Backend.start().calls("/qp/qr/v2/code").size());
        // A successful fetch hides the error view shown by the earlier failure.
        assertEquals(View.GONE, error.getVisibility());

        panel.showQr();
        // Advances the looper's clock 500 ms so delayed work from showing the panel runs before
        // the state is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertTrue(panel.expanded);
        // Tests only the secure bit within the window's flag mask.
        assertTrue((pay.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_SECURE) != 0);

        panel.hideQr();
        shadowOf(Looper.getMainLooper()).idle();
        // Hiding the panel clears the secure bit again.
        assertEquals(0, pay.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_SECURE);
    }

    /** The eID code in the same panel: the server's one-time eID code as a QR code, no barcode. */
    @Test
    public void eidCodeIsShownAsQrCode() throws Exception {
        SPreferenceCommonHelper.setCtaPass(true);
        NfcTestSupport.enableNfc();
        // Issues an eID for this device and account so the server has a code to give.
        EidApi.issue(SecureElementDevice.get().cplc(), "user-1");
        Activity pay = Robolectric.buildActivity(Activity.class).setup().get();
        RelativeLayout screen = new RelativeLayout(pay);
        pay.setContentView(screen);
        NfcConsumeQrView panel = (NfcConsumeQrView) LayoutInflater.from(pay).inflate(R.layout.layout_nfc_consume_qr, screen, false);
        screen.addView(panel);
        panel.setAttachedActivity(pay);
        panel.selectPresenter("eidQr");
        // The eID presenter is given no card reference and no token.
        panel.readyQr("eid", null, null);

        ImageView qr = panel.findViewById(R.id.image_qrcode);
        // Checks the drawable's type first, since before the code arrives the image may hold no
        // bitmap drawable at all.
        for (int i = 0; i < 200 && !(qr.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) qr.getDrawable()).getBitmap() != null); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull(((BitmapDrawable) qr.getDrawable()).getBitmap());
        // The eID code has no barcode, so that view is gone.
        assertEquals(View.GONE, panel.findViewById(R.id.image_barcode).getVisibility());
    }
}
