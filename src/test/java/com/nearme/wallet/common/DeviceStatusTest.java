/*
 * Tests the device-status dispatcher, which owns one broadcast receiver. Network broadcasts are
 * fed to it after a new active network is set, and the EventBus events this object subscribes to
 * are counted; a broadcast with an unchanged network type must post nothing. SMS broadcasts carry
 * PDUs built here by deliverPdu, and a registered SMSReceiverParam with tag 7 and code length 6
 * collects what the dispatcher passes to its callback. Every broadcast goes through deliver, which
 * calls the receiver directly and then drains the main looper.
 */
package com.nearme.wallet.common;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.nearme.wallet.eventbus.NetStateChangeEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The one device-status receiver tells the app's screens when the network changes (and only then) and hands SMS codes to the screen waiting for one. */
@RunWith(RobolectricTestRunner.class)
public class DeviceStatusTest {

    /**
     * Filled by onNetworkChanged while this test object is registered with EventBus.
     */
    private final List<NetStateChangeEvent> events = new ArrayList<>();

    @Subscribe
    public void onNetworkChanged(NetStateChangeEvent event) {
        events.add(event);
    }

    @Test
    public void aNetworkChangeIsPostedOnce() {
        Application app = RuntimeEnvironment.getApplication();
        DeviceStatusDispatcher.getInstance(app);
        // Registration comes after getInstance, so the dispatcher and its receiver already exist
        // when the first broadcast is delivered.
        EventBus.getDefault().register(this);
        try {
            connect(app, ConnectivityManager.TYPE_WIFI);
            // Whether the first WIFI connect posts depends on the network state the dispatcher
            // started with, so only posts after that point are counted.
            events.clear();
            connect(app, ConnectivityManager.TYPE_WIFI);
            // A second broadcast with the same type WIFI must post nothing; only the later switch
            // to MOBILE posts one event.
            assertEquals(0, events.size());
            connect(app, ConnectivityManager.TYPE_MOBILE);
            assertEquals(1, events.size());
        } finally {
            EventBus.getDefault().unregister(this);
        }
    }

    @Test
    public void anSmsCodeReachesTheScreenWaitingForIt() {
        Application app = RuntimeEnvironment.getApplication();
        DeviceStatusDispatcher dispatcher = DeviceStatusDispatcher.getInstance(app);
        List<String> codes = new ArrayList<>();
        // The parameter registered under tag 7 expects a 6-digit code. Its callback records
        // "tag:code", so a missing code shows up as "7:null".
        dispatcher.receiverParams.put(7, dispatcher.new SMSReceiverParam(7, 6, (tag, code) -> codes.add(tag + ":" + code)));
        try {
            Intent sms = new Intent("android.provider.Telephony.SMS_RECEIVED");
            sms.putExtra("pdus", new Object[]{deliverPdu("10086", "Your code is 482913, valid 5 min")});
            sms.putExtra("format", "3gpp");
            deliver(app, sms);
            assertEquals(java.util.Collections.singletonList("7:482913"), codes);

            // a long SMS comes in two parts; the code is in the second
            Intent twoParts = new Intent("android.provider.Telephony.SMS_RECEIVED");
            twoParts.putExtra("pdus", new Object[]{deliverPdu("10086", "Wallet: to bind the card, "),
                    deliverPdu("10086", "enter 730215 in 5 min")});
            twoParts.putExtra("format", "3gpp");
            // The code sits only in the second PDU, and "7:730215" is asserted below, so the
            // dispatcher has to read both parts of the message.
            deliver(app, twoParts);
            // an SMS whose number is not a code of the screen's length: the screen is told there is none
            Intent noCode = new Intent("android.provider.Telephony.SMS_RECEIVED");
            noCode.putExtra("pdus", new Object[]{deliverPdu("10086", "Your bill of 1234 is due")});
            noCode.putExtra("format", "3gpp");
            deliver(app, noCode);
            // "1234" has four digits, not the six this screen expects, so the callback receives
            // null instead of being skipped.
            assertEquals(java.util.Arrays.asList("7:482913", "7:730215", "7:null"), codes);
        } finally {
            // Removing the receiver in finally keeps tag 7 from catching SMS sent by later tests,
            // because the dispatcher is a per-process singleton.
            dispatcher.removeReceiver(7);
        }
    }

    /** A GSM SMS-DELIVER PDU as the modem hands it over: no SMSC, the sender, 7-bit text. */
    private static byte[] deliverPdu(String sender, String text) {
        java.io.ByteArrayOutputStream pdu = new java.io.ByteArrayOutputStream();
        // Octet 0x00 is an empty SMSC field; then 0x04 marks SMS-DELIVER, the sender's digit count
        // follows, and 0x81 is the address type.
        pdu.write(0x00);
        pdu.write(0x04);
        pdu.write(sender.length());
        pdu.write(0x81);
        // The sender is written as swapped semi-octets, padded with F when odd. "10086" becomes
        // "10086F" and then the bytes 0x01, 0x80, 0xF6.
        String digits = sender.length() % 2 == 0 ? sender : sender + "F";
        for (int i = 0; i < digits.length(); i += 2) {
            pdu.write(Integer.parseInt("" + digits.charAt(i + 1) + digits.charAt(i), 16));
        }
        // The protocol identifier and data coding scheme are both 0, which selects the 7-bit
        // default alphabet; seven fixed timestamp bytes come next.
        pdu.write(0x00);
        pdu.write(0x00);
        for (int b : new int[]{0x52, 0x10, 0x41, 0x21, 0x43, 0x65, 0x00}) {
            pdu.write(b);
        }
        // For 7-bit text the user-data length counts characters (septets), not the packed octets
        // written below.
        pdu.write(text.length());
        int acc = 0;
        int bits = 0;
        for (char c : text.toCharArray()) {
            // Each 7-bit character is appended above the bits already held, and whole octets are
            // written out low byte first. With "Yo", 0x59 is added and then 0x6F<<7, giving
            // 0x37D9; 0xD9 is written and 6 bits (0x37) stay in acc.
            acc |= (c & 0x7F) << bits;
            bits += 7;
            while (bits >= 8) {
                pdu.write(acc & 0xFF);
                acc >>>= 8;
                bits -= 8;
            }
        }
        // Any leftover bits that do not fill an octet still go out as a last byte.
        if (bits > 0) {
            pdu.write(acc & 0xFF);
        }
        return pdu.toByteArray();
    }

    private static void connect(Application app, int type) {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The shadowed ConnectivityManager reports this connected network as active, and the
        // dispatcher reads it when the broadcast arrives.
        NetworkInfo info = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED);
        shadowOf(cm).setActiveNetworkInfo(info);
        deliver(app, new Intent("android.net.conn.CONNECTIVITY_CHANGE"));
    }

    /** The system hands the broadcast to the receiver the dispatcher registered (once per process). */
    private static void deliver(Application app, Intent intent) {
        // The receiver is read from the private "receiver" field, so the broadcast reaches exactly
        // the instance the dispatcher registered.
        BroadcastReceiver receiver = ReflectionHelpers.getField(DeviceStatusDispatcher.getInstance(app), "receiver");
        receiver.onReceive(app, intent);
        // Draining the main looper runs the work the receiver posted, such as EventBus posts and
        // callbacks, before the test checks its lists.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
