/*
 * Checks the excess-fare reminder for a transit card still inside a station. The test installs the
 * applet, writes an "entered" station record and stores the card as issued. It then starts the
 * reminder for an entry three hours back and checks the alarm it schedules (type 11 with the
 * card's AID). Finally it fires the station check (type 12) by broadcast and expects the backend
 * to get a fare notice with the entry time and the card to carry the reminder flag.
 */
package com.nearme.wallet.bus.present;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;

import com.nearme.common.util.AppUtil;
import com.nearme.wallet.BusNfcDbHelper;
import com.nearme.wallet.bus.BusTestSupport;
import com.nearme.wallet.db.NfcCardDetail;
import com.nearme.wallet.nfc.NfcTestSupport;
import com.nearme.wallet.routing.BusServiceLocator;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;

import standin.backend.BusApi;
import standin.backend.NfcApi;
import standin.se.SecureElementDevice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Excess-fare reminder: a card still in a station sets a reminder alarm; the station check lights the dot and notifies. */
@RunWith(RobolectricTestRunner.class)
public class ExcessFareRemindTest {

    /**
     * Runs after the test whatever its outcome, removing the applet and reopening the server's
     * card, so later tests find the SE in the state they expect.
     */
    @After
    public void leaveTheCardAsFound() {
        BusTestSupport.removeCard(NfcApi.product("SZT"));
    }

    @Test
    public void remindsOfACardLeftInAStation() {
        BusTestSupport.phoneReady();
        SecureElementDevice se = SecureElementDevice.get();
        NfcApi.Product product = NfcApi.product("SZT");
        String aid = product.aid;
        BusTestSupport.installApplet(aid);
        // The station gate wrote "entered" (01) into the card's station record (SFI 1A).
        StringBuilder station = new StringBuilder("0000000000000000000000000000" + "01");
        // Pads the record with '0' to 256 hex characters, that is 128 bytes, so the whole record
        // is written.
        while (station.length() < 256) {
            station.append('0');
        }
        se.transmit(SecureElementDevice.hex(aid), SecureElementDevice.hex("00E200D080" + station));
        // The app's own record of the card, status "SUC", is what marks the card as issued and
        // active on this phone.
        NfcCardDetail card = new NfcCardDetail();
        card.setAppCode(product.appCode);
        card.setAid(aid);
        card.setCardName(product.name);
        card.setStatus("SUC");
        BusNfcDbHelper.insertOrUpdateNfcCard(card, true);

        // 3 * 60 * 60 * 1000 = 10,800,000 ms, so the entry time is three hours before now.
        long entered = System.currentTimeMillis() - 3 * 60 * 60 * 1000L;
        BusServiceLocator.getInstance().getBusOperateService(AppUtil.getAppContext()).startExcessFareRemind(aid, entered);
        ShadowAlarmManager alarms = shadowOf((AlarmManager) AppUtil.getAppContext().getSystemService(Context.ALARM_SERVICE));
        // The alarm's PendingIntent keeps the Intent it will deliver; reading that Intent shows
        // the reminder's type and AID without waiting for the alarm to fire.
        Intent reminder = shadowOf(alarms.getNextScheduledAlarm().operation).getSavedIntent();
        assertEquals(11, reminder.getIntExtra("TYPE", 0));
        assertEquals(aid, reminder.getStringExtra("AID"));

        // The station check the reminder schedules (type 12) fires.
        AppUtil.getAppContext().sendBroadcast(new Intent(AppUtil.getAppContext(), BusNotificationBroadcast.class)
                .setAction("com.action.message.alarmWake").putExtra("TYPE", 12).putExtra("AID", aid)
                .putExtra("TIME", String.valueOf(entered)).putExtra("KEY", reminder.getLongExtra("KEY", -1)));
        // The check runs in the background, so the test polls the backend for up to 15 s until a
        // notice for this AID appears.
        NfcTestSupport.waitFor(() -> !BusApi.fareNotices(aid).isEmpty(), 15);
        // The notice carries the entry time passed in the broadcast's TIME extra.
        assertEquals(Long.valueOf(entered), BusApi.fareNotices(aid).get(0));
        // The dot is driven by this flag, which the station check raises for the AID.
        assertTrue(ExcessFareRemindManager.getInstance().hasExcessFareFlag(aid));
    }
}
