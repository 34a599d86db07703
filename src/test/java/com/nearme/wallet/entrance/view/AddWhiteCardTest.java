/*
 * Follows a blank door card from routing to written. Navigating to /entrance/addWhiteCard queues
 * the add page, which issues a card onto the SE and starts the pre-write page. A second request
 * for the same kind is then refused with a dialog. The pre-write and write pages are driven by
 * clicks and NFC field broadcasts until the card detail opens. Each started intent, taken from
 * EntranceIndexTest.next, is built into its activity by hand, and the SE's applet count, the
 * registry's status and the backend's record are checked along the way.
 */
package com.nearme.wallet.entrance.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.nearme.wallet.entrance.R;
import com.nearme.wallet.entrance.utils.storage.AidRegistry;
import com.nearme.wallet.nfc.NfcTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import standin.backend.EntranceApi;

import standin.se.SecureElementDevice;

/**
 * A blank door card, routed "/entrance/addWhiteCard" with the kind's appCode: the server's available card is issued
 * onto the SE and the pre-write page opens; while that card is unwritten, a second blank card is refused; written at
 * the door's reader, it is done.
 */
@RunWith(RobolectricTestRunner.class)
public class AddWhiteCardTest {

    /**
     * Depth-first search of the view tree for a TextView whose text equals the given text; a
     * group's children are tried in order and the first match ends the search, while a view that
     * is not a group yields false after its own check.
     */
    static boolean shows(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return true;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (shows(((ViewGroup) view).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void blankCardIsIssuedOntoTheSecureElementOnce() {
        Application app = RuntimeEnvironment.getApplication();
        EntranceIndexTest.doorUserSignedIn(app);
        // Applet count before issuing, so later checks can demand exactly one more after the first
        // request and none added by the refused second one.
        int applets = SecureElementDevice.get().applets().size();

        // ARouter is only asked to navigate; the intent it started is then built into the add
        // activity here.
        ARouter.getInstance().build("/entrance/addWhiteCard").withString("appCode", "door-blank").navigation(app);
        ActivityController<AddWhiteCardActivity> add =
                Robolectric.buildActivity(AddWhiteCardActivity.class, EntranceIndexTest.next(app)).setup();
        Intent preWrite = EntranceIndexTest.next(app);
        assertEquals(PreWriteDataToCardActivity.class.getName(), preWrite.getComponent().getClassName());
        // back from the pre-write page, the add page opens it no second time
        add.pause().stop().restart().start().resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(app).getNextStartedActivity());
        String aid = preWrite.getStringExtra("aid");
        assertEquals("door-blank", preWrite.getStringExtra("appCode"));
        assertTrue(SecureElementDevice.get().applets().contains(aid));
        assertEquals(applets + 1, SecureElementDevice.get().applets().size());
        NfcTestSupport.waitFor(() -> AidRegistry.getCardByAid(aid) != null, 10);
        // With this card still OPENING, the second request below must show the unfinished-card
        // tips and add no applet.
        assertEquals("OPENING", AidRegistry.getCardByAid(aid).getStatus());

        ARouter.getInstance().build("/entrance/addWhiteCard").withString("appCode", "door-blank").navigation(app);
        Robolectric.buildActivity(AddWhiteCardActivity.class, EntranceIndexTest.next(app)).setup();
        NfcTestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().isShowing(), 15);
        assertTrue(shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(),
                app.getString(R.string.has_unfinish_card_tips)));
        assertEquals(applets + 1, SecureElementDevice.get().applets().size());
        // Dismissed so that later waits on the latest dialog do not see this one.
        ShadowDialog.getLatestDialog().dismiss();

        // writing it: held to the door's reader (its field on, then off after two seconds), then confirmed
        PreWriteDataToCardActivity before = Robolectric.buildActivity(PreWriteDataToCardActivity.class, preWrite).setup().get();
        before.findViewById(R.id.writeDataNow).performClick();
        Intent writeIntent = EntranceIndexTest.next(app);
        assertEquals(WriteDataToCardActivity.class.getName(), writeIntent.getComponent().getClassName());
        WriteDataToCardActivity write = Robolectric.buildActivity(WriteDataToCardActivity.class, writeIntent).setup().get();
        TextView title = write.findViewById(R.id.writeDataTitle);
        // the card is made the active one, and the screen asks for the door's reader
        NfcTestSupport.waitFor(() -> write.findViewById(R.id.writeDataLayout).getVisibility() == View.VISIBLE, 15);
        // Sends the field-on broadcast a reader's field would cause; the title must switch to the
        // field-on message.
        app.sendBroadcast(new Intent("com.android.nfc_extras.action.RF_FIELD_ON_DETECTED"));
        NfcTestSupport.waitFor(() -> app.getString(R.string.entrance_field_on_msg).contentEquals(title.getText()), 10);
        // The field stays on for 2.1 seconds of wall-clock time, just past the two seconds, before
        // the field-off broadcast.
        try {
            Thread.sleep(2100);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        app.sendBroadcast(new Intent("com.android.nfc_extras.action.RF_FIELD_OFF_DETECTED"));
        NfcTestSupport.waitFor(() -> write.findViewById(R.id.finishWriteData).getVisibility() == View.VISIBLE, 10);
        write.findViewById(R.id.finishWriteData).performClick();
        Intent detail = EntranceIndexTest.next(app);
        assertEquals(CardDetailActivity.class.getName(), detail.getComponent().getClassName());
        // Both the backend's installed card for this CPLC and the local registry must have moved
        // from OPENING to SUC.
        assertEquals("SUC", EntranceApi.installedCard(SecureElementDevice.get().cplc(), "door-blank", aid).getStatus());
        assertEquals("SUC", AidRegistry.getCardByAid(aid).getStatus());
    }
}
