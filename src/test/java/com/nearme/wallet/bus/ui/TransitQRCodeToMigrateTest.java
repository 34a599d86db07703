package com.nearme.wallet.bus.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.nearme.common.util.AppUtil;
import com.nearme.nfc.domain.transit.rsp.UserAllDeviceCardDto;
import com.nearme.wallet.bus.BusTestSupport;
import com.nearme.wallet.utils.Navigator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;

import standin.backend.Backend;
import standin.backend.BusApi;
import standin.se.SecureElementDevice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Move cards to another phone by QR: the QR's voucher is polled; once the other phone used it the batch move starts. */
@RunWith(RobolectricTestRunner.class)
public class TransitQRCodeToMigrateTest {

    @Test
    public void startsTheBatchMoveOnceTheQrCodeIsUsed() {
        BusTestSupport.phoneReady();
        UserAllDeviceCardDto card = new UserAllDeviceCardDto();
        card.setAppCode("LNT");
        card.setAid("A0000006320101055800022058100000");
        card.setCardName("Lingnan Pass");
        ArrayList<UserAllDeviceCardDto> cards = new ArrayList<>();
        cards.add(card);
        Bundle extras = new Bundle();
        extras.putSerializable("select_card_list", cards);
        extras.putString("select_card_device_name", "Reno");
        extras.putString("select_card_cplc", "OLDPHONECPLC");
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
    }

    private static void sleep() {
        try {
            Thread.sleep(200);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }
}
