/*
 * Maps bus order status codes to display string resources, and resolves the help page URL from a
 * stored setting with a host-based fallback.
 */
package com.nearme.wallet.tagcard.bus;

import android.text.TextUtils;

import com.nearme.bus.R;
import com.nearme.wallet.WalletSpHelper;
import com.nearme.wallet.common.util.WalletH5Urls;

public final class BusOrderStatusUtil {
    /**
     * Only the listed codes get their own string; any other value, including null, falls through
     * to tagcard_pay_order_failed. Both codes accepted by isSuccessStatus share one string.
     */
    public static int getStatusText(String status) {
        if (isSuccessStatus(status)) {
            return R.string.tagcard_pay_order_suc_short;
        }
        if (TextUtils.equals("2", status)) {
            return R.string.tagcard_pay_order_payed;
        }
        if (TextUtils.equals("4", status)) {
            return R.string.tagcard_pay_order_refund_ing;
        }
        if (TextUtils.equals("5", status)) {
            return R.string.tagcard_pay_order_refunded_short;
        }
        if (TextUtils.equals("6", status)) {
            return R.string.tagcard_pay_order_refund_failed;
        }
        if (TextUtils.equals("8", status)) {
            return R.string.tagcard_pay_order_complain;
        }
        return R.string.tagcard_pay_order_failed;
    }

    public static boolean isSuccessStatus(String status) {
        return TextUtils.equals("3", status) || TextUtils.equals("9", status);
    }

    /**
     * An empty stored value gives the host plus the default FAQ path. A value starting with "http"
     * is returned unchanged. Anything else is treated as a path under the host, so a stored
     * "help/" becomes getHostUrl() + "help/".
     */
    public static String getFaqUrl() {
        String realUrl;
        String url = WalletSpHelper.getTagCardHelpUrl();
        if (TextUtils.isEmpty(url)) {
            realUrl = WalletH5Urls.getHostUrl() + "platform-front/agreement/bus/common_faq/";
        } else if (url.startsWith("http")) {
            return url;
        } else {
            realUrl = WalletH5Urls.getHostUrl() + url;
        }
        return realUrl;
    }
}
