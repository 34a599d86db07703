package com.nearme.wallet.bus.ui;

import android.view.View;
import android.widget.TextView;

import com.nearme.bus.R;
import com.nearme.wallet.BusNfcDbHelper;
import com.nearme.wallet.bus.BusTestSupport;
import com.nearme.wallet.db.NfcCardDetail;
import com.nearme.wallet.nfc.NfcTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.backend.BusApi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Card info & usage help: the card number on the phone and the operator's description with its partner app. */
@RunWith(RobolectricTestRunner.class)
public class NfcTrafficInfoTest {

    @Test
    public void showsCardNumberAndOperatorDescription() {
        BusTestSupport.phoneReady();
        String aid = "A0000006320101050101100020087501";
        NfcCardDetail card = new NfcCardDetail();
        card.setAppCode("TI01");
        card.setAid(aid);
        card.setCardName("长安通");
        card.setCardNo("31050000123");
        card.setStatus("SUC");
        BusNfcDbHelper.insertOrUpdateNfcCard(card, true);
        BusApi.describeCard("TI01", "长安通", "西安公交地铁通用", "长安通App", "com.example.changan");

        // The card detail screen opens it from its menu.
        android.app.Activity detail = org.robolectric.Robolectric.buildActivity(android.app.Activity.class).setup().get();
        NfcTrafficInfoActivity.launch(detail, aid, "TI01", null, "长安通");
        NfcTrafficInfoActivity activity = BusTestSupport.startNext(NfcTrafficInfoActivity.class);
        TextView about = activity.findViewById(R.id.tv_about_message);
        NfcTestSupport.waitFor(() -> about.getText().toString().contains("西安"), 10);

        assertTrue(((TextView) activity.findViewById(R.id.tv_about_title)).getText().toString().contains("长安通"));
        assertTrue(((TextView) activity.findViewById(R.id.traffic_card_no)).getText().toString().contains("31050000123"));
        TextView guide = activity.findViewById(R.id.tv_download_guide);
        assertEquals(View.VISIBLE, guide.getVisibility());
        assertTrue(guide.getText().toString().contains("长安通App"));
    }
}
