/*
 * Maps an order state string to a text resource and a colour resource for display. Matching uses
 * TextUtils.equals, so a null or unrecognised state falls through to the final else branch in each
 * method.
 */
package com.nearme.wallet.nfc.order;

import android.text.TextUtils;

import com.nearme.bus.R;

public final class OrderStatusResolver {

    /**
     * PAY_FAIL and INIT show as failed, while ISSUE_FAIL, TOPUP_FAIL and PAY_SUC show as still
     * opening. The three refund states each get their own text, and any other value, null
     * included, shows as success.
     */
    public static int getOrderStatusText(String orderState) {
        if (TextUtils.equals("PAY_FAIL", orderState)
                || TextUtils.equals("INIT", orderState)) {
            return R.string.order_failed;
        } else if (TextUtils.equals("ISSUE_FAIL", orderState)
                || TextUtils.equals("TOPUP_FAIL", orderState)
                || TextUtils.equals("PAY_SUC", orderState)
        ) {
            return R.string.order_opening;
        } else if (TextUtils.equals("REFUNDING", orderState)) {
            return R.string.order_refunding;
        } else if (TextUtils.equals("REFUNDED", orderState)) {
            return R.string.order_refunded;
        } else if (TextUtils.equals("REFUND_FAIL", orderState)) {
            return R.string.order_refund_failed;
        } else {
            return R.string.order_success;
        }
    }

    /**
     * Every branch returns the same colour resource, so the result is the same for any orderState.
     */
    public static int getOrderStatusColor(String orderState) {
        if (TextUtils.equals("PAY_FAIL", orderState)) {
            return R.color.color_EA3447;
        } else if (TextUtils.equals("ISSUE_FAIL", orderState)
                || TextUtils.equals("TOPUP_FAIL", orderState)
                || TextUtils.equals("PAY_SUC", orderState)
        ) {
            return R.color.color_EA3447;
        } else if (TextUtils.equals("REFUNDING", orderState)) {
            return R.color.color_EA3447;
        } else if (TextUtils.equals("REFUNDED", orderState)) {
            return R.color.color_EA3447;
        } else if (TextUtils.equals("REFUND_FAIL", orderState)) {
            return R.color.color_EA3447;
        } else if (TextUtils.equals("SUC", orderState)) {
            return R.color.color_EA3447;
        } else {
            return R.color.color_EA3447;
        }
    }
}
