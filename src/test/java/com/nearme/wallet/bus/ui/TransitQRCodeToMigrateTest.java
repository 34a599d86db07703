package com.nearme.wallet.bus.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.nearme.common.util.AppUtil;
import com.nearme.nfc.domain.transit.rsp.UserAllDeviceCardDto;
import com.nearme.wallet.bus.BusTestSupport;
import com.nearme.wallet.nfc.NfcTestSupport;
import com.nearme.wallet.utils.Navigator;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;

import standin.backend.Backend;
import standin.backend.BusApi;
import standin.backend.NfcApi;
import standin.se.SecureElementDevice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Move cards to another phone by QR: the QR's voucher is polled; once the other phone used it the chosen cards are moved out. */
@RunWith(RobolectricTestRunner.class)
public class TransitQRCodeToMigrateTest {

    @After
    public void leaveTheCardsAsFound() {
        BusTestSupport.removeCard(NfcApi.product("LNT"));
        BusTestSupport.removeCard(NfcApi.product("SZT"));
    }

    @Test
    public void movesTheChosenCardsOutOnceTheQrCodeIsUsed() {
        BusTestSupport.phoneReady();
        String cplc = SecureElementDevice.get().cplc();
        ArrayList<UserAllDeviceCardDto> cards = new ArrayList<>();
        for (String appCode : new String[]{"LNT", "SZT"}) {
            NfcApi.Product product = NfcTestSupport.issuedCard(appCode, 500);
            UserAllDeviceCardDto card = new UserAllDeviceCardDto();
            card.setAppCode(product.appCode);
            card.setAid(product.aid);
            card.setCardName(product.name);
            cards.add(card);
        }
        Bundle extras = new Bundle();
        extras.putSerializable("select_card_list", cards);
        extras.putString("select_card_device_name", "Reno");
        extras.putString("select_card_cplc", cplc);
        Navigator.navigate(AppUtil.getAppContext(), "/nfc/QRCodeToMigrate", extras);
        TransitQRCodeToMigrateActivity activity = BusTestSupport.startNext(TransitQRCodeToMigrateActivity.class);
        for (int i = 0; i < 50 && Backend.get().calls("/nfc/transit/card/v1/query-shift-qrcode-info").isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            sleep();
        }
        assertTrue(((android.widget.ImageView) activity.findViewById(com.nearme.bus.R.id.iv_qr)).getDrawable() != null);

        BusApi.scanMigrateQrCode(SecureElementDevice.get().cplc());
        Intent next = null;
        for (int i = 0; i < 20 && next == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            sleep();
            next = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        assertEquals(TransitBatchMigrateOutActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(1, next.getByteExtra("cardType", (byte) 0));
        assertTrue(activity.isFinishing());

        // The batch move-out: each card's move order, then the server's script takes its applet off the SE.
        Robolectric.buildActivity(TransitBatchMigrateOutActivity.class, next).setup();
        Intent result = NfcTestSupport.nextStartedActivity(60);
        assertEquals(TransitBatchMigrateCardResultActivity.class.getName(), result.getComponent().getClassName());
        assertEquals(2, ((java.util.List<?>) result.getSerializableExtra("successList")).size());
        for (UserAllDeviceCardDto card : cards) {
            assertEquals("SHIFT_OUT", NfcApi.card(cplc, NfcApi.product(card.getAppCode())).status);
            assertTrue(!SecureElementDevice.get().applets().contains(card.getAid()));
        }
    }

    private static void sleep() {
        try {
            Thread.sleep(200);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }
}
