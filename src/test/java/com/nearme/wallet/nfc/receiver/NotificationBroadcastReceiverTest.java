package com.nearme.wallet.nfc.receiver;

import android.app.Application;
import android.content.Intent;

import com.nearme.wallet.nfc.ui.BusRecordsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import com.nearme.wallet.nfc.NfcTestSupport;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class NotificationBroadcastReceiverTest {

    @Test
    public void stationNotificationClickOpensTheCardsTransactionRecords() {
        Application app = RuntimeEnvironment.getApplication();
        Intent click = new Intent(app, NotificationBroadcastReceiver.class).setAction("action_click")
                .putExtra("type", NotificationBroadcastReceiver.TYPE_STATION).putExtra("STATION_STATUS", 1)
                .putExtra("APP_CODE", "SZT").putExtra("APP_AID", "A0000006320101050113581058000000");

        new NotificationBroadcastReceiver().onReceive(app, click);

        Intent next = NfcTestSupport.nextStartedActivity(10);
        assertEquals(BusRecordsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("consume", next.getStringExtra("tab"));
        assertEquals("A0000006320101050113581058000000", next.getStringExtra("aid"));
    }
}
