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
import org.robolectric.util.ReflectionHelpers;

import com.nearme.wallet.bus.ui.TopupFeeAdapter;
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
import static org.junit.Assert.assertTrue;

/** Physical bus card via the NFC reader: the system hands over the tag, the card is read and its balance and trade records shown, then topped up by the server's script once paid. */
@RunWith(RobolectricTestRunner.class)
public class TagcardTest {

    @Test
    public void readsTheHeldCardAndShowsItsBalance() {
        BusTestSupport.phoneReady();
        BusTestSupport.noTagScreenOpen();
        BusApi.publishPhysicalCard("A0004865705461704C4E5441494401", "交通联合卡", "1");
        TransitCard card = new TransitCard("3104000012345678", 0, true);
        card.trade(2, 5000, "240301083000", "000011112222");
        card.trade(6, 200, "240302090000", "000033334444");
        Tag tag = TransitCard.present(new byte[]{0x11, 0x22, 0x33, 0x44}, card);

        Intent discovered = new Intent(NfcAdapter.ACTION_TECH_DISCOVERED).putExtra(NfcAdapter.EXTRA_TAG, tag);
        discovered.setClass(org.robolectric.RuntimeEnvironment.getApplication(), TagcardProxyActivity.class);
        Robolectric.buildActivity(TagcardProxyActivity.class, discovered).setup();
        TagcardActivity activity = BusTestSupport.startNext(TagcardActivity.class);
        NfcTestSupport.waitFor(() -> top(activity) instanceof BusInfoFragment && top(activity).getView() != null
                && ((TextView) top(activity).getView().findViewById(R.id.balance)).getText().length() > 0, 10);

        TextView balance = top(activity).getView().findViewById(R.id.balance);
        assertTrue(balance.getText().toString(), balance.getText().toString().contains("48.00"));
        NfcTestSupport.waitFor(() -> standin.backend.Backend.get().calls("/nfc/transit/entity/card/v1/card-detail").size() > 0, 5);
        assertEquals(4800, card.balance());

        // Top-up (signed in): 20 yuan chosen and paid (the payment's notice reaches the server), then the server's script loads it.
        NfcTestSupport.signIn();
        // The entry to the card's trade records is laid out on the page; they show the purchase with its time.
        android.view.View history = top(activity).getView().findViewById(R.id.transactionView);
        assertTrue(history.getHeight() > 0 && history.getBottom() <= top(activity).getView().getHeight());
        history.performClick();
        NfcTestSupport.waitFor(() -> top(activity) instanceof RecordsFragment && shown(top(activity).getView(), "3/02 09:00"), 10);
        activity.getSupportFragmentManager().popBackStackImmediate();
        top(activity).getView().findViewById(R.id.recharge).performClick();
        NfcTestSupport.waitFor(() -> top(activity) instanceof PriceListFragment
                && ReflectionHelpers.getField(top(activity), "amountAdapter") != null, 10);
        Fragment prices = top(activity);
        TopupFeeAdapter amounts = ReflectionHelpers.getField(prices, "amountAdapter");
        amounts.getView(1, null, prices.getView().findViewById(R.id.popup_dialog_grid)).performClick();
        prices.getView().findViewById(R.id.pay).performClick();
        NfcTestSupport.waitFor(() -> top(activity) instanceof DepositFragment
                && !((java.util.List<?>) ReflectionHelpers.getField(top(activity), "payChannels")).isEmpty(), 10);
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
        // The channel's notice of the payment reaches the server after the card was first tried: the user retries.
        Fragment topup = top(activity);
        NfcTestSupport.waitFor(() -> topup.getView().findViewById(R.id.pay_failed).getVisibility() == android.view.View.VISIBLE, 20);
        BusApi.payPhysicalOrders("3104000012345678");
        topup.getView().findViewById(R.id.retryBtn).performClick();
        NfcTestSupport.waitFor(() -> card.balance() == 6800, 20);
        // Done: back on the card's page, the trade records' Top-ups tab lists that top-up.
        NfcTestSupport.waitFor(() -> topup.getView().findViewById(R.id.accomplish_btn).isShown(), 10);
        topup.getView().findViewById(R.id.accomplish_btn).performClick();
        NfcTestSupport.waitFor(() -> top(activity) instanceof BusInfoFragment, 10);
        top(activity).getView().findViewById(R.id.transactionView).performClick();
        NfcTestSupport.waitFor(() -> top(activity) instanceof RecordsFragment, 10);
        ((androidx.viewpager.widget.ViewPager) top(activity).getView().findViewById(R.id.view_pager)).setCurrentItem(1);
        NfcTestSupport.waitFor(() -> shown(top(activity).getView(), activity.getString(R.string.deposit_type_ali))
                && shown(top(activity).getView(), "20.00"), 10);
        // Tapping that row opens its order detail: the amount and the loaded order's status.
        android.view.View row = find(top(activity).getView(), activity.getString(R.string.deposit_type_ali));
        while (!row.hasOnClickListeners()) {
            row = (android.view.View) row.getParent();
        }
        row.performClick();
        NfcTestSupport.waitFor(() -> top(activity) instanceof com.nearme.wallet.tagcard.bus.OrderDetailFragment
                && onScreen(top(activity).getView(), "+20.00") && onScreen(top(activity).getView(), activity.getString(R.string.trade_success)), 10);
        activity.finish();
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
