/*
 * Drives the transit-card top-up flow under Robolectric against the backend's BusApi and NfcApi.
 * In the first test, a card is issued, stored locally and given three fee tiers, then the recharge
 * screen is opened through openRecharge, which returns only once the screen has loaded its tiers.
 * The test picks the second tier, answers the mobile dialog and checks the deposit intent's
 * amount; it then adds a coupon and checks that Pay goes straight to the result screen and changes
 * the card's balance. The second test builds the result screen from extras alone and checks that
 * back finishes it.
 */
package com.nearme.wallet.bus.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.nearme.bus.R;
import com.nearme.wallet.BusNfcDbHelper;
import com.nearme.wallet.bus.BusTestSupport;
import com.nearme.wallet.db.NfcCardDetail;
import com.nearme.wallet.nfc.NfcTestSupport;
import com.nearme.wallet.nfc.ui.BusRechargeResultActivity;
import com.nearme.wallet.pay.WalletDepositActivity;
import com.nearme.wallet.testing.OnScreen;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.backend.BusApi;
import standin.backend.NfcApi;
import standin.se.SecureElementDevice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Top up a transit card: the operator's fee tiers for the card, the total of the chosen tier and its charge, the
 * mobile asked before paying, then payment; a coupon that covers the total tops the card up directly.
 */
@RunWith(RobolectricTestRunner.class)
public class BusRechargeTest {

    @After
    public void leaveTheCardAsFound() {
        // Runs after each test, passing or failing, because the first test issues this product's
        // card and tops it up.
        BusTestSupport.removeCard(NfcApi.product("LNT"));
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void paysTheChosenTierOrTopsUpDirectlyWithACoupon() {
        BusTestSupport.phoneReady();
        NfcApi.Product product = NfcTestSupport.issuedCard("LNT", 0);
        // Tiers of 1000, 3000 and 5000 with charges of 0, 100 and 0, in cents by the checks below:
        // tier index 1 is 3000 + 100 = 3100, which the screen shows as 31.00 and sends as
        // payAmount 3100.
        BusApi.publishTopupTiers(product.appCode, new int[]{1000, 3000, 5000}, new int[]{0, 100, 0});
        NfcCardDetail card = new NfcCardDetail();
        card.setAppCode(product.appCode);
        card.setAid(product.aid);
        card.setCardName(product.name);
        card.setStatus("SUC");
        // The local card record the recharge screen finds by appCode and aid.
        BusNfcDbHelper.insertOrUpdateNfcCard(card, true);

        // The card detail screen's top-up button; the 30 yuan tier, then pay.
        BusRechargeActivity activity = openRecharge(product);
        assertEquals(3, activity.topupFees.size());
        // On a phone's screen the tiers and Pay lie within it; the maintenance notice is not shown.
        NfcTestSupport.waitFor(() -> activity.feeGridView.getChildCount() == 3, 5);
        OnScreen.assertWithinScreen(activity.feeGridView.getChildAt(2));
        OnScreen.assertWithinScreen(activity.findViewById(R.id.pay));
        assertFalse(activity.findViewById(R.id.tv_notice_content).isShown());
        // getView(1, null, grid) builds a fresh row for position 1 and clicks it, selecting the
        // second tier without relying on the grid's laid-out children.
        activity.feeAdapter.getView(1, null, activity.feeGridView).performClick();
        assertTrue(((TextView) activity.findViewById(R.id.amountTotal)).getText().toString().contains("31.00"));
        activity.findViewById(R.id.pay).performClick();

        // The server has no mobile for the card yet: the dialog asks for one, and refuses one of the wrong form.
        Dialog phoneDialog = ShadowDialog.getLatestDialog();
        EditText mobile = phoneDialog.findViewById(R.id.et_mobile);
        // An 11-digit number that the dialog refuses: the wait below passes only once the
        // mobile_error toast is the latest one.
        mobile.setText("23800138000");
        phoneDialog.findViewById(R.id.iv_confirm).performClick();
        NfcTestSupport.waitFor(() -> activity.getString(R.string.mobile_error).equals(ShadowToast.getTextOfLatestToast()), 5);
        mobile.setText("13800138000");
        sleep(600); // the button takes one press in 500 ms
        phoneDialog.findViewById(R.id.iv_confirm).performClick();

        // The deposit screen that the accepted mobile leads to.
        Intent deposit = BusTestSupport.nextStarted();
        assertEquals(WalletDepositActivity.class.getName(), deposit.getComponent().getClassName());
        // The whole extra is the assertion message, so a failure shows the JSON that was sent.
        assertTrue(deposit.getStringExtra("EXTRA_DEPOSIT_RECHARGE_PARAM"), deposit.getStringExtra("EXTRA_DEPOSIT_RECHARGE_PARAM").contains("\"payAmount\":3100"));

        // A coupon worth the whole total: no payment, the card is topped up by the server's script.
        BusApi.giveCoupon(product.appCode, 1, 3100, 3000);
        BusRechargeActivity again = openRecharge(product);
        // Waits until the screen has chosen a restricted coupon, so the tier below is priced with
        // it applied.
        NfcTestSupport.waitFor(() -> again.selectedRestrictCoupon != null, 10);
        again.feeAdapter.getView(1, null, again.feeGridView).performClick();
        again.findViewById(R.id.pay).performClick();
        BusRechargeResultActivity result = BusTestSupport.startNext(BusRechargeResultActivity.class);
        // The progress view hides once the top-up ends; up to 30 is allowed for the script to run.
        NfcTestSupport.waitFor(() -> result.findViewById(R.id.topuping).getVisibility() == View.GONE, 30);
        assertEquals(View.VISIBLE, result.findViewById(R.id.pay_success).getVisibility());
        OnScreen.assertWithinScreen(result.findViewById(R.id.accomplish_btn));
        // The balance is read from the backend's record for this phone's CPLC and product.
        assertEquals(3000, NfcApi.card(SecureElementDevice.get().cplc(), product).balance);
    }

    @Test
    public void backLeavesTheShownTopUpResult() {
        BusTestSupport.phoneReady();
        NfcApi.Product product = NfcApi.product("LNT");
        // COMMAND_STATUS 0 with FAILED_CODE E12; the test expects the failed view for these
        // extras.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BusRechargeResultActivity.class)
                .putExtra("COMMAND_STATUS", 0).putExtra("FAILED_CODE", "E12").putExtra("orderNO", "T1")
                .putExtra("appCode", product.appCode).putExtra("commandType", "2").putExtra("aid", product.aid);
        BusRechargeResultActivity result = Robolectric.buildActivity(BusRechargeResultActivity.class, intent).setup().get();
        NfcTestSupport.waitFor(() -> result.findViewById(R.id.pay_failed).getVisibility() == View.VISIBLE, 10);
        result.onBackPressed();
        // Back must close the result screen rather than stay on it.
        assertTrue(result.isFinishing());
    }

    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            // Rethrows the interruption as an AssertionError, so the test fails instead of
            // pressing too early.
            throw new AssertionError(e);
        }
    }

    private static BusRechargeActivity openRecharge(NfcApi.Product product) {
        // A bare activity serves as the launching context, in place of the card detail screen.
        Activity detail = Robolectric.buildActivity(Activity.class).setup().get();
        BusRechargeActivity.launch(detail, product.aid, product.appCode, null, product.name);
        BusRechargeActivity activity = BusTestSupport.startNext(BusRechargeActivity.class);
        // Callers read topupFees straight away, so it must be loaded first; it stays null until
        // the backend answers.
        NfcTestSupport.waitFor(() -> activity.topupFees != null, 10);
        return activity;
    }
}
