package com.nearme.wallet.nfc.ui;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.graphics.ColorUtils;

import com.nearme.wallet.R;
import com.nearme.wallet.bus.BusTestSupport;
import com.nearme.wallet.bus.ui.TopupFeeAdapter;
import com.nearme.wallet.db.NfcCardDetail;
import com.nearme.wallet.event.CardDetailEvent;
import com.nearme.wallet.nfc.NfcTestSupport;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import standin.backend.NfcApi;
import standin.se.SecureElementDevice;

import static com.nearme.wallet.testing.OnScreen.assertWithinScreen;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;


@RunWith(RobolectricTestRunner.class)
public class BusCityListActivityTest {

    @After
    public void leaveTheCardsAsFound() {
        BusTestSupport.removeCard(NfcApi.product("SZT"));
        BusTestSupport.removeCard(NfcApi.product("LNT"));
    }

    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    @Test
    public void aCardChosenFromTheListIsOpenedOnThePhone() {
        NfcTestSupport.makeNfcPaymentReady();
        NfcTestSupport.signIn();
        // a phone holding none of the cards (earlier tests in this JVM may have issued them)
        for (String appCode : new String[]{"SZT", "BJT", "LNT"}) {
            BusTestSupport.removeCard(NfcApi.product(appCode));
        }
        BusCityListActivity activity = Robolectric.buildActivity(BusCityListActivity.class).setup().get();

        // the list's first rows: the open button of a card that opens free (its detail, with the card's
        // description, and its fees arrive; opening alone is the first choice)
        android.view.View[] openCard = new android.view.View[1];
        NfcApi.Product[] product = new NfcApi.Product[1];
        NfcTestSupport.waitFor(() -> {
            for (android.view.View button : activity.getWindow().getDecorView().getTouchables()) {
                if (button.getId() == R.id.bus_city_card_open) {
                    CharSequence name = ((TextView) ((android.view.View) button.getParent()).findViewById(R.id.bus_city_card_name)).getText();
                    for (String appCode : new String[]{"SZT", "LNT"}) {
                        if (NfcApi.product(appCode).name.contentEquals(name)) {
                            openCard[0] = button;
                            product[0] = NfcApi.product(appCode);
                        }
                    }
                }
            }
            return openCard[0] != null;
        }, 30);
        // the list ends in the tip, shown as its text with no open button
        ListView list = activity.findViewById(R.id.card_list);
        View tip = rowShowing(list, activity.getString(R.string.bus_city_list_foot));
        assertTrue(tip != null && !shows(tip, activity.getString(R.string.open_rightnow)));
        // the move from another phone, under the list, lies within the screen
        assertWithinScreen(org.robolectric.util.ReflectionHelpers.<View>getField(activity, "shiftText"));
        openCard[0].performClick();
        BusPreOpenActivity preOpen = BusTestSupport.startNext(BusPreOpenActivity.class);
        TextView open = preOpen.findViewById(R.id.open);
        NfcTestSupport.waitFor(() -> preOpen.getString(R.string.open_rightnow).contentEquals(open.getText()), 30);
        // the button is laid out within the screen, not pushed below it
        assertWithinScreen(open);
        // the chosen top-up tier's amount reads clearly on its background
        GridView tiers = preOpen.findViewById(R.id.popup_dialog_grid);
        NfcTestSupport.waitFor(() -> tiers.getChildCount() > 0, 5);
        View chosen = tiers.getChildAt(((TopupFeeAdapter) tiers.getAdapter()).selectedIndex);
        int background = ((GradientDrawable) chosen.getBackground()).getColor().getDefaultColor();
        int amount = ((TextView) chosen.findViewById(R.id.topup_normal)).getCurrentTextColor();
        assertTrue(ColorUtils.calculateContrast(amount, ColorUtils.compositeColors(background, Color.WHITE)) >= 4.5);
        // the toolbar's instructions for use show the card's notice and the button that closes it
        NfcTestSupport.waitFor(() -> preOpen.findViewById(R.id.item_action_next) != null
                && preOpen.findViewById(R.id.item_action_next).isShown() && preOpen.findViewById(R.id.item_action_next).isEnabled(), 30);
        preOpen.findViewById(R.id.item_action_next).performClick();
        Dialog notice = ShadowDialog.getLatestDialog();
        assertWithinScreen(notice.findViewById(R.id.notice_text));
        assertWithinScreen(notice.findViewById(R.id.sure_btn));
        notice.findViewById(R.id.sure_btn).performClick();
        open.performClick();
        Dialog[] phone = new Dialog[1]; // the phone number dialog, once the page shows it
        NfcTestSupport.waitFor(() -> {
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                if (dialog.isShowing() && dialog.findViewById(R.id.et_mobile) != null) {
                    phone[0] = dialog;
                }
            }
            return phone[0] != null;
        }, 15);
        // the sheet lays out the field, with its hint, and the confirm a user taps
        TextView field = phone[0].findViewById(R.id.et_mobile);
        android.view.View confirm = phone[0].findViewById(R.id.iv_confirm);
        NfcTestSupport.waitFor(() -> field.getHeight() > 0 && confirm.getHeight() > 0 && field.getHint() != null, 5);
        // the cancel and confirm carry their words
        assertTrue(showsWord(phone[0].findViewById(R.id.iv_cancel), preOpen.getString(R.string.bus_cancel)));
        assertTrue(showsWord(confirm, preOpen.getString(R.string.confirm)));
        field.setText("13800138000");
        confirm.performClick();

        // the free order is placed and the card is issued to the phone's secure element
        BusTestSupport.startNext(BusOpenActivity.class);
        NfcTestSupport.waitFor(() -> "SUC".equals(NfcApi.card(SecureElementDevice.get().cplc(), product[0]).status), 30);
        assertTrue(SecureElementDevice.get().applets().contains(product[0].aid));
        // back on the list, "Opened" heads the card
        BusCityListActivity again = Robolectric.buildActivity(BusCityListActivity.class).setup().get();
        ListView rows = again.findViewById(R.id.card_list);
        NfcTestSupport.waitFor(() -> rowShowing(rows, again.getString(R.string.card_status_success)) != null, 30);
        View heading = rowShowing(rows, again.getString(R.string.card_status_success));
        assertSame(rowShowing(rows, product[0].name), rows.getChildAt(rows.indexOfChild(heading) + 1));
    }

    @Test
    public void aCardThatFinishesOpeningMovesToTheTop() {
        NfcTestSupport.makeNfcPaymentReady();
        NfcTestSupport.signIn();
        BusCityListActivity activity = Robolectric.buildActivity(BusCityListActivity.class).setup().get();
        java.util.List<NfcCardDetail>[] cards = new java.util.List[1];
        NfcTestSupport.waitFor(() -> {
            cards[0] = org.robolectric.util.ReflectionHelpers.getField(activity, "cards");
            return cards[0] != null && cards[0].size() > 1 && !android.text.TextUtils.isEmpty(cards[0].get(1).getAid());
        }, 30);
        // the second card is still opening; the event reports it opened
        NfcCardDetail opening = cards[0].get(1);
        opening.setStatus("INIT");
        NfcCardDetail opened = new NfcCardDetail();
        opened.setAid(opening.getAid());
        opened.setStatus("SUC");
        org.greenrobot.eventbus.EventBus.getDefault().post(new CardDetailEvent(opened));
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        assertSame(opening, cards[0].get(0));
    }

    /** The row (child) of the list showing the text, or null. */
    private static View rowShowing(ListView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (shows(list.getChildAt(i), text)) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    private static boolean shows(View view, String text) {
        java.util.ArrayList<View> shown = new java.util.ArrayList<>();
        view.findViewsWithText(shown, text, View.FIND_VIEWS_WITH_TEXT);
        shown.removeIf(found -> !found.isShown());
        return !shown.isEmpty();
    }

    /** The word is shown on the button (over its area). */
    private static boolean showsWord(View button, String word) {
        java.util.ArrayList<View> shown = new java.util.ArrayList<>();
        button.getRootView().findViewsWithText(shown, word, View.FIND_VIEWS_WITH_TEXT);
        Rect area = new Rect();
        Rect text = new Rect();
        button.getGlobalVisibleRect(area);
        for (View view : shown) {
            if (view.isShown() && view.getGlobalVisibleRect(text) && area.contains(text.centerX(), text.centerY())) {
                return true;
            }
        }
        return false;
    }
}
