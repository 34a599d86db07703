/*
 * Covers moving a transit card into this phone. The first test moves an issued card out, then
 * starts the move-in page with commandType 5 twice: with 5 cards on the phone it must show the
 * limit alert and change nothing, with 1 it must ask for the agreement and bring the applet and
 * its 800 balance back. The second gives the account another phone holding two cards, chooses one
 * from the change-card list, acts as that phone scanning the QR code, and checks the card moves
 * here. Helpers find dialogs and views by text and send raw touches.
 */
package com.nearme.wallet.nfc.ui;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.heytap.nearx.uikit.widget.dialog.AlertDialog;
import com.nearme.nfc.domain.transit.rsp.QrCodeCardInfo;
import com.nearme.wallet.bus.BusTestSupport;
import com.nearme.wallet.bus.ui.TransitBatchMigrateCardResultActivity;
import com.nearme.wallet.bus.ui.TransitBatchMigrateInActivity;
import com.nearme.wallet.bus.ui.TransitQRCodeToMigrateActivity;
import com.nearme.wallet.nfc.NfcTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import standin.backend.BusApi;
import standin.backend.NfcApi;
import standin.se.SecureElementDevice;

import static com.nearme.wallet.testing.OnScreen.assertWithinScreen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class BusMoveInActivityTest {

    @Test
    public void aMovedOutCardComesBackWithItsBalanceUnlessThePhoneHoldsTooManyCards() {
        NfcTestSupport.makeNfcPaymentReady();
        NfcTestSupport.signIn();
        NfcApi.Product product = NfcTestSupport.issuedCard("LNT", 800);
        SecureElementDevice se = SecureElementDevice.get();
        // card is the backend record for this phone's CPLC; its status field is what the waits
        // below poll as each move proceeds.
        NfcApi.Card card = NfcApi.card(se.cplc(), product);
        // The intent helper with type 6 targets BusMoveOutActivity; the card has to be out before
        // either move-in can be tried.
        Robolectric.buildActivity(BusMoveOutActivity.class, intent(product, card, 6, 0)).setup();
        NfcTestSupport.waitFor(() -> "SHIFT_OUT".equals(card.status), 30);
        assertFalse(se.applets().contains(product.aid));

        // the phone already holds the most cards it may: the screen says so and moves nothing in
        BusMoveInActivity full = Robolectric.buildActivity(BusMoveInActivity.class, intent(product, card, 5, 5)).setup().get();
        // showing waits up to 30 seconds for an AlertDialog containing this title; its positive
        // button then lets the page finish.
        String limit = RuntimeEnvironment.getApplication().getString(com.nearme.bus.R.string.cards_list_limit_title);
        ((AlertDialog) showing(limit, true)).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        NfcTestSupport.waitFor(full::isFinishing, 10);
        // The full-phone path ordered no move, so the backend record is still SHIFT_OUT.
        assertEquals("SHIFT_OUT", card.status);

        // one card on the phone: the move in (type 5) asks for the agreement; agreed, it orders the move and
        // brings the card and its balance back, the card list switched to it
        com.nearme.wallet.db.NfcCard cached = new com.nearme.wallet.db.NfcCard();
        // A cached row keyed by the aid, used as bizId too, so the final wait can read its set
        // time back by aid.
        cached.setAid(product.aid);
        cached.setBizId(product.aid);
        com.nearme.wallet.db.NfcDbHelper.insertOrUpdateNfcCard(cached);
        // MIGRATE_AMOUNT 1 is below the 5 that brought the limit alert, so this start goes on to
        // the agreement dialog.
        Robolectric.buildActivity(BusMoveInActivity.class, intent(product, card, 5, 1)).setup();
        String agreementTitle = RuntimeEnvironment.getApplication().getString(com.nearme.bus.R.string.migrate_agreement_title);
        ((AlertDialog) showing(agreementTitle, true)).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        NfcTestSupport.waitFor(() -> "SUC".equals(card.status), 30);
        assertTrue(se.applets().contains(product.aid));
        assertEquals(800, se.balance(product.aid));
        // A positive set time on the cached row shows the page recorded the switch to the moved
        // card; polled for up to 10 seconds.
        NfcTestSupport.waitFor(() -> com.nearme.wallet.db.NfcDbHelper.queryCard(product.aid).getSetTime() > 0, 10);
    }

    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    @Test
    public void aCardOfTheAccountsOtherPhoneIsChosenInItsListAndMovesIn() {
        NfcTestSupport.makeNfcPaymentReady();
        NfcTestSupport.signIn();
        SecureElementDevice se = SecureElementDevice.get();
        String cplc = se.cplc();
        // Another phone's CPLC made by swapping this CPLC's last four characters, e.g. "...1234"
        // becomes "...0A0B".
        String other = cplc.substring(0, cplc.length() - 4) + "0A0B";
        // Registers that CPLC as a further phone of the signed-in account, with a display name for
        // the list.
        NfcApi.phoneOf(com.nearme.wallet.account.AccountManager.getInstance().getAuthToken(), other, "OPPO Reno");
        NfcApi.Product szt = NfcApi.product("SZT");
        // SZT is removed here first so it is a card that may move in and the applet check at the
        // end means something.
        BusTestSupport.removeCard(szt);
        // Both cards are marked issued on the other phone, giving the change-card list the two
        // rows waited for below.
        for (String appCode : new String[]{"SZT", "LNT"}) {
            NfcApi.card(other, NfcApi.product(appCode)).status = "SUC";
        }
        // The 1250 set here is the balance expected on this phone's secure element after the move.
        NfcApi.card(other, szt).balance = 1250;

        BusChangeCardActivity list = Robolectric.buildActivity(BusChangeCardActivity.class).setup().get();
        NfcTestSupport.waitFor(() -> NfcTestSupport.texts(list).containsAll(java.util.List.of("Shenzhen Tong", "Lingnan Pass")), 30);
        list.findViewById(com.nearme.bus.R.id.mChangeCardTV).performClick();
        // the cards that may move in: Shenzhen Tong's row touched, then the next step
        Dialog choose = showing("Next step", false);
        // The name's parent row holds the checkbox; withText searches depth-first from the chooser
        // dialog's decor view.
        touch(((android.view.View) withText(choose.getWindow().getDecorView(), "Shenzhen Tong").getParent()).findViewById(com.nearme.bus.R.id.mCheckBox));
        choose.findViewById(com.nearme.bus.R.id.mNextTV).performClick();

        // the QR code the other phone scans: it moves the card out there, and this phone moves it in
        TransitQRCodeToMigrateActivity qr = BusTestSupport.startNext(TransitQRCodeToMigrateActivity.class);
        NfcTestSupport.waitFor(() -> ((android.widget.ImageView) qr.findViewById(com.nearme.bus.R.id.iv_qr)).getDrawable() != null, 30);
        // Acts as the other phone scanning the code for this CPLC; the QR page then finishes by
        // itself.
        BusApi.scanMigrateQrCode(cplc);
        NfcTestSupport.waitFor(qr::isFinishing, 30);
        TransitBatchMigrateInActivity moving = BusTestSupport.startNext(TransitBatchMigrateInActivity.class);
        assertWithinScreen(moving.findViewById(com.nearme.bus.R.id.tv_progress)); // the progress lies within the screen
        // The batch page starts the result page; its intent is taken from the started activities,
        // waiting up to 60 seconds, and the page is built from it here.
        Intent result = NfcTestSupport.nextStartedActivity(60);
        TransitBatchMigrateCardResultActivity page = Robolectric.buildActivity(TransitBatchMigrateCardResultActivity.class, result).setup().get();
        // The success hint is formatted with "1", the single card chosen.
        NfcTestSupport.waitFor(() -> NfcTestSupport.texts(page).contains(page.getString(com.nearme.bus.R.string.transit_migrate_in_success_subhint, "1")), 10);
        assertEquals("SZT", ((QrCodeCardInfo) ((java.util.List<?>) result.getSerializableExtra("successList")).get(0)).getAppCode());
        assertTrue(se.applets().contains(szt.aid));
        assertEquals(1250, se.balance(szt.aid));
        assertEquals("SUC", NfcApi.card(cplc, szt).status);
        // The other phone's record must no longer be SUC, so the card is not counted on both
        // phones.
        assertFalse("SUC".equals(NfcApi.card(other, szt).status));
        // Cleanup, so later tests in the JVM find no SZT applet on this phone.
        BusTestSupport.removeCard(szt);
    }

    /** A touch on the view (a list row's, which takes touches, not clicks). */
    private static void touch(android.view.View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        // Touch point is the view's centre in window coordinates, e.g. a 20x10 view at (100, 200)
        // gets (110, 205).
        float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
        long now = android.os.SystemClock.uptimeMillis();
        // DOWN then UP at the same point 50 ms apart, dispatched from the root so the row's own
        // touch handling sees a tap.
        view.getRootView().dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        view.getRootView().dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 50, android.view.MotionEvent.ACTION_UP, x, y, 0));
    }

    /**
     * Depth-first search returning the first TextView whose whole text equals text, or null when
     * no view matches.
     */
    private static android.view.View withText(android.view.View view, String text) {
        if (view instanceof android.widget.TextView && text.contentEquals(((android.widget.TextView) view).getText())) {
            return view;
        }
        // The instanceof check in the loop condition ends the loop at once for views that are not
        // groups.
        for (int i = 0; view instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) view).getChildCount(); i++) {
            android.view.View found = withText(((android.view.ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The dialog on screen that shows the text. */
    private static Dialog showing(String text, boolean alert) {
        // A one-slot array lets the lambda hand back its find; when several dialogs match, the
        // last in shown order is kept.
        Dialog[] found = new Dialog[1];
        NfcTestSupport.waitFor(() -> {
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                // With alert true only AlertDialogs count; false accepts any dialog, as for the
                // card chooser's Next step.
                if (dialog.isShowing() && (!alert || dialog instanceof AlertDialog)
                        && NfcTestSupport.texts(dialog).contains(text)) {
                    found[0] = dialog;
                }
            }
            return found[0] != null;
        }, 30);
        return found[0];
    }

    private static Intent intent(NfcApi.Product product, NfcApi.Card card, int commandType, int cardsOnPhone) {
        // commandType 6 targets BusMoveOutActivity and any other value BusMoveInActivity;
        // cardsOnPhone travels as MIGRATE_AMOUNT and the order number comes from the backend card.
        return new Intent(RuntimeEnvironment.getApplication(), commandType == 6 ? BusMoveOutActivity.class : BusMoveInActivity.class)
                .putExtra("appCode", product.appCode).putExtra("aid", product.aid).putExtra("commandType", commandType)
                .putExtra("mobile", "13800000000").putExtra("orderNO", card.orderNo)
                .putExtra("MIGRATE_AMOUNT", cardsOnPhone);
    }
}
