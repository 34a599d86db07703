/*
 * Checks the order and card status screen reached through the "/nfc/message/info" route, whose
 * behaviour depends on the "style" extra. A moved-out card's order shows the device it went to,
 * its balance and a move-in button. A deleted card's refund shows the refund amount, and its order
 * reports the card as deleted or moved. For a card still on the phone, cardInfo opens top-up and
 * orderInfo opens the order detail, while a cardInfo request with no order number is refused with
 * a toast and the screen closes.
 */
package com.nearme.wallet.bus.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.nearme.bus.R;
import com.nearme.common.util.AppUtil;
import com.nearme.wallet.bus.BusTestSupport;
import com.nearme.wallet.nfc.NfcTestSupport;
import com.nearme.wallet.utils.Navigator;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import android.content.Intent;

import com.nearme.wallet.nfc.ui.NfcTopupDetailActivity;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.backend.BusApi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Order / card status detail: a moved-out card's order shows where it went and offers moving it in; a card still on the phone leads on to top-up or the order detail. */
@RunWith(RobolectricTestRunner.class)
public class BusMessageInfoTest {

    @Test
    public void shiftOutOrderShowsDeviceBalanceAndMoveIn() {
        BusTestSupport.phoneReady();
        // The issued card carries a balance of 1250 in cents, shown below as 12.50.
        String orderNo = BusApi.issueCard("MI01", "A0000006320101050101100020089901", "岭南通", "CPLC-OLD", 1250);
        // Records the order as moved out to the named device, which the screen shows in its device
        // row.
        BusApi.shiftOut(orderNo, "Find X");

        Bundle extras = new Bundle();
        extras.putString("orderNO", orderNo);
        extras.putString("style", "shiftOut");
        Navigator.navigate(AppUtil.getAppContext(), "/nfc/message/info", extras);
        BusMessageInfoActivity activity = BusTestSupport.startNext(BusMessageInfoActivity.class);
        View moveIn = activity.findViewById(R.id.btnMoveIn);
        // The move-in button becomes visible only after the order has loaded, so waiting for it
        // means the rows below are filled.
        NfcTestSupport.waitFor(() -> moveIn.getVisibility() == View.VISIBLE, 10);

        View device = activity.findViewById(R.id.cardMoveOutDeviceLayout);
        assertEquals("Find X", ((TextView) device.findViewById(R.id.content)).getText().toString());
        View balance = activity.findViewById(R.id.cardBalanceLayout);
        assertEquals(View.VISIBLE, balance.getVisibility());
        // The expected text is built from the same string resource with "12.50", so only the
        // amount formatting is under test.
        assertEquals(activity.getString(R.string.move_amount, "12.50"),
                ((TextView) balance.findViewById(R.id.content)).getText().toString());
    }

    @Test
    public void deletedCardShowsItsRefundProgressAndOrdersShowItGone() {
        BusTestSupport.phoneReady();
        String orderNo = BusApi.issueCard("MI02", "A0000006320101050101100020089902", "岭南通", "CPLC-DEL", 1250);
        BusApi.deleted(orderNo);

        Bundle refund = new Bundle();
        // The refund view is looked up by the card's id taken from the backend order, not by the
        // order number.
        refund.putString("cardId", BusApi.order(orderNo).cardId);
        refund.putString("style", "cardDeleteRefund");
        // A balance of "1250" cents is shown as a credit of "+12.50".
        refund.putString("balance", "1250");
        Navigator.navigate(AppUtil.getAppContext(), "/nfc/message/info", refund);
        BusMessageInfoActivity detail = BusTestSupport.startNext(BusMessageInfoActivity.class);
        View refundLayout = detail.findViewById(R.id.cardRefundDetailLayout);
        NfcTestSupport.waitFor(() -> refundLayout.getVisibility() == View.VISIBLE, 10);
        assertEquals("+12.50", ((TextView) detail.findViewById(R.id.tv_amount)).getText().toString());

        Bundle order = new Bundle();
        order.putString("orderNO", orderNo);
        order.putString("style", "orderInfo");
        Navigator.navigate(AppUtil.getAppContext(), "/nfc/message/info", order);
        BusMessageInfoActivity gone = BusTestSupport.startNext(BusMessageInfoActivity.class);
        TextView noResult = gone.findViewById(R.id.noResultTv);
        NfcTestSupport.waitFor(() -> noResult.getText().length() > 0, 10);
        // The same order, opened as orderInfo after deletion, shows the "deleted or moved" message
        // in place of its details.
        assertEquals(gone.getString(R.string.has_deleted_or_shift), noResult.getText().toString());
    }

    @Test
    public void aCardOnThePhoneLeadsToTopUpAndItsOrderToTheOrderDetail() {
        BusTestSupport.phoneReady();
        String orderNo = BusApi.issueCard("MI03", "A0000006320101050101100020089903", "岭南通", "CPLC-SUC", 800);

        // A cardInfo request without orderNO can't be looked up, so the screen shows param_error
        // and finishes.
        Bundle none = new Bundle();
        none.putString("style", "cardInfo");
        Navigator.navigate(AppUtil.getAppContext(), "/nfc/message/info", none);
        BusMessageInfoActivity refused = BusTestSupport.startNext(BusMessageInfoActivity.class);
        NfcTestSupport.waitFor(() -> refused.getString(R.string.param_error).equals(ShadowToast.getTextOfLatestToast()), 5);
        assertTrue(refused.isFinishing());

        Bundle card = new Bundle();
        card.putString("orderNO", orderNo);
        card.putString("style", "cardInfo");
        Navigator.navigate(AppUtil.getAppContext(), "/nfc/message/info", card);
        BusMessageInfoActivity cardInfo = BusTestSupport.startNext(BusMessageInfoActivity.class);
        // For a card still on the phone, cardInfo goes straight on to top-up with the card's app
        // code and closes itself.
        Intent topUp = NfcTestSupport.nextStartedActivity(10);
        assertEquals(BusRechargeActivity.class.getName(), topUp.getComponent().getClassName());
        assertEquals("MI03", topUp.getStringExtra("appCode"));
        assertTrue(cardInfo.isFinishing());

        Bundle order = new Bundle();
        order.putString("orderNO", orderNo);
        order.putString("style", "orderInfo");
        Navigator.navigate(AppUtil.getAppContext(), "/nfc/message/info", order);
        BusTestSupport.startNext(BusMessageInfoActivity.class);
        // orderInfo for a live card forwards to the top-up order detail with the same order
        // number.
        Intent detail = NfcTestSupport.nextStartedActivity(10);
        assertEquals(NfcTopupDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(orderNo, detail.getStringExtra("orderNO"));
    }
}
