package com.nearme.wallet.nfc;

import android.content.Intent;

import com.nearme.wallet.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NFCTestActivityTest {

    @Test
    public void channelButtonAsksTheSystemToRouteCardEmulationToTheEmbeddedSe() {
        NfcTestSupport.makeNfcPaymentReady();
        NFCTestActivity screen = Robolectric.buildActivity(NFCTestActivity.class).setup().get();

        screen.findViewById(R.id.testChangeNFCChannel).performClick();

        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        Intent last = sent.get(sent.size() - 1);
        assertEquals("Embedded SE", last.getStringExtra("nfc_multise_active"));
    }
}
