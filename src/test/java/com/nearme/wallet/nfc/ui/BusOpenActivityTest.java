/*
 * Exercises the card-opening page in three cases. A BJT opening with a 30.00 top-up goes through
 * the deposit page, is paid, and must end with the card issued holding 3000 and the transit pay
 * page showing it instead of the change-card page. A top-up order already paid must be applied by
 * the page, which then finishes. An unpaid issue order must leave no applet, keep the order
 * WAIT_PAY and show Try again within the screen. The After method removes BJT and LNT so later
 * tests start without them.
 */
package com.nearme.wallet.nfc.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.nearme.wallet.bus.BusTestSupport;
import com.nearme.wallet.nfc.NfcTestSupport;
import com.nearme.wallet.pay.WalletDepositActivity;
import com.nearme.wallet.request.RechargeProtocol;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;

import standin.backend.NfcApi;
import standin.se.SecureElementDevice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class BusOpenActivityTest {

    @After
    public void leaveTheCardsAsFound() {
        BusTestSupport.removeCard(NfcApi.product("BJT"));
        BusTestSupport.removeCard(NfcApi.product("LNT"));
    }

    @Test
    public void anOpeningWithATopUpPaidOnTheDepositPageOpensTheCardHoldingTheTopUp() {
        BusTestSupport.phoneReady();
        NfcTestSupport.signIn();
        SecureElementDevice se = SecureElementDevice.get();
        NfcApi.Product product = NfcApi.product("BJT");
        BusTestSupport.removeCard(product); // (an earlier test may have opened it)
        // the pre-open page hands the deposit page the opening (the 20.00 card fee) with a 30.00 top-up: type 3
        RechargeProtocol.RechargeParam param = new RechargeProtocol.RechargeParam(product.appCode, se.cplc(), 3, "WECHAT",
                product.issueFee + 3000, product.issueFee + 3000, product.aid, product.name, product.issueFee,
                product.issueFee, 3000, 3000, 0, new ArrayList<>());
        // Under Robolectric the launch only records the start intent from a plain host activity;
        // nextStarted hands that intent to the deposit page built next.
        WalletDepositActivity.launch(Robolectric.buildActivity(Activity.class).setup().get(), param, "13800000000",
                "7003", null, product.appCode, 0, 0, 0);
        ActivityController<WalletDepositActivity> deposit =
                Robolectric.buildActivity(WalletDepositActivity.class, BusTestSupport.nextStarted()).setup();
        // UnionPay is chosen and the order paid in its checkout (the channel's notice); the user comes back
        ListView channels = deposit.get().findViewById(com.nearme.bus.R.id.payChannelLv);
        // Three channel rows are waited for; the loop then clicks the row whose deposit_title
        // matches the wanted channel.
        NfcTestSupport.waitFor(() -> channels.getChildCount() == 3, 10);
        for (int i = 0; i < channels.getChildCount(); i++) {
            if ("UnionPay".contentEquals(((TextView) channels.getChildAt(i).findViewById(com.nearme.bus.R.id.deposit_title)).getText())) {
                channels.getChildAt(i).performClick();
            }
        }
        SystemClock.sleep(600); // the pay button takes one press in 500 ms
        deposit.get().findViewById(com.nearme.bus.R.id.deposit_recharge_button).performClick();
        // The next started intent is the channel's checkout; its orderNo is paid at the backend,
        // and pause then resume bring the user back so the page checks the order.
        NfcApi.pay(NfcTestSupport.nextStartedActivity(10).getStringExtra("orderNo"));
        deposit.pause().resume();

        BusOpenActivity open = BusTestSupport.startNext(BusOpenActivity.class);
        View tryAgain = open.findViewById(com.nearme.wallet.R.id.next);
        assertEquals(View.GONE, tryAgain.getVisibility()); // not while the card opens
        NfcTestSupport.waitFor(open::isFinishing, 30); // opened, the page closes
        assertEquals("SUC", NfcApi.card(se.cplc(), product).status);
        // 3000 is the top-up part of the param; the 20.00 card fee does not reach the chip
        // balance.
        assertEquals(3000, se.balance(product.aid));
        assertEquals(View.GONE, tryAgain.getVisibility());

        // the transit pay page the opening leads to shows the new card with its balance, not the change-card page
        ActivityController<NfcConsumeActivity> pay = Robolectric.buildActivity(NfcConsumeActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), NfcConsumeActivity.class).putExtra("extraStage", "7")).setup();
        // Waits for the card name and any text containing "30.0", the 3000 balance as that page
        // formats it.
        NfcTestSupport.waitFor(() -> NfcTestSupport.texts(pay.get()).contains(product.name)
                && NfcTestSupport.texts(pay.get()).stream().anyMatch(t -> t.contains("30.0")), 30);
        // Drains every intent started so far; none may name BusChangeCardActivity, and the message
        // shows the offending intent.
        for (Intent next; (next = BusTestSupport.nextStarted()) != null; ) {
            assertTrue(String.valueOf(next), !String.valueOf(next.getComponent()).contains(BusChangeCardActivity.class.getName()));
        }
        // The pay page is taken through pause, stop and destroy so its lifecycle ends within this
        // test.
        pay.pause().stop().destroy();
    }

    @Test
    public void aPaidTopUpFinishesThePage() {
        NfcTestSupport.makeNfcPaymentReady();
        NfcTestSupport.signIn();
        SecureElementDevice se = SecureElementDevice.get();
        // Issued with 0, so after the paid 3000 top-up the final balance equals the order amount
        // exactly.
        NfcApi.Product product = NfcTestSupport.issuedCard("LNT", 0);
        NfcApi.Order order = NfcApi.order(se.cplc(), product.appCode, "topup", 3000);
        NfcApi.pay(order.orderNo);

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BusOpenActivity.class)
                .putExtra("appCode", product.appCode).putExtra("aid", product.aid).putExtra("commandType", 2)
                .putExtra("mobile", "13800000000").putExtra("orderNO", order.orderNo);
        BusOpenActivity activity = Robolectric.buildActivity(BusOpenActivity.class, intent).setup().get();
        // commandType 2 with the paid order's number makes the page apply the top-up; finishing is
        // the success signal awaited.
        NfcTestSupport.waitFor(activity::isFinishing, 30);
        assertEquals(3000, se.balance(product.aid));
    }

    @Test
    public void unpaidOrderIssuesNothing() {
        NfcTestSupport.makeNfcPaymentReady();
        NfcTestSupport.signIn();
        SecureElementDevice se = SecureElementDevice.get();
        NfcApi.Product product = NfcApi.product("LNT");
        // The length fields come from the hex aid: aid.length()/2+2 and aid.length()/2, so a
        // 16-character aid gives "0A4F08" before the aid.
        se.transmit(SecureElementDevice.hex(SecureElementDevice.ISD),
                SecureElementDevice.hex("80E40000" + String.format("%02X4F%02X", product.aid.length() / 2 + 2, product.aid.length() / 2) + product.aid));
        // An issue order for 0 that is never paid; the page must write no applet and leave the
        // order WAIT_PAY.
        NfcApi.Order order = NfcApi.order(se.cplc(), product.appCode, "issuecard", 0);

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BusOpenActivity.class)
                .putExtra("appCode", product.appCode).putExtra("aid", product.aid).putExtra("commandType", 1)
                .putExtra("mobile", "13800000000").putExtra("orderNO", order.orderNo);
        BusOpenActivity activity = Robolectric.buildActivity(BusOpenActivity.class, intent).setup().get();

        String failed = activity.getString(com.nearme.wallet.R.string.issue_fail_title_retry);
        // The retry failure text is the sign the page gave up on the unpaid order; waited for up
        // to 30 seconds.
        NfcTestSupport.waitFor(() -> NfcTestSupport.texts(activity).contains(failed), 30);
        assertTrue(!se.applets().contains(product.aid));
        assertEquals("WAIT_PAY", order.status);
        assertEquals(View.VISIBLE, activity.findViewById(com.nearme.wallet.R.id.next).getVisibility());
        // 'Try again' is laid out within the screen, not pushed below it
        View next = activity.findViewById(com.nearme.wallet.R.id.next);
        // Height is polled because layout may not have run yet; a zero height would make the
        // bottom check pass trivially.
        NfcTestSupport.waitFor(() -> next.getHeight() > 0, 5);
        int[] at = new int[2];
        next.getLocationInWindow(at);
        // The button's bottom, its window y plus its height, must not pass the decor view's
        // height.
        assertTrue(at[1] + next.getHeight() <= activity.getWindow().getDecorView().getHeight());
    }
}
