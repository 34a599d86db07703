package com.nearme.wallet.tagcard;

import android.content.Intent;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.nearme.bus.R;
import com.nearme.wallet.bus.BusTestSupport;
import com.nearme.wallet.nfc.NfcTestSupport;
import com.nearme.wallet.tagcard.bus.BusInfoFragment;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import com.nearme.wallet.testing.OnScreen;
import com.nearme.wallet.tagcard.bus.DepositFragment;
import com.nearme.wallet.tagcard.bus.PriceListFragment;
import com.nearme.wallet.tagcard.bus.RecordsFragment;
import com.nearme.wallet.tagcard.bus.TopupFragment;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.backend.BusApi;
import standin.card.TransitCard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Physical bus card via the NFC reader: the system hands over the tag, the card is read and its balance and trade records shown, then topped up by the server's script once paid; each page's views within a phone's screen. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class TagcardTest {

    private static final String AID = "A0004865705461704C4E5441494401";

    @Test
    public void readsTheHeldCardAndTopsItUp() {
        // A card without ADF1 (the reader finds it locked): the card the app offers top-up to.
        TransitCard card = new TransitCard("3104000012345678", 0, false);
        card.trade(2, 3000, "240301083000", "000011112222");
        card.trade(6, 370, "240302090000", "000033334444");
        TagcardActivity activity = hold(card, new byte[]{0x11, 0x22, 0x33, 0x44});

        TextView balance = top(activity).getView().findViewById(R.id.balance);
        assertTrue(balance.getText().toString(), balance.getText().toString().contains("26.30"));
        NfcTestSupport.waitFor(() -> standin.backend.Backend.get().calls("/nfc/transit/entity/card/v1/card-detail").size() > 0, 5);
        assertEquals(2630, card.balance());

        // Top-up (signed in): 50 yuan chosen and paid (the payment's notice reaches the server), then the server's script loads it.
        NfcTestSupport.signIn();
        // The entry to the card's trade records is laid out on the page; they show the purchase with its time.
        android.view.View history = top(activity).getView().findViewById(R.id.transactionView);
        assertTrue(history.getHeight() > 0 && history.getBottom() <= top(activity).getView().getHeight());
        history.performClick();
        NfcTestSupport.waitFor(() -> top(activity) instanceof RecordsFragment && shown(top(activity).getView(), "3/02 09:00"), 10);
        activity.getSupportFragmentManager().popBackStackImmediate();
        NfcTestSupport.waitFor(() -> shown(top(activity).getView(), activity.getString(R.string.my_card_topup)), 10);
        android.view.View topUp = find(top(activity).getView(), activity.getString(R.string.my_card_topup));
        OnScreen.assertWithinScreen(topUp);
        topUp.performClick();
        NfcTestSupport.waitFor(() -> top(activity) instanceof PriceListFragment
                && ((android.widget.GridView) top(activity).getView().findViewById(R.id.popup_dialog_grid)).getChildCount() == 3, 10);
        Fragment prices = top(activity);
        android.view.View fifty = ((android.widget.GridView) prices.getView().findViewById(R.id.popup_dialog_grid)).getChildAt(2);
        OnScreen.assertWithinScreen(fifty);
        OnScreen.assertWithinScreen(prices.getView().findViewById(R.id.pay));
        fifty.performClick();
        prices.getView().findViewById(R.id.pay).performClick();
        NfcTestSupport.waitFor(() -> top(activity) instanceof DepositFragment
                && ((android.widget.ListView) top(activity).getView().findViewById(R.id.payChannelLv)).getChildCount() > 0, 10);
        OnScreen.assertWithinScreen(((android.widget.ListView) top(activity).getView().findViewById(R.id.payChannelLv)).getChildAt(0));
        OnScreen.assertWithinScreen(top(activity).getView().findViewById(R.id.deposit_recharge_button));
        // Without the Alipay app the code says so and starts no payment.
        top(activity).getView().findViewById(R.id.deposit_recharge_button).performClick();
        android.app.Dialog noAlipay = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.alipay_uninstalled_tip),
                ReflectionHelpers.<CharSequence>getField(((com.heytap.nearx.uikit.widget.dialog.AlertDialog) noAlipay).mAlert, "message").toString());
        noAlipay.dismiss();
        android.content.pm.PackageInfo alipayApp = new android.content.pm.PackageInfo();
        alipayApp.packageName = "com.eg.android.AlipayGphone";
        org.robolectric.Shadows.shadowOf(activity.getPackageManager()).installPackage(alipayApp);
        com.alipay.sdk.app.PayTask.resultStatus = "9000";
        org.robolectric.shadows.ShadowSystemClock.advanceBy(java.time.Duration.ofSeconds(2));
        try {
            Thread.sleep(1100); // the button takes one press a second
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        try {
            top(activity).getView().findViewById(R.id.deposit_recharge_button).performClick();
            NfcTestSupport.waitFor(() -> top(activity) instanceof TopupFragment, 30);
        } finally {
            com.alipay.sdk.app.PayTask.resultStatus = "6001";
        }
        // The channel's notice of the payment reaches the server after the card was first tried: the load fails, the user retries.
        Fragment topup = top(activity);
        NfcTestSupport.waitFor(() -> topup.getView().findViewById(R.id.pay_failed).getVisibility() == android.view.View.VISIBLE, 20);
        OnScreen.assertWithinScreen(find(topup.getView(), activity.getString(R.string.topup_failed_retry)));
        OnScreen.assertWithinScreen(topup.getView().findViewById(R.id.retryBtn));
        BusApi.payPhysicalOrders("3104000012345678");
        topup.getView().findViewById(R.id.retryBtn).performClick();
        OnScreen.assertWithinScreen(topup.getView().findViewById(R.id.progress));
        NfcTestSupport.waitFor(() -> card.balance() == 7630, 20);
        // Done: the result with the new balance, then back on the card's page, the trade records' Top-ups tab lists that top-up.
        NfcTestSupport.waitFor(() -> topup.getView().findViewById(R.id.accomplish_btn).isShown(), 10);
        OnScreen.assertWithinScreen(find(topup.getView(), "76.30"));
        OnScreen.assertWithinScreen(topup.getView().findViewById(R.id.accomplish_btn));
        topup.getView().findViewById(R.id.accomplish_btn).performClick();
        NfcTestSupport.waitFor(() -> top(activity) instanceof BusInfoFragment, 10);
        top(activity).getView().findViewById(R.id.transactionView).performClick();
        NfcTestSupport.waitFor(() -> top(activity) instanceof RecordsFragment, 10);
        ((androidx.viewpager.widget.ViewPager) top(activity).getView().findViewById(R.id.view_pager)).setCurrentItem(1);
        NfcTestSupport.waitFor(() -> shown(top(activity).getView(), activity.getString(R.string.deposit_type_ali))
                && shown(top(activity).getView(), "50.00"), 10);
        // Tapping that row opens its order detail: the amount and the loaded order's status.
        android.view.View row = find(top(activity).getView(), activity.getString(R.string.deposit_type_ali));
        while (!row.hasOnClickListeners()) {
            row = (android.view.View) row.getParent();
        }
        row.performClick();
        NfcTestSupport.waitFor(() -> top(activity) instanceof com.nearme.wallet.tagcard.bus.OrderDetailFragment
                && onScreen(top(activity).getView(), "+50.00") && onScreen(top(activity).getView(), activity.getString(R.string.trade_success)), 10);
        activity.finish();
    }

    @Test
    public void aCardWithAdf1IsNotOfferedTopUp() {
        TagcardActivity activity = hold(new TransitCard("3104000087654321", 1000, true), new byte[]{0x55, 0x66, 0x77, 0x11});
        NfcTestSupport.waitFor(() -> shown(top(activity).getView(), activity.getString(R.string.tagcard_unsupport_recharge)), 10);
        OnScreen.assertWithinScreen(find(top(activity).getView(), activity.getString(R.string.tagcard_unsupport_recharge)));
        assertFalse(top(activity).getView().findViewById(R.id.recharge).isShown());
        activity.finish();
    }

    /** Holds the card to the phone: the system hands the tag to the app, which reads the card and shows its page. */
    private static TagcardActivity hold(TransitCard card, byte[] uid) {
        BusTestSupport.phoneReady();
        BusTestSupport.noTagScreenOpen();
        BusApi.publishPhysicalCard(AID, "交通联合卡", "1");
        Tag tag = TransitCard.present(uid, card);
        Intent discovered = new Intent(NfcAdapter.ACTION_TECH_DISCOVERED).putExtra(NfcAdapter.EXTRA_TAG, tag);
        discovered.setClass(org.robolectric.RuntimeEnvironment.getApplication(), TagcardProxyActivity.class);
        Robolectric.buildActivity(TagcardProxyActivity.class, discovered).setup();
        TagcardActivity activity = BusTestSupport.startNext(TagcardActivity.class);
        NfcTestSupport.waitFor(() -> top(activity) instanceof BusInfoFragment && top(activity).getView() != null
                && ((TextView) top(activity).getView().findViewById(R.id.balance)).getText().length() > 0, 10);
        return activity;
    }

    private static boolean shown(android.view.View view, String text) {
        return find(view, text) != null;
    }

    private static boolean onScreen(android.view.View view, String text) {
        return find(view, text) != null && find(view, text).getGlobalVisibleRect(new android.graphics.Rect());
    }

    /** A laid-out, shown view whose text holds the text (the platform's own search). */
    private static android.view.View find(android.view.View view, String text) {
        java.util.ArrayList<android.view.View> found = new java.util.ArrayList<>();
        view.findViewsWithText(found, text, android.view.View.FIND_VIEWS_WITH_TEXT);
        for (android.view.View each : found) {
            if (each.isShown() && each.getHeight() > 0) {
                return each;
            }
        }
        return null;
    }

    private static Fragment top(TagcardActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.main_container);
    }
}
