package com.nearme.wallet.bus;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;

import com.nearme.common.lib.sp.SPreferenceCommonHelper;
import com.nearme.wallet.nfc.NfcTestSupport;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import standin.backend.NfcApi;
import standin.se.SecureElementDevice;

import static org.robolectric.Shadows.shadowOf;

/**
 * What the bus tests share: a phone of a supported brand with NFC ready for payment and the privacy consent given,
 * and starting the activity the app asked the system for (as the system would).
 */
public final class BusTestSupport {

    private BusTestSupport() {
    }

    public static void phoneReady() {
        ReflectionHelpers.setStaticField(Build.class, "BRAND", "OPPO");
        SPreferenceCommonHelper.setCtaPass(true);
        // NfcAdapter keeps whether the phone has NFC in static fields on first use; an earlier test's app may have
        // asked before its phone had NFC.
        ReflectionHelpers.setStaticField(android.nfc.NfcAdapter.class, "sIsInitialized", false);
        org.robolectric.shadows.ShadowNfcAdapter.setNfcHardwareExists(true);
        // The app's context keeps the NFC service it made at start-up, before this phone had NFC: let it make a new one.
        Object[] services = ReflectionHelpers.getField(RuntimeEnvironment.getApplication().getBaseContext(), "mServiceCache");
        for (int i = 0; i < services.length; i++) {
            if (services[i] instanceof android.nfc.NfcManager) {
                services[i] = null;
            }
        }
        NfcTestSupport.makeNfcPaymentReady();
        seServiceUp();
    }

    /**
     * No tag-card or eID screen is open: their "a screen is active" flag (FragmentTagHelper, raised in onCreate and
     * lowered only in onDestroy) is process-wide, so an earlier test that left such a screen undestroyed (e.g.
     * IeIDServiceEngineTest's EidOpenCardActivity) would make TagcardProxyActivity drop the tag.
     */
    public static void noTagScreenOpen() {
        com.nearme.wallet.tagcard.FragmentTagHelper.setActive(false);
    }

    /**
     * The phone's SE service comes up for this test's app, as the system announces it (SERVICE_UP): the APDU engine
     * drops its OMAPI connection and binds again. The engine lives for the whole run; an earlier test that started it
     * and ended before its main looper delivered the binding leaves it holding a service that never connects, so
     * every APDU job would wait 5 s and fail. (The engine's own SERVICE_UP receiver belonged to that earlier app.)
     */
    public static void seServiceUp() {
        Object manager = ReflectionHelpers.getStaticField(com.nearme.nfc.apdu.ApduManager.class, "instance");
        if (manager == null) {
            return; // not started yet: it binds when first used
        }
        com.nearme.nfc.apdu.job.ApduCommandEngine engine =
                ReflectionHelpers.getField(ReflectionHelpers.getField(manager, "statusHandler"), "engine");
        com.nearme.nfc.apdu.job.ApduCommandEngine.EngineMessage reconnect =
                new com.nearme.nfc.apdu.job.ApduCommandEngine.EngineMessage(null);
        reconnect.type = 3;
        engine.enqueue(reconnect);
    }

    /** The next activity the app asked the system for (waits up to 5 s), or null. */
    public static Intent nextStarted() {
        Intent[] started = new Intent[1];
        try {
            NfcTestSupport.waitFor(() -> (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null, 5);
        } catch (AssertionError timedOut) {
            // none
        }
        return started[0];
    }

    /** Starts the activity the app asked for next; fails when it asked for another or none. */
    public static <T extends Activity> T startNext(Class<T> expected) {
        Intent next = nextStarted();
        if (next == null || !expected.getName().equals(next.getComponent().getClassName())) {
            throw new AssertionError("expected " + expected.getSimpleName() + " to start, got " + next);
        }
        return Robolectric.buildActivity(expected, next).setup().get();
    }

    /** Installs an applet on the phone's SE, as the issuing server's script does (the SE lives for the whole test run). */
    public static void installApplet(String aid) {
        SecureElementDevice se = SecureElementDevice.get();
        if (!se.applets().contains(aid)) {
            String data = "0000" + String.format("%02X", aid.length() / 2) + aid + "0100" + "02C900" + "00";
            se.transmit(SecureElementDevice.hex(SecureElementDevice.ISD),
                    SecureElementDevice.hex("80E60C00" + String.format("%02X", data.length() / 2) + data));
        }
    }

    /** Leaves the SE and the server's card of the product as other tests expect them: no applet, card open to issue. */
    public static void removeCard(NfcApi.Product product) {
        SecureElementDevice se = SecureElementDevice.get();
        if (se.applets().contains(product.aid)) {
            String data = "4F" + String.format("%02X", product.aid.length() / 2) + product.aid;
            se.transmit(SecureElementDevice.hex(SecureElementDevice.ISD),
                    SecureElementDevice.hex("80E40000" + String.format("%02X", data.length() / 2) + data));
        }
        NfcApi.Card card = NfcApi.card(se.cplc(), product);
        card.status = "ALLOW_OPEN";
        card.orderNo = null;
        card.cardNo = null;
    }

    /** Waits until the app's trip-record upload queue is idle (its state outlives a test's app). */
    public static void recordUploadsDone() {
        Object queue = ReflectionHelpers.getStaticField(ReflectionHelpers.loadClass(BusTestSupport.class.getClassLoader(),
                "com.nearme.wallet.bus.present.BusRecordUploadQueue$SingletonHolder"), "INSTANCE");
        NfcTestSupport.waitFor(() -> !ReflectionHelpers.<Boolean>getField(queue, "running"), 15);
    }
}
