/*
 * Drives the share history and the invalid-card flow end to end under Robolectric. Each test signs
 * the door user in, installs an applet with a fixed AID on the SE and registers the matching card
 * with the entrance server under this phone's CPLC. It then routes to each screen through ARouter
 * and builds the next started intent with Robolectric. The helpers chain: shareScreen opens a
 * share screen and waits for its code, take hands that code to a receiving screen under a real
 * name, and row and cancelDialog lay out the history and reach a row's cancel button.
 * DoorActiveTest.uninstallAll runs after every test.
 */
package com.nearme.wallet.entrance.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.heytap.nearx.uikit.widget.dialog.AlertDialog;
import com.nearme.wallet.DeveloperScreensTest;
import com.nearme.wallet.cardpackage.CardPackageActivity;
import com.nearme.wallet.db.EntranceCard;
import com.nearme.wallet.entrance.R;
import com.nearme.wallet.entrance.nfc.DoorActiveTest;
import com.nearme.wallet.nfc.NfcTestSupport;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import standin.backend.BankApi;
import standin.backend.EntranceApi;
import standin.se.SecureElementDevice;

/**
 * The share history of a door card, opened from its share screen's "my shares": each share code someone took, with the
 * taker; cancelling one (after the confirmation) takes it off the list and the code no longer gives a card. The card
 * a cancelled share gave shows in the card package as invalid; its invalid-card screen deletes it from the phone.
 */
@RunWith(RobolectricTestRunner.class)
public class CardShareListTest {

    @After
    public void leaveTheSeAsFound() {
        // Runs after each test, failed or not, so the applets installed here with fixed AIDs are
        // not left on the SE for the tests that follow.
        DoorActiveTest.uninstallAll();
    }

    @Test
    public void historyListsTheTakenCodesAndCancellingOneEndsIt() {
        Application app = RuntimeEnvironment.getApplication();
        EntranceIndexTest.doorUserSignedIn(app);
        DoorActiveTest.install("A00000063201010561");
        EntranceCard card = EntranceIndexTest.card("A00000063201010561", "大堂门禁");
        // The appCode must be "door-lobby", because shareScreen routes with that value hardcoded
        // and the share screen finds the card by it.
        card.setAppCode("door-lobby");
        // Without this server record the share screen has no card to make a code for, even with
        // the applet installed.
        EntranceApi.installed(SecureElementDevice.get().cplc(), card);

        // Each share gets its own screen and its own code. The first screen and its code are kept
        // so the code can be tried again after it is cancelled.
        CardShareActivity firstShare = shareScreen(app);
        String first = take(app, firstShare.shareCodeRsp.getVoucher(), "李雷");
        // The name given to take becomes the taker shown in the history. Two takers give two rows.
        CardShareActivity share = shareScreen(app);
        take(app, share.shareCodeRsp.getVoucher(), "韩梅梅");

        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100)); // the toolbar's menu is made
        // The "my shares" text opens the history screen, so the next started activity has to be
        // CardShareListActivity.
        share.myShareText.performClick();
        android.content.Intent opened = EntranceIndexTest.next(app);
        assertEquals(CardShareListActivity.class.getName(), opened.getComponent().getClassName());
        CardShareListActivity history = Robolectric.buildActivity(CardShareListActivity.class, opened).setup().get();
        // The history loads from the server after setup, so the test polls until both taken codes
        // are listed.
        NfcTestSupport.waitFor(() -> history.adapter.getCount() == 2, 15);
        // Takers are masked to their first character followed by two asterisks, whatever the
        // length. For example, "李雷" (2 characters) shows as "李**" and "韩梅梅" (3 characters) as
        // "韩**". Rows keep the order the codes were taken.
        assertEquals("李**", ((TextView) row(history, 0).findViewById(R.id.tv_name)).getText().toString());
        assertEquals("韩**", ((TextView) row(history, 1).findViewById(R.id.tv_name)).getText().toString());

        // the confirmation's cancel keeps the share; its cancel-share button ends it
        cancelDialog(history, 0).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // The count is read right after the negative button, with no wait, so the share is still
        // listed.
        assertEquals(2, history.adapter.getCount());
        cancelDialog(history, 0).getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        // Cancelling is asynchronous; the row goes only when the server's cancellation comes back.
        NfcTestSupport.waitFor(() -> history.adapter.getCount() == 1, 15);
        // After the first row goes, the remaining share moves up to index 0.
        assertEquals("韩**", ((TextView) row(history, 0).findViewById(R.id.tv_name)).getText().toString());

        // The cancelled first code is opened again on a receiving screen, as a new taker would
        // open it.
        EntranceShareInfoActivity taken = receive(app, first);
        TextView message = taken.findViewById(R.id.shareInfoErrorLayout).findViewById(R.id.content);
        // The refusal shows as text in the error layout's content view, not as a dialog.
        NfcTestSupport.waitFor(() -> "分享码无效".contentEquals(message.getText()), 15);
        destroy(firstShare, share, history, taken); // screens left alive stay on the EventBus for later tests
    }

    @Test
    public void aCardWhoseShareWasCancelledOpensAsInvalidAndIsDeleted() {
        Application app = RuntimeEnvironment.getApplication();
        EntranceIndexTest.doorUserSignedIn(app);
        DoorActiveTest.install("A00000063201010571");
        EntranceCard card = EntranceIndexTest.card("A00000063201010571", "朋友家门禁");
        card.setAppCode("door-friend");
        // The status "INVALID" is what makes the card package offer a delete entry that leads to
        // the invalid-card screen.
        card.setStatus("INVALID");
        String cplc = SecureElementDevice.get().cplc();
        EntranceApi.installed(cplc, card);

        ARouter.getInstance().build("/main/cardPackageList").navigation(app);
        ActivityController<CardPackageActivity> cardPackage = Robolectric.buildActivity(CardPackageActivity.class,
                EntranceIndexTest.next(app)).setup();
        View root = cardPackage.get().getWindow().getDecorView();
        String delete = app.getString(com.nearme.wallet.R.string.delete);
        // layout always returns true. It runs first in each poll so that the views of newly loaded
        // rows get measured and placed before the button search looks for the delete text.
        NfcTestSupport.waitFor(() -> layout(root) && DeveloperScreensTest.button(root, delete) != null, 20);
        DeveloperScreensTest.button(root, delete).performClick();
        android.content.Intent opened = EntranceIndexTest.next(app);
        assertEquals(EntranceInvalidCardInfoActivity.class.getName(), opened.getComponent().getClassName());
        EntranceInvalidCardInfoActivity invalid = Robolectric.buildActivity(EntranceInvalidCardInfoActivity.class, opened).setup().get();
        // The card package is taken through pause, stop and destroy once its delete has started
        // the invalid-card screen.
        cardPackage.pause().stop().destroy();

        invalid.findViewById(R.id.forwardCardPackage).performClick();
        // The confirmation dialog is shown asynchronously, so the test polls until the latest
        // dialog is an AlertDialog that is showing.
        NfcTestSupport.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing(), 15);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The screen finishes only after deletion completes. Both the SE applet and the server
        // record are then checked as gone.
        NfcTestSupport.waitFor(invalid::isFinishing, 20);
        assertFalse(SecureElementDevice.get().applets().contains("A00000063201010571"));
        assertNull(EntranceApi.installedCard(cplc, "door-friend", null));
        destroy(invalid);
    }

    /**
     * Calls onDestroy through the instrumentation directly, without pause or stop, for screens
     * that were built with setup.
     */
    static void destroy(android.app.Activity... screens) {
        for (android.app.Activity screen : screens) {
            androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(screen);
        }
    }

    /**
     * Gives the window a fixed 1080 × 2340 pixel size, with both specs EXACTLY, so that list
     * children exist for the lookups. It returns true so it can sit inside a waitFor condition
     * joined with &&.
     */
    static boolean layout(View root) {
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2340, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 2340);
        return true;
    }

    /**
     * Always opens the card with appCode "door-lobby" and from "8021". It returns once
     * shareCodeRsp is non-null, so callers can read the voucher straight away.
     */
    static CardShareActivity shareScreen(Application app) {
        ARouter.getInstance().build("/entrance/entranceShare").withString("KEY_APP_CODE", "door-lobby")
                .withString("from", "8021").navigation(app);
        CardShareActivity share = Robolectric.buildActivity(CardShareActivity.class, EntranceIndexTest.next(app)).setup().get();
        NfcTestSupport.waitFor(() -> share.shareCodeRsp != null, 20);
        return share;
    }

    /** A user verified by real name opens the share code (as the share dialog hands it on): the server gives its order. */
    static String take(Application app, String code, String realName) {
        // Sets the verified real name before the receiving screen opens, so that this name is the
        // one recorded as the taker.
        BankApi.setRealName(realName, "110101199001011234");
        EntranceShareInfoActivity receive = receive(app, code);
        NfcTestSupport.waitFor(() -> receive.shareCardInfo != null, 15);
        // The receiving screen is destroyed as soon as the server has returned the shared card.
        // take returns the same code it was given.
        destroy(receive);
        return code;
    }

    static EntranceShareInfoActivity receive(Application app, String code) {
        ARouter.getInstance().build("/entrance/shareInfo").withString("KEY_SHARE_CODE", code).navigation(app);
        return Robolectric.buildActivity(EntranceShareInfoActivity.class, EntranceIndexTest.next(app)).setup().get();
    }

    /**
     * Lays the window out first, because a ListView has no child views until it is laid out.
     * Children are counted after any header views, so index 0 is the first share.
     */
    static View row(CardShareListActivity history, int index) {
        layout(history.getWindow().getDecorView());
        ListView list = history.findViewById(R.id.listView);
        return list.getChildAt(list.getHeaderViewsCount() + index);
    }

    static AlertDialog cancelDialog(CardShareListActivity history, int index) {
        try {
            Thread.sleep(600); // the user's next tap (taps count 500 ms apart, by the wall clock)
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        // The cancel text sits inside the row, so the click goes to that view and not to the row
        // itself.
        row(history, index).findViewById(R.id.tv_cancel).performClick();
        // Runs the main looper so the click's dialog is shown before it is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowDialog.getLatestDialog() instanceof AlertDialog);
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }
}
