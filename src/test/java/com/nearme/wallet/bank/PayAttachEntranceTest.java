/*
 * Opens the bank-card authorization page by its route for a credit card on an NFC-capable phone
 * with a bound mobile number. It checks that the page shows the masked phone and the bank name
 * with the card's last four digits. For this card type the CVN row shows, while the password and
 * name rows stay hidden. With the CVN and expiry filled in, the next button stays disabled until
 * the agreement box is ticked.
 */
package com.nearme.wallet.bank;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.nearme.wallet.bank.attachnfcpay.PayAttachEntranceActivity;
import com.nearme.wallet.qp.domain.rsp.CardBinCheckRspVoV2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.backend.BankApi;

@RunWith(RobolectricTestRunner.class)
public class PayAttachEntranceTest {

    @Test
    public void creditCardOnAnNfcPhoneAsksForCvnAndExpiryWithTheBoundPhoneFilledIn() {
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
        BankScreens.signIn("bind-user");
        BankApi.bindMobile("13812345678");
        CardBinCheckRspVoV2 bin = new CardBinCheckRspVoV2();
        bin.setBankName("Test Bank");
        // This card type 2 and the bankCardType extra 2 below describe the same card, so the page
        // gets one consistent type.
        bin.setCardType((byte) 2);
        Bundle extras = new Bundle();
        extras.putString("bankCardType", "2");
        extras.putString("virtualCardNo", "");
        extras.putString("bankCardNo", "6225880012345678");
        extras.putParcelable("card_bin_check_rsp_vo", bin);
        Activity page = BankScreens.open("/bank/authbankcard", extras);
        assertEquals(PayAttachEntranceActivity.class, page.getClass());
        BankScreens.waitFor(() -> BankScreens.texts(page).contains("138****5678"));
        // The label joins the bank name with the last four digits of 6225880012345678.
        assertTrue(BankScreens.texts(page).contains("Test Bank (5678)"));
        assertEquals(View.VISIBLE, page.findViewById(R.id.ll_cvn).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.ll_password).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.ll_name).getVisibility());

        View next = page.findViewById(R.id.btn_next);
        ((EditText) page.findViewById(R.id.et_cvn)).setText("123");
        ((EditText) page.findViewById(R.id.et_expiry)).setText("1229");
        // Filled fields alone do not enable the button; the agreement tick below is also needed.
        assertFalse(next.isEnabled());
        page.findViewById(R.id.cb_agreement).performClick();
        assertTrue(next.isEnabled());
    }
}
