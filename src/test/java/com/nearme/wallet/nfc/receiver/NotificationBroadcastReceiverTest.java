package com.nearme.wallet.nfc.receiver;

import android.app.Application;
import android.content.Intent;

import com.nearme.wallet.nfc.ui.BusRechargeResultActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import com.nearme.wallet.nfc.NfcTestSupport;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class NotificationBroadcastReceiverTest {

    @Test
    public void topUpNotificationClickOpensTheResultPageOfItsOrder() {
        Application app = RuntimeEnvironment.getApplication();
        Intent click = new Intent(app, NotificationBroadcastReceiver.class).setAction("action_click")
                .putExtra("type", NotificationBroadcastReceiver.TYPE_RECHARGE).putExtra("orderNO", "NT4711")
                .putExtra("appCode", "SZT").putExtra("aid", "A0000006320101050113581058000000")
                .putExtra("commandType", "topup").putExtra("KEY_TOPUP_AMOUNT", 2000);

        new NotificationBroadcastReceiver().onReceive(app, click);

        Intent next = NfcTestSupport.nextStartedActivity(10);
        assertEquals(BusRechargeResultActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("NT4711", next.getStringExtra("orderNO"));
        assertEquals("topup", next.getStringExtra("commandType"));
        assertEquals(2000, next.getIntExtra("KEY_TOPUP_AMOUNT", 0));
    }
}
