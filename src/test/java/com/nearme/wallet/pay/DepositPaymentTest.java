package com.nearme.wallet.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.nearme.wallet.BusNfcDbHelper;
import com.nearme.wallet.bus.BusTestSupport;
import com.nearme.wallet.db.NfcCardDetail;
import com.nearme.wallet.nfc.NfcTestSupport;
import com.nearme.wallet.testing.OnScreen;
import com.nearme.wallet.request.RechargeProtocol;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

import standin.backend.NfcApi;
import standin.se.SecureElementDevice;

/**
 * Deposit payment of a transit card top-up: the pay channels the server offers for the card, a channel whose app
 * the phone lacks refused with its message, the order paid through the chosen channel, the result page.
 */
@RunWith(RobolectricTestRunner.class)
public class DepositPaymentTest {

    @After
    public void leaveTheCardAsFound() {
        BusTestSupport.removeCard(NfcApi.product("LNT"));
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void choosesAChannelAndPaysTheTopUp() {
        BusTestSupport.phoneReady();
        NfcTestSupport.signIn();
        NfcApi.Product product = NfcTestSupport.issuedCard("LNT", 0);
        NfcCardDetail card = new NfcCardDetail();
        card.setAppCode(product.appCode);
        card.setAid(product.aid);
        card.setCardName(product.name);
        card.setStatus("SUC");
        BusNfcDbHelper.insertOrUpdateNfcCard(card, true);

        // The top-up screen hands the 30 yuan top-up (no coupon, no charge) to the deposit screen.
        String cplc = SecureElementDevice.get().cplc();
        RechargeProtocol.RechargeParam param = new RechargeProtocol.RechargeParam(product.appCode, cplc, 2, "WECHAT",
                3000, 3000, product.aid, product.name, 0, 0, 3000, 3000, 0, new ArrayList<>());
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        WalletDepositActivity.launchWithoutMobile(caller, param, "70010", product.appCode, 0, 0);
        Intent depositIntent = BusTestSupport.nextStarted();
        org.robolectric.android.controller.ActivityController<WalletDepositActivity> screen =
                Robolectric.buildActivity(WalletDepositActivity.class, depositIntent).setup();
        WalletDepositActivity deposit = screen.get();
        NfcTestSupport.waitFor(() -> deposit.payChannels.size() == 3, 10);
        assertTrue(((TextView) deposit.findViewById(com.nearme.bus.R.id.deposit_amount)).getText().toString().contains("30.00"));

        // Alipay is chosen but the phone has no Alipay app: the page says so and makes no order.
        ListView channels = deposit.findViewById(com.nearme.bus.R.id.payChannelLv);
        channelRow(channels, "Alipay").performClick();
        assertEquals("ALIPAY", deposit.payChannelAdapter.getChannelName());
        deposit.findViewById(com.nearme.bus.R.id.deposit_recharge_button).performClick();
        Dialog refused = ShadowDialog.getLatestDialog();
        assertTrue(dialogTexts(refused).contains(deposit.getString(com.nearme.bus.R.string.alipa_uninstalled)));
        assertEquals(null, deposit.lastOrderNo);
        refused.dismiss();

        // UnionPay: the server makes the order and the UnionPay checkout is asked for it.
        channelRow(channels, "UnionPay").performClick();
        sleep(600); // the pay button takes one press in 500 ms
        deposit.findViewById(com.nearme.bus.R.id.deposit_recharge_button).performClick();
        NfcTestSupport.waitFor(() -> deposit.lastOrderNo != null, 10);
        Intent checkout = BusTestSupport.nextStarted();
        assertNotNull(checkout);
        assertEquals("start_online_pay", checkout.getStringExtra("action"));
        assertEquals(deposit.lastOrderNo, checkout.getStringExtra("orderNo"));

        // The user pays in UnionPay's checkout (the channel's notice reaches the server) and comes back: the page
        // finds the order paid and the result page tops the card up.
        NfcApi.pay(deposit.lastOrderNo);
        screen.pause().resume();
        com.nearme.wallet.nfc.ui.BusRechargeResultActivity result =
                BusTestSupport.startNext(com.nearme.wallet.nfc.ui.BusRechargeResultActivity.class);
        NfcTestSupport.waitFor(() -> result.findViewById(com.nearme.bus.R.id.topuping).getVisibility() == View.GONE, 30);
        assertEquals(View.VISIBLE, result.findViewById(com.nearme.bus.R.id.pay_success).getVisibility());
        OnScreen.assertWithinScreen(result.findViewById(com.nearme.bus.R.id.accomplish_btn));
        assertEquals(3000, NfcApi.card(cplc, product).balance);
    }

    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    private static View channelRow(ListView list, String name) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (dialogTexts(row).contains(name)) {
                return row;
            }
        }
        throw new AssertionError("no channel " + name);
    }

    private static String dialogTexts(Dialog dialog) {
        return dialogTexts(dialog.getWindow().getDecorView());
    }

    private static String dialogTexts(View view) {
        StringBuilder out = new StringBuilder();
        if (view instanceof TextView) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                out.append(dialogTexts(((android.view.ViewGroup) view).getChildAt(i)));
            }
        }
        return out.toString();
    }
}
