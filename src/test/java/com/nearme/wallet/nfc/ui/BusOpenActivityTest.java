package com.nearme.wallet.nfc.ui;

import android.content.Intent;

import com.nearme.common.lib.sp.SPreferenceCommonHelper;
import com.nearme.wallet.nfc.NfcTestSupport;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.backend.NfcApi;
import standin.se.SecureElementDevice;
import standin.usercenter.UserCenterApp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class BusOpenActivityTest {

    @After
    public void leaveTheCardsAsFound() {
        com.nearme.wallet.bus.BusTestSupport.removeCard(NfcApi.product("BJT"));
        com.nearme.wallet.bus.BusTestSupport.removeCard(NfcApi.product("LNT"));
    }

    @Test
    public void paidIssueOrderInstallsThePersonalizedCardHoldingTheTopUpWithoutTheCardFee() {
        NfcTestSupport.makeNfcPaymentReady();
        SPreferenceCommonHelper.setCtaPass(true);
        UserCenterApp.signIn(RuntimeEnvironment.getApplication(), "rider");
        SecureElementDevice se = SecureElementDevice.get();
        NfcApi.Product product = NfcApi.product("BJT");
        // the order's amount is the card fee and the top-up (as the pre-open page sends it); paid, the card is opened
        // and topped up (commandType 3)
        NfcApi.Order order = NfcApi.order(se.cplc(), product.appCode, "issuecard", product.issueFee + 3000);
        NfcApi.pay(order.orderNo);

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BusOpenActivity.class)
                .putExtra("appCode", product.appCode).putExtra("aid", product.aid).putExtra("commandType", 3)
                .putExtra("mobile", "13800000000").putExtra("orderNO", order.orderNo);
        Robolectric.buildActivity(BusOpenActivity.class, intent).setup();

        NfcApi.Card card = NfcApi.card(se.cplc(), product);
        // (an earlier test may have issued this card already: the order of this one is waited for)
        NfcTestSupport.waitFor(() -> "SUC".equals(order.status) && se.balance(product.aid) > 0, 30);
        assertEquals("SUC", card.status);
        assertTrue(se.applets().contains(product.aid));
        assertEquals(3000, se.balance(product.aid));
    }

    @Test
    public void unpaidOrderIssuesNothing() {
        NfcTestSupport.makeNfcPaymentReady();
        NfcTestSupport.signIn();
        SecureElementDevice se = SecureElementDevice.get();
        NfcApi.Product product = NfcApi.product("LNT");
        se.transmit(SecureElementDevice.hex(SecureElementDevice.ISD),
                SecureElementDevice.hex("80E40000" + String.format("%02X4F%02X", product.aid.length() / 2 + 2, product.aid.length() / 2) + product.aid));
        NfcApi.Order order = NfcApi.order(se.cplc(), product.appCode, "issuecard", 0);

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BusOpenActivity.class)
                .putExtra("appCode", product.appCode).putExtra("aid", product.aid).putExtra("commandType", 1)
                .putExtra("mobile", "13800000000").putExtra("orderNO", order.orderNo);
        BusOpenActivity activity = Robolectric.buildActivity(BusOpenActivity.class, intent).setup().get();

        String failed = activity.getString(com.nearme.wallet.R.string.issue_fail_title_retry);
        NfcTestSupport.waitFor(() -> NfcTestSupport.texts(activity).contains(failed), 30);
        assertTrue(!se.applets().contains(product.aid));
        assertEquals("WAIT_PAY", order.status);
    }
}
