/*
 * Opens the top-up order detail for an order the backend records as paid, and checks the texts the
 * page shows. paidTopUp prepares the phone, consent and sign-in, then creates and pays a 3000
 * top-up order for the LNT product. openDetail passes that order number to the page along with the
 * product's aid and name. One test expects a failed top-up of +0.00 with the order number shown.
 * The other sets status REFUND_FAIL and expects the refund-failed text.
 */
package com.nearme.wallet.nfc.ui;

import android.content.Intent;
import java.util.List;

import com.nearme.common.lib.sp.SPreferenceCommonHelper;
import com.nearme.wallet.R;
import com.nearme.wallet.nfc.NfcTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.backend.NfcApi;
import standin.se.SecureElementDevice;
import standin.usercenter.UserCenterApp;

import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class NfcTopupDetailActivityTest {

    @Test
    public void orderDetailShowsAnUnfinishedTopUpAsFailedWithNothingLoaded() {
        NfcApi.Order order = paidTopUp();
        NfcTopupDetailActivity activity = openDetail(order);

        String failed = activity.getString(R.string.trade_fail);
        // Waits for the failed status before reading all the texts, since the order is fetched
        // after setup.
        NfcTestSupport.waitFor(() -> NfcTestSupport.texts(activity).contains(failed), 20);
        List<String> texts = NfcTestSupport.texts(activity);
        // The amount shown is +0.00, not +30.00, because nothing was loaded onto the card even
        // though the order was paid.
        assertTrue(texts.contains("+0.00"));
        assertTrue(texts.contains(activity.getString(R.string.bus_topup)));
        assertTrue(texts.contains(order.orderNo));
        // The amount and the status lie within the screen, not pushed below it.
        NfcTestSupport.waitFor(() -> onScreen(activity, R.id.tv_amount) && onScreen(activity, R.id.topup_result), 5);
    }

    @Test
    public void aRefundFailedOrderWithoutAHotlineShowsTheFailure() {
        NfcApi.Order order = paidTopUp();
        // The status is set before openDetail, so REFUND_FAIL is in place when the page loads the
        // order.
        order.status = "REFUND_FAIL";
        NfcTopupDetailActivity activity = openDetail(order);
        String refundFailed = activity.getString(R.string.order_refund_failed);
        NfcTestSupport.waitFor(() -> NfcTestSupport.texts(activity).contains(refundFailed), 20);
    }

    /** A signed-in rider's paid 30.00 Lingnan Pass top-up, on a phone ready for NFC payment. */
    private static NfcApi.Order paidTopUp() {
        NfcTestSupport.makeNfcPaymentReady();
        SPreferenceCommonHelper.setCtaPass(true);
        UserCenterApp.signIn(RuntimeEnvironment.getApplication(), "rider");
        // The 3000 is in fen, which is the 30.00 of the doc comment, and the order is tied to this
        // phone's secure element through its cplc.
        NfcApi.Order order = NfcApi.order(SecureElementDevice.get().cplc(), NfcApi.product("LNT").appCode, "topup", 3000);
        NfcApi.pay(order.orderNo);
        return order;
    }

    private static NfcTopupDetailActivity openDetail(NfcApi.Order order) {
        NfcApi.Product product = NfcApi.product("LNT");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NfcTopupDetailActivity.class)
                .putExtra("orderNO", order.orderNo).putExtra("aid", product.aid).putExtra("cardName", product.name);
        return Robolectric.buildActivity(NfcTopupDetailActivity.class, intent).setup().get();
    }

    private static boolean onScreen(NfcTopupDetailActivity activity, int id) {
        android.view.View view = activity.findViewById(id);
        int[] at = new int[2];
        view.getLocationInWindow(at);
        // A view counts as on screen when it is laid out with a nonzero height and its bottom edge
        // (window y plus height) is at or above the decor view's bottom. For example, a top of 500
        // and a height of 100 fits a decor view 640 tall.
        return view.getHeight() > 0 && at[1] + view.getHeight() <= activity.getWindow().getDecorView().getHeight();
    }
}
