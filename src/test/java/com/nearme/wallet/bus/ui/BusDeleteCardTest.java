/*
 * Walks a transit card through deletion, from the card detail's delete menu to the applet being
 * removed. The test sets up an issued card in three places: the SE applet, the server's card and
 * the app's record, with the card set as the phone's default. It then passes the timed warning
 * screen, picks the second published reason and first gets a short mobile number refused. After
 * confirming with a valid mobile it waits for the SE to lose the applet and for the server to
 * record reason 2.
 */
package com.nearme.wallet.bus.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import com.heytap.nearx.uikit.widget.dialog.AlertDialog;
import com.nearme.bus.R;
import com.nearme.wallet.BusNfcDbHelper;
import com.nearme.wallet.bus.BusTestSupport;
import com.nearme.wallet.bus.util.BusNavigator;
import com.nearme.wallet.db.NfcCardDetail;
import com.nearme.wallet.nfc.NfcTestSupport;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import standin.backend.BusApi;
import standin.backend.NfcApi;
import standin.se.SecureElementDevice;

import static com.nearme.wallet.testing.OnScreen.assertWithinScreen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** Delete a transit card: 10 s warning, a reason and mobile, then the server's script removes the applet from the SE. */
@RunWith(RobolectricTestRunner.class)
public class BusDeleteCardTest {

    /**
     * Removes the applet and reopens the server's card so the next test finds the product ready to
     * issue, even if this test failed before deletion.
     */
    @After
    public void leaveTheCardAsFound() {
        BusTestSupport.removeCard(NfcApi.product("SZT"));
    }

    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    @Test
    public void deletesTheAppletAfterWarningAndReason() {
        BusTestSupport.phoneReady();
        // Reasons are published with ids 1 and 2; the server later records the chosen reason by
        // its id.
        BusApi.publishDeleteReason(1, "不常用");
        BusApi.publishDeleteReason(2, "换手机");
        SecureElementDevice se = SecureElementDevice.get();
        NfcApi.Product product = NfcApi.product("SZT");
        String aid = product.aid;
        // The card as its issue left it: the applet on the SE, the server's card and the app's record.
        BusTestSupport.installApplet(aid);
        // The server's card gets status "SUC" and a card number, the same number the app's record
        // and the delete flow use.
        NfcApi.Card onServer = NfcApi.card(se.cplc(), product);
        onServer.status = "SUC";
        onServer.cardNo = "3100000000000901";
        NfcCardDetail card = new NfcCardDetail();
        card.setAppCode(product.appCode);
        card.setAid(aid);
        card.setCardName(product.name);
        card.setCardNo(onServer.cardNo);
        card.setStatus("SUC");
        BusNfcDbHelper.insertOrUpdateNfcCard(card, true);
        com.nearme.wallet.db.NfcSpHelper.setDefaultAid(aid); // the card the phone pays with

        // The card detail screen's delete menu.
        Activity detail = Robolectric.buildActivity(Activity.class).setup().get();
        BusNavigator.openCardDeleteDetailed(detail, aid, product.appCode, onServer.cardNo, null, null, "CARD_NOT_SHIFT",
                null, false, false, false);
        BusDeleteCardActivity warning = BusTestSupport.startNext(BusDeleteCardActivity.class);
        NfcTestSupport.waitFor(() -> warning.findViewById(R.id.ok_setting) != null, 10);
        // The button stays disabled until the warning period has run out.
        assertFalse(warning.findViewById(R.id.ok_setting).isEnabled());
        // Advances the main looper past the countdown, so the button enables without waiting in
        // real time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        warning.findViewById(R.id.ok_setting).performClick();

        BusDeleteCardLastActivity last = BusTestSupport.startNext(BusDeleteCardLastActivity.class);
        NfcTestSupport.waitFor(() -> last.reasons != null && !last.reasons.isEmpty(), 10);
        assertWithinScreen(last.findViewById(R.id.ok_setting));
        ListView reasons = last.findViewById(R.id.list_delete_reason);
        // The reason's position depends on the order the screen lists them in, so the index is
        // found by text rather than assumed.
        int changingPhones = 0;
        while (!"换手机".equals(last.reasons.get(changingPhones).getReason())) {
            changingPhones++;
        }
        // The click passes a view built by the list's adapter, so item-click handlers that read
        // the view get a real row.
        reasons.performItemClick(reasons.getAdapter().getView(changingPhones, null, reasons), changingPhones, changingPhones);
        // A mobile cut short is refused with the code's message.
        ((EditText) last.findViewById(R.id.edt_phone)).setText("1380013");
        // "1380013" has only seven digits, which the screen refuses before any confirmation.
        last.findViewById(R.id.ok_setting).performClick();
        NfcTestSupport.waitFor(() -> last.getString(R.string.mobile_error).equals(ShadowToast.getTextOfLatestToast()), 5);
        ((EditText) last.findViewById(R.id.edt_phone)).setText("13800138000");
        // The refused press counts against the one-per-second limit, so pressing again at once
        // would be ignored.
        try {
            Thread.sleep(1100); // the button takes one press a second
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        last.findViewById(R.id.ok_setting).performClick();
        // The latest dialog is the confirmation the valid press opens; its positive button starts
        // the deletion.
        Dialog confirm = ShadowDialog.getLatestDialog();
        ((AlertDialog) confirm).getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // Deletion runs the server's script on the SE in the background, so this polls for up to
        // 20 s until the applet is gone.
        NfcTestSupport.waitFor(() -> !se.applets().contains(aid), 20);
        // Reason "2" is the id published above for the reason selected in the list.
        assertEquals("2", BusApi.givenReason(onServer.cardNo).getReason());
    }
}
