package com.nearme.wallet.bus.ui;

import android.app.Activity;
import android.widget.TextView;

import com.nearme.bus.R;
import com.nearme.wallet.BusNfcDbHelper;
import com.nearme.wallet.bus.BusTestSupport;
import com.nearme.wallet.bus.util.BusNavigator;
import com.nearme.wallet.db.NfcCardDetail;
import com.nearme.wallet.nfc.NfcTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.backend.BusApi;
import standin.backend.NfcApi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Top up a transit card: the operator's fee tiers for the card, with the total of the chosen tier and its charge. */
@RunWith(RobolectricTestRunner.class)
public class BusRechargeTest {

    @Test
    public void showsTheCardsFeeTiersAndTotal() {
        BusTestSupport.phoneReady();
        NfcApi.Product product = NfcApi.product("LNT");
        BusApi.publishTopupTiers(product.appCode, new int[]{1000, 3000, 5000}, new int[]{0, 100, 0});
        NfcCardDetail card = new NfcCardDetail();
        card.setAppCode(product.appCode);
        card.setAid(product.aid);
        card.setCardName(product.name);
        card.setStatus("SUC");
        BusNfcDbHelper.insertOrUpdateNfcCard(card, true);

        // The card detail screen's top-up button.
        Activity detail = Robolectric.buildActivity(Activity.class).setup().get();
        BusNavigator.openRecharge(detail, product.appCode);
        BusRechargeActivity activity = BusTestSupport.startNext(BusRechargeActivity.class);
        NfcTestSupport.waitFor(() -> activity.topupFees != null, 10);

        assertEquals(3, activity.topupFees.size());
        assertEquals(3000, activity.topupFees.get(1).getNormal());
        activity.feeAdapter.getView(1, null, activity.feeGridView).performClick();
        assertTrue(((TextView) activity.findViewById(R.id.amountTotal)).getText().toString().contains("31.00"));
    }
}
