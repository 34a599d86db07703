/*
 * Opens the top-up payment failure page with its two extras: a RechargeParam serialized to JSON
 * and a failure message. With both extras the page shows the card name and the amount, and its
 * accomplish button returns result code 101 and finishes. Without the message the page toasts the
 * param_error string and finishes at once. Both launches use the same param object, so the missing
 * extra is the only difference.
 */
package com.nearme.wallet.nfc.ui;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.nearme.wallet.utils.JsonUtil;
import com.nearme.wallet.nfc.NfcTestSupport;
import com.nearme.wallet.request.RechargeProtocol;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NfcPayFailedActivityTest {

    @Test
    public void aFailedTopUpPaymentShowsTheCardAndAmountAndFinishingClosesTheDepositPage() {
        // what the deposit page hands over when the payment channel reports a failure
        RechargeProtocol.RechargeParam param = new RechargeProtocol.RechargeParam("LNT", "cplc", 2, "WECHAT",
                3050, 3050, "A0000006320101055800022058100000", "Lingnan Pass", 0, 0, 3050, 3050, 0, new ArrayList<>());
        // The param travels as a JSON string under EXTRA_DEPOSIT_RECHARGE_PARAM, which the page
        // parses back into a RechargeParam.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NfcPayFailedActivity.class)
                .putExtra("EXTRA_DEPOSIT_RECHARGE_PARAM", JsonUtil.toJson(param))
                .putExtra("KEY_FAILED_MSG", "wechat pay failed: -1");
        NfcPayFailedActivity failed = Robolectric.buildActivity(NfcPayFailedActivity.class, intent).setup().get();

        String label = ((TextView) failed.findViewById(com.nearme.bus.R.id.failed_msg)).getText().toString();
        assertTrue(label, label.startsWith("Lingnan Pass"));
        String amount = ((TextView) failed.findViewById(com.nearme.bus.R.id.charge_amount)).getText().toString();
        // Amounts are in fen, so the 3050 passed in the param is displayed as 30.50.
        assertTrue(amount, amount.contains("30.50"));
        failed.findViewById(com.nearme.bus.R.id.accomplish).performClick();
        // The caller that started this page receives result code 101 when the user finishes here.
        assertEquals(101, shadowOf(failed).getResultCode());
        assertTrue(failed.isFinishing());

        // opened without the failure's message: the page says its parameters are wrong and closes
        Intent incomplete = new Intent(RuntimeEnvironment.getApplication(), NfcPayFailedActivity.class)
                .putExtra("EXTRA_DEPOSIT_RECHARGE_PARAM", JsonUtil.toJson(param));
        Activity refused = Robolectric.buildActivity(NfcPayFailedActivity.class, incomplete).setup().get();
        assertTrue(refused.isFinishing());
        String paramError = RuntimeEnvironment.getApplication().getString(com.nearme.bus.R.string.param_error);
        // The toast is awaited by polling rather than read once, because it may be shown after
        // setup returns.
        NfcTestSupport.waitFor(() -> paramError.equals(String.valueOf(ShadowToast.getTextOfLatestToast())), 10);
    }
}
