/*
 * Checks the card-face chooser on a fixed 360x640 dp screen. The backend publishes three faces for
 * app code TH01 and the first (501) is preselected. The test picks the third face (503), and a
 * save attempted while offline is refused with the no-connection toast. A second save after the
 * press throttle then stores 503 for this phone's CPLC, closes the screen and leaves the chosen
 * face's image on the activity.
 */
package com.nearme.wallet.bus.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.GridView;

import com.nearme.bus.R;
import com.nearme.common.util.AppUtil;
import com.nearme.wallet.bus.BusTestSupport;
import com.nearme.wallet.nfc.NfcTestSupport;
import com.nearme.wallet.utils.Navigator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import standin.backend.BusApi;
import standin.se.SecureElementDevice;

import static com.nearme.wallet.testing.OnScreen.assertWithinScreen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Card theme: pick another card face and save it for this phone's card. */
@RunWith(RobolectricTestRunner.class)
public class BusCardThemeChooseTest {

    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    @Test
    public void savesTheChosenFace() {
        BusTestSupport.phoneReady();
        // Faces 501, 502 and 503 are published in that order, so position 2 in the grid below is
        // 503.
        BusApi.publishThemes("TH01", "城市", 501L, 502L, 503L);

        Bundle extras = new Bundle();
        extras.putString("appCode", "TH01");
        extras.putString("aid", "A0000006320101050101100020087101");
        extras.putInt("SOURCE", 1);
        Navigator.navigate(AppUtil.getAppContext(), "/nfc/cardshow/choose", extras);
        BusCardThemeChooseActivity activity = BusTestSupport.startNext(BusCardThemeChooseActivity.class);
        // The adapter is set once the faces have loaded from the backend, so its presence marks
        // the moment the screen is ready to check.
        NfcTestSupport.waitFor(() -> activity.themeAdapter != null, 10);
        assertEquals(Long.valueOf(501L), activity.cardThemeId);
        assertWithinScreen(activity.cardThemeListView);

        // Builds group 0 with no recycled view; its grid holds the published faces.
        View group = activity.themeAdapter.getView(0, null, activity.cardThemeListView);
        GridView themes = group.findViewById(R.id.lay_card_theme_list);
        themes.performItemClick(null, 2, 2);
        // Offline, saving is refused with the code's message.
        android.net.ConnectivityManager connectivity = activity.getSystemService(android.net.ConnectivityManager.class);
        // The current network is kept so that it can be restored after the offline attempt.
        android.net.NetworkInfo online = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        // The finally block restores the network even if the toast never comes, so the rest of
        // this test and later tests run online.
        try {
            shadowOf(activity).clickMenuItem(R.id.select_all);
            NfcTestSupport.waitFor(() -> activity.getString(R.string.network_status_tips_no_connect).equals(ShadowToast.getTextOfLatestToast()), 5);
        } finally {
            shadowOf(connectivity).setActiveNetworkInfo(online);
        }
        // The refused press counts against the 2 s window, so without this wait the next press
        // would be ignored.
        try {
            Thread.sleep(2100); // saving takes one press in 2 s
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        shadowOf(activity).clickMenuItem(R.id.select_all);
        NfcTestSupport.waitFor(activity::isFinishing, 10);
        // The backend stores the face against the SE's CPLC and the app code, so this shows that
        // the save reached the server for this phone.
        assertEquals(Long.valueOf(503L), BusApi.chosenTheme(SecureElementDevice.get().cplc(), "TH01"));
        assertTrue(activity.selectedTheme.getCardImg().endsWith("503.png"));
    }
}
