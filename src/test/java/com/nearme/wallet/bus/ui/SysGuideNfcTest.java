package com.nearme.wallet.bus.ui;

import android.content.Intent;

import com.nearme.nfc.domain.transit.rsp.SysGuideCardListDto;
import com.nearme.wallet.bus.BusTestSupport;
import com.nearme.wallet.nfc.NfcTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** System NFC guide: the guide opens the card list, free cards first and cards to pay for in their own group. */
@RunWith(RobolectricTestRunner.class)
public class SysGuideNfcTest {

    @Test
    public void guideListsFreeAndPaidCards() {
        BusTestSupport.phoneReady();
        Robolectric.buildActivity(SysGuideNfcIndexActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SysGuideNfcIndexActivity.class)).setup();
        // The wallet's statement comes first; the user agrees.
        android.app.Dialog statement = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        if (statement instanceof com.heytap.nearx.uikit.widget.dialog.AlertDialog) {
            ((com.heytap.nearx.uikit.widget.dialog.AlertDialog) statement).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        } else {
            statement.findViewById(com.nearme.bus.R.id.nb_agree).performClick();
        }
        SysGuideNfcOpenCardListActivity list = BusTestSupport.startNext(SysGuideNfcOpenCardListActivity.class);
        List<SysGuideCardListDto> rows = ReflectionHelpers.getField(list, "cardList");
        NfcTestSupport.waitFor(() -> !rows.isEmpty(), 15);

        assertEquals(1, rows.get(0).getType());
        int paidHeader = -1;
        for (int i = 0; i < rows.size(); i++) {
            if (rows.get(i).getType() == 6) {
                paidHeader = i;
            }
        }
        assertTrue(paidHeader > 0);
        assertEquals("BJT", rows.get(paidHeader + 1).getAppCode());
        assertEquals(7, rows.get(paidHeader + 1).getType());
    }
}
