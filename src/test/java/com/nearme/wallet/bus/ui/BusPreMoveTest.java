/*
 * Checks the move-in and move-out guide screens on a fixed 360x640 dp screen. For a card in
 * SHIFT_OUTING, the pending move-in screen names the card, and pressing start closes it and opens
 * the move-in screen with the order number. For a move-out the server refused, the guide shows a
 * dialog on opening. Pressing start after dismissing that dialog shows it again and starts no
 * activity.
 */
package com.nearme.wallet.bus.ui;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.nearme.bus.R;
import com.nearme.common.util.AppUtil;
import com.nearme.wallet.bus.BusTestSupport;
import com.nearme.wallet.db.NfcCardDetail;
import com.nearme.wallet.nfc.NfcTestSupport;
import com.nearme.wallet.utils.Navigator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static com.nearme.wallet.testing.OnScreen.assertWithinScreen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Pre move-in / move-out: continue a pending migration, and a move-out the server refused is blocked. */
@RunWith(RobolectricTestRunner.class)
public class BusPreMoveTest {

    /**
     * Fixes the screen size so that checking the start button lies on screen does not depend on
     * the default device.
     */
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    @Test
    public void pendingCardContinuesWithMoveIn() {
        BusTestSupport.phoneReady();
        NfcCardDetail card = new NfcCardDetail();
        card.setAppCode("PM01");
        card.setAid("A0000006320101050101100020087401");
        card.setCardName("羊城通");
        // SHIFT_OUTING with an order number marks a migration still in progress, which the move-in
        // screen continues.
        card.setStatus("SHIFT_OUTING");
        card.setOrderNo("O-PM01");
        Bundle extras = new Bundle();
        // The card is passed whole as a parcelable, so the screen reads its name and order number
        // from this object.
        extras.putParcelable("nfcCardDetail", card);
        Navigator.navigate(AppUtil.getAppContext(), "/nfc/migrateInPending", extras);
        BusPreMoveInActivity activity = BusTestSupport.startNext(BusPreMoveInActivity.class);
        TextView pending = activity.findViewById(R.id.tv_pending_card);
        NfcTestSupport.waitFor(() -> pending.getText().toString().contains("羊城通"), 10);
        assertWithinScreen(activity.findViewById(R.id.start_migrate));

        activity.findViewById(R.id.start_migrate).performClick();
        NfcTestSupport.waitFor(activity::isFinishing, 5);
        // The next started intent is read after the screen finishes, since pressing start both
        // closes it and asks for the move-in screen.
        Intent next = BusTestSupport.nextStarted();
        assertEquals("com.nearme.wallet.nfc.ui.BusMoveInActivity", next.getComponent().getClassName());
        // The move-in screen gets commandType 5 and the pending order's number, so it continues
        // that order.
        assertEquals(5, next.getIntExtra("commandType", 0));
        assertEquals("O-PM01", next.getStringExtra("orderNO"));
    }

    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    @Test
    public void refusedMoveOutShowsTheReasonAndGoesNowhere() {
        BusTestSupport.phoneReady();
        Bundle extras = new Bundle();
        extras.putString("appCode", "PM02");
        extras.putString("aid", "A0000006320101050101100020087402");
        // The refusal code and message come in as extras, so no server call is needed for the
        // screen to know the move-out is blocked.
        extras.putString("shiftFailEnum", "OVER_SHIFT_COUNT");
        extras.putString("shiftFailMsg", "本月迁移次数已用完");
        Navigator.navigate(AppUtil.getAppContext(), "/nfc/migrateOutGuide", extras);
        BusPreMoveOutActivity activity = BusTestSupport.startNext(BusPreMoveOutActivity.class);
        // The dialog is shown as soon as the screen opens, before any press.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertWithinScreen(activity.findViewById(R.id.web_container)); // the guide's page, below its button

        dialog.dismiss();
        activity.findViewById(R.id.start_migrate).performClick();
        NfcTestSupport.waitFor(() -> true, 1);
        // Pressing start while the refusal stands brings the dialog back rather than moving on.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // No intent was queued, so the refused move-out leads to no other screen.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
