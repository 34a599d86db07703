/*
 * Stand-in for the phone vendor's NFC controller extension (com.vendor.nfc.VendorNfcAdapter, a system class of the
 * device that the wallet calls by reflection where NfcAdapter lacks the method). Only the members the wallet calls:
 * the listen technology mask (A/B/F bits) it keeps in Settings.Global "listenMask", where the wallet reads it back,
 * and the card switch around an SE session.
 */
package com.vendor.nfc;

import android.app.ActivityThread;
import android.provider.Settings;

public final class VendorNfcAdapter {

    private static final VendorNfcAdapter INSTANCE = new VendorNfcAdapter();

    private boolean cardSwitched;

    public static VendorNfcAdapter getVendorNfcAdapter() {
        return INSTANCE;
    }

    public boolean setABFListenTechMask(int mask) {
        if (mask <= 0 || mask > 7) {
            return false;
        }
        return Settings.Global.putInt(ActivityThread.currentApplication().getContentResolver(), "listenMask", mask);
    }

    public synchronized boolean doReadyCardSwitch() {
        cardSwitched = true;
        return true;
    }

    public synchronized boolean doReleaseCardSwitch() {
        boolean was = cardSwitched;
        cardSwitched = false;
        return was;
    }
}
