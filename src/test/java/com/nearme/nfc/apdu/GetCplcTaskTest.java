/*
 * Starts a GetCplcTask with NFC enabled and captures the CPLC string its onCplcResult hook
 * receives. It checks that this value equals the CPLC the secure element device reports.
 */
package com.nearme.nfc.apdu;

import com.nearme.nfc.callback.GetCplcTask;
import com.nearme.wallet.nfc.NfcTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicReference;

import standin.se.SecureElementDevice;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class GetCplcTaskTest {

    @Test
    public void readsTheCplcOfTheSecureElementThroughTheApduEngine() {
        NfcTestSupport.enableNfc();
        // AtomicReference carries the result safely from whichever thread runs the callback to the
        // test thread.
        AtomicReference<String> cplc = new AtomicReference<>();
        new GetCplcTask() {
            @Override
            protected void onCplcResult(String result) {
                cplc.set(result);
            }
        }.start();
        // Polls within NfcTestSupport.waitFor's limit of 20 until the hook has delivered a value.
        NfcTestSupport.waitFor(() -> cplc.get() != null, 20);
        assertEquals(SecureElementDevice.get().cplc(), cplc.get());
    }
}
