package com.nearme.wallet.nfc.seupdate;

import com.nearme.wallet.nfc.NfcTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicReference;

import standin.se.SecureElementDevice;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class SeUpgradeUtilsTest {

    @Test
    public void theBundledScriptForThePhonesPlatformLiftsTheOsOneLevelAndALaterPassLeavesIt() {
        NfcTestSupport.makeNfcPaymentReady();
        SecureElementDevice se = SecureElementDevice.get();
        String shipped = se.cplc().substring(16, 20);
        se.osReleaseLevel("0300");
        try {
            // the chip (platform 47505168) is at OS level 0300, the script the wallet ships is made for it
            assertEquals(0x0301, upgrade());
            assertEquals("0301", se.cplc().substring(16, 20));
            // the file has nothing for 0301: the next pass reports the level and sends no patch
            assertEquals(0x0301, upgrade());
            assertEquals("0301", se.cplc().substring(16, 20));
        } finally {
            se.osReleaseLevel(shipped);
        }
    }

    /** One update pass as the card screens start it; the version its listener gets at the end. */
    private static int upgrade() {
        AtomicReference<Integer> version = new AtomicReference<>();
        new SeUpgradeUtils().startUpgrade(RuntimeEnvironment.getApplication(), new CosUpdateListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onEnd(int result) {
                version.set(result);
            }
        });
        NfcTestSupport.waitFor(() -> version.get() != null, 60);
        return version.get();
    }
}
