/*
 * Checks that tapping the open button on the NFC opening guide starts the city list for choosing a
 * card and finishes the guide.
 */
package com.nearme.wallet.nfc.ui;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import com.nearme.wallet.nfc.NfcTestSupport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class NfcOpenGuideActivityTest {

    @Test
    public void openButtonLeadsToTheCardChoiceAndClosesTheGuide() {
        NfcOpenGuideActivity guide = Robolectric.buildActivity(NfcOpenGuideActivity.class).setup().get();

        guide.findViewById(com.nearme.wallet.R.id.go_open).performClick();

        // The next started activity is fetched through NfcTestSupport with a bound of 10 rather
        // than read once from a shadow.
        Intent next = NfcTestSupport.nextStartedActivity(10);
        assertEquals(BusCityListActivity.class.getName(), next.getComponent().getClassName());
        // Finishing on the same tap keeps the guide from staying beneath the city list.
        assertTrue(guide.isFinishing());
    }
}
