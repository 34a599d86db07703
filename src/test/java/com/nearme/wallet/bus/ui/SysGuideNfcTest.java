/*
 * Runs the system NFC guide under Robolectric against the backend and the SecureElementDevice.
 * openGuide starts the index screen, accepts its statement dialog whichever form it takes, and
 * returns the card list once its rows have loaded. The first test checks the list's grouping and
 * then opens the SZT card through the agreement dialog and the opening screen, checking the secure
 * element and the backend afterwards. The second test moves an issued card out through the
 * move-out screen, then moves it back in through the guide, the migrate list and a confirm dialog.
 * row lays a list out tall enough to bind every row, and the @After removes both products' cards.
 */
package com.nearme.wallet.bus.ui;

import android.content.Intent;

import com.nearme.nfc.domain.transit.rsp.SysGuideCardListDto;
import com.nearme.wallet.bus.BusTestSupport;
import com.nearme.wallet.common.util.WalletH5Urls;
import com.nearme.wallet.nfc.ui.BusMoveOutActivity;
import com.nearme.webview.web.FragmentWebLoadingBase;
import com.nearme.webview.web.TimeoutCheckWebView;
import com.nearme.wallet.nfc.NfcTestSupport;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import android.content.DialogInterface;

import com.heytap.nearx.uikit.widget.dialog.AlertDialog;

import standin.backend.NfcApi;
import standin.se.SecureElementDevice;

import java.util.List;

import static com.nearme.wallet.testing.OnScreen.assertWithinScreen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * System NFC guide: the guide opens the card list, free cards first and cards to pay for in their own group; a free
 * card is opened; a card the user moved out of the phone is moved back in through the guide's migration pages.
 */
@RunWith(RobolectricTestRunner.class)
public class SysGuideNfcTest {

    @After
    public void leaveTheCardsAsFound() {
        // Both tests can leave these cards issued, so they are removed after each test.
        BusTestSupport.removeCard(NfcApi.product("SZT"));
        BusTestSupport.removeCard(NfcApi.product("LNT"));
    }

    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    @Test
    public void guideListsTheCardsAndOpensAFreeOne() {
        BusTestSupport.phoneReady();
        BusTestSupport.removeCard(NfcApi.product("SZT")); // an earlier test may have left it on the phone
        SysGuideNfcOpenCardListActivity list = openGuide();
        // The same private list that openGuide waited on, read by reflection.
        List<SysGuideCardListDto> rows = ReflectionHelpers.getField(list, "cardList");

        assertWithinScreen(list.findViewById(com.nearme.bus.R.id.card_list));
        // The first row must be of type 1.
        assertEquals(1, rows.get(0).getType());
        int paidHeader = -1;
        // Finds the last row of type 6; it must not be the first row, and the row after it must be
        // BJT with type 7.
        for (int i = 0; i < rows.size(); i++) {
            if (rows.get(i).getType() == 6) {
                paidHeader = i;
            }
        }
        assertTrue(paidHeader > 0);
        assertEquals("BJT", rows.get(paidHeader + 1).getAppCode());
        assertEquals(7, rows.get(paidHeader + 1).getType());

        // A free card chosen: its agreement must be ticked, then the card is opened by the server's script.
        SysGuideCardListDto free = null;
        // The last row whose appCode is SZT; if no row matches, free stays null and the calls
        // below fail.
        for (SysGuideCardListDto row : rows) {
            if ("SZT".equals(row.getAppCode())) {
                free = row;
            }
        }
        // Waits until the list has read the phone's CPLC, which selecting a card needs.
        NfcTestSupport.waitFor(() -> list.cplc != null, 10);
        com.nearme.wallet.db.NfcCard cached = new com.nearme.wallet.db.NfcCard(); // the phone's card list holds it
        cached.setAid(free.getAid());
        cached.setBizId(free.getAid());
        // The bizId is set to the aid as well; the final check reads this record's set time back
        // by aid.
        com.nearme.wallet.db.NfcDbHelper.insertOrUpdateNfcCard(cached);
        // The current latest dialog is kept so the wait below can tell when a new one appears.
        android.app.Dialog before = ShadowDialog.getLatestDialog();
        list.onStationSelected(free, 1);
        NfcTestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != before, 10);
        AlertDialog agreement = (AlertDialog) ShadowDialog.getLatestDialog();
        agreement.findViewById(com.nearme.bus.R.id.checkBox).performClick();
        agreement.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The first click leaves the box unticked, as this hint toast after Confirm shows, so the
        // box starts out ticked; the next click ticks it again.
        NfcTestSupport.waitFor(() -> list.getString(com.nearme.bus.R.string.sysguide_no_check_user_agreement_hint).equals(ShadowToast.getTextOfLatestToast()), 5);
        agreement.findViewById(com.nearme.bus.R.id.checkBox).performClick();
        agreement.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        SysGuideNfcOpenAndMigrateCardActivity opening = BusTestSupport.startNext(SysGuideNfcOpenAndMigrateCardActivity.class);
        assertWithinScreen(opening.findViewById(com.nearme.bus.R.id.title)); // the progress, below the animation
        // Opening runs the backend's script, so the result screen is allowed up to 60.
        Intent result = NfcTestSupport.nextStartedActivity(60);
        assertEquals(SysGuideNfcOperationResultActivity.class.getName(), result.getComponent().getClassName());
        assertTrue(result.getBooleanExtra("isSuccess", false));
        // The applet for the card's aid must now be on the secure element, and the backend must
        // mark the card SUC.
        assertTrue(SecureElementDevice.get().applets().contains(free.getAid()));
        assertEquals("SUC", NfcApi.card(SecureElementDevice.get().cplc(), NfcApi.product("SZT")).status);
        // activated, it is the card the list switched to last
        assertTrue(com.nearme.wallet.db.NfcDbHelper.queryCard(free.getAid()).getSetTime() > 0);
    }

    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    @Test
    public void guideMovesInACardMovedOutOfThePhone() {
        BusTestSupport.phoneReady();
        NfcTestSupport.signIn(); // the migration pages are for a signed-in user
        // The user moved Lingnan Pass, with 8.00 on it, out of this phone (its move-out screen ran the server's script).
        NfcApi.Product lnt = NfcTestSupport.issuedCard("LNT", 800);
        // The backend's own record: its status field changes while the test runs, so it is polled
        // directly.
        NfcApi.Card moved = NfcApi.card(SecureElementDevice.get().cplc(), lnt);
        com.nearme.wallet.db.NfcSpHelper.setDefaultAid(lnt.aid); // the card the phone pays with
        // Move-out screen with commandType 6, the signed-in mobile and the record's order number.
        Robolectric.buildActivity(BusMoveOutActivity.class, new Intent(RuntimeEnvironment.getApplication(), BusMoveOutActivity.class)
                .putExtra("appCode", "LNT").putExtra("aid", lnt.aid).putExtra("commandType", 6)
                .putExtra("mobile", "13800000000").putExtra("orderNO", moved.orderNo)).setup();
        // The move-out is done once the record shows SHIFT_OUT.
        NfcTestSupport.waitFor(() -> "SHIFT_OUT".equals(moved.status), 30);

        SysGuideNfcOpenCardListActivity list = openGuide();
        List<SysGuideCardListDto> rows = ReflectionHelpers.getField(list, "cardList");
        // The last row of type 5; its migrate link starts the move-in pages.
        int entry = -1;
        for (int i = 0; i < rows.size(); i++) {
            if (rows.get(i).getType() == 5) {
                entry = i;
            }
        }
        row(list, entry).findViewById(com.nearme.bus.R.id.ll_go_migrate).performClick();
        SysGuideMigrateDescribeActivity guide = BusTestSupport.startNext(SysGuideMigrateDescribeActivity.class);
        // Lets the guide attach its web fragment and load its page before the fragment is read.
        ShadowLooper.idleMainLooper();
        FragmentWebLoadingBase page = (FragmentWebLoadingBase) guide.getSupportFragmentManager().getFragments().get(0);
        assertEquals(TimeoutCheckWebView.replaceHost(WalletH5Urls.getHostUrl() + "static/html/shiftCardGuide.html"),
                shadowOf(page.webView).getLastLoadedUrl());
        assertWithinScreen(guide.findViewById(com.nearme.bus.R.id.web_container));

        guide.findViewById(com.nearme.bus.R.id.start_migrate).performClick();
        SysGuideNfcMigrateCardListActivity cards = BusTestSupport.startNext(SysGuideNfcMigrateCardListActivity.class);
        assertWithinScreen(cards.findViewById(com.nearme.bus.R.id.skip_text)); // below the list
        android.app.Dialog before = ShadowDialog.getLatestDialog();
        row(cards, 1).findViewById(com.nearme.bus.R.id.cst_card_container).performClick(); // the row after the header
        // The row's click opens a confirm dialog asynchronously; the test waits for it, then
        // presses positive.
        NfcTestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != before, 10);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        SysGuideNfcOpenAndMigrateCardActivity moving = BusTestSupport.startNext(SysGuideNfcOpenAndMigrateCardActivity.class);
        // The opening screen is started with operationType 2 for this move-in.
        assertEquals(2, moving.getIntent().getIntExtra("operationType", 0));
        Intent result = NfcTestSupport.nextStartedActivity(60);
        assertEquals(SysGuideNfcOperationResultActivity.class.getName(), result.getComponent().getClassName());
        assertTrue(result.getBooleanExtra("isSuccess", false));
        // The move-in returns the record to SUC and keeps the 800 that was on the card.
        assertEquals("SUC", moved.status);
        assertEquals(800, SecureElementDevice.get().balance(lnt.aid));
    }

    @Test
    public void openingWithoutACardShowsTheFailurePage() {
        BusTestSupport.phoneReady();
        // Started with no extras, the opening screen has no card to work on.
        Robolectric.buildActivity(SysGuideNfcOpenAndMigrateCardActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SysGuideNfcOpenAndMigrateCardActivity.class)).setup();
        Intent result = NfcTestSupport.nextStartedActivity(30);
        assertEquals(SysGuideNfcOperationResultActivity.class.getName(), result.getComponent().getClassName());
        // The default is true, so a missing extra fails the check as well.
        assertFalse(result.getBooleanExtra("isSuccess", true));
    }

    /** A row of the screen's card list, laid out as on a screen tall enough for all its rows. */
    private static android.view.View row(android.app.Activity screen, int position) {
        androidx.recyclerview.widget.RecyclerView list = screen.findViewById(com.nearme.bus.R.id.card_list);
        // An exact 1080x5000 measure makes every row bind, since findViewHolderForAdapterPosition
        // returns null for rows that are not laid out.
        list.measure(android.view.View.MeasureSpec.makeMeasureSpec(1080, android.view.View.MeasureSpec.EXACTLY),
                android.view.View.MeasureSpec.makeMeasureSpec(5000, android.view.View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 5000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The guide as the system starts it; the user agrees to the wallet's statement and the card list comes. */
    private static SysGuideNfcOpenCardListActivity openGuide() {
        Robolectric.buildActivity(SysGuideNfcIndexActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SysGuideNfcIndexActivity.class)).setup();
        // The statement is either an AlertDialog, accepted with its positive button, or a custom
        // dialog with an nb_agree button.
        android.app.Dialog statement = ShadowDialog.getLatestDialog();
        if (statement instanceof AlertDialog) {
            ((AlertDialog) statement).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        } else {
            statement.findViewById(com.nearme.bus.R.id.nb_agree).performClick();
        }
        SysGuideNfcOpenCardListActivity list = BusTestSupport.startNext(SysGuideNfcOpenCardListActivity.class);
        List<SysGuideCardListDto> rows = ReflectionHelpers.getField(list, "cardList");
        // Rows load asynchronously; the idle afterwards lets the adapter bind them before callers
        // read views.
        NfcTestSupport.waitFor(() -> !rows.isEmpty(), 15);
        ShadowLooper.idleMainLooper();
        return list;
    }
}
