package com.nearme.wallet.bus.ui;

import android.content.Intent;

import com.nearme.nfc.domain.transit.rsp.SysGuideCardListDto;
import com.nearme.wallet.bus.BusTestSupport;
import com.nearme.wallet.nfc.NfcTestSupport;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import android.content.DialogInterface;

import com.heytap.nearx.uikit.widget.dialog.AlertDialog;

import standin.backend.NfcApi;
import standin.se.SecureElementDevice;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** System NFC guide: the guide opens the card list, free cards first and cards to pay for in their own group; a free card is opened. */
@RunWith(RobolectricTestRunner.class)
public class SysGuideNfcTest {

    @After
    public void leaveTheCardAsFound() {
        BusTestSupport.removeCard(NfcApi.product("SZT"));
    }

    @Test
    public void guideListsTheCardsAndOpensAFreeOne() {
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

        // A free card chosen: its agreement must be ticked, then the card is opened by the server's script.
        SysGuideCardListDto free = null;
        for (SysGuideCardListDto row : rows) {
            if ("SZT".equals(row.getAppCode())) {
                free = row;
            }
        }
        NfcTestSupport.waitFor(() -> list.cplc != null, 10);
        android.app.Dialog before = ShadowDialog.getLatestDialog();
        list.onStationSelected(free, 1);
        NfcTestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != before, 10);
        AlertDialog agreement = (AlertDialog) ShadowDialog.getLatestDialog();
        agreement.findViewById(com.nearme.bus.R.id.checkBox).performClick();
        agreement.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        NfcTestSupport.waitFor(() -> ShadowToast.getTextOfLatestToast() != null, 5);
        assertEquals(list.getString(com.nearme.bus.R.string.sysguide_no_check_user_agreement_hint), ShadowToast.getTextOfLatestToast());
        agreement.findViewById(com.nearme.bus.R.id.checkBox).performClick();
        agreement.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        BusTestSupport.startNext(SysGuideNfcOpenAndMigrateCardActivity.class);
        Intent result = NfcTestSupport.nextStartedActivity(60);
        assertEquals(SysGuideNfcOperationResultActivity.class.getName(), result.getComponent().getClassName());
        assertTrue(result.getBooleanExtra("isSuccess", false));
        assertTrue(SecureElementDevice.get().applets().contains(free.getAid()));
        assertEquals("SUC", NfcApi.card(SecureElementDevice.get().cplc(), NfcApi.product("SZT")).status);
    }
}
