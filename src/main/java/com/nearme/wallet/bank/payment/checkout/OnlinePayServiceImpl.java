/*
 * Starts an online bank payment by routing to a proxy page with the order number and an optional
 * encoded front URL. It remembers that URL so getResultUrl can return it, and it reads the channel
 * from the shared SePayHelper instance.
 */
package com.nearme.wallet.bank.payment.checkout;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.nearme.lib.common.OnlinePayService;
import com.nearme.wallet.BaseActivityEx;
import com.nearme.wallet.bank.helper.SePayHelper;
import com.nearme.wallet.utils.Navigator;

import java.net.URLEncoder;

public class OnlinePayServiceImpl implements OnlinePayService {

    private final String tag = getClass().getSimpleName();

    /** The front URL the last online payment was started with. */
    private String resultUrl;

    @Override
    public void init(Context context) {}

    @Override
    public final void startOnlinePay(Context activity, String orderId, String frontUrl) {
        if (TextUtils.isEmpty(orderId) || activity == null) {
            return;
        }
        // Stored before the route is built, so getResultUrl returns it even if the navigation
        // below throws.
        resultUrl = frontUrl;

        try {
            String url = "/bank/proxy?action=start_online_pay" + "&orderNo=" + orderId;
            if (!TextUtils.isEmpty(frontUrl)) {
                // Encoding stops the URL's own ? & = characters from splitting the outer query;
                // for example, ?z=1 becomes %3Fz%3D1.
                url += "&frontUrl=" + URLEncoder.encode(frontUrl, "utf-8");
            }
            Navigator.navigate((BaseActivityEx) activity, url, new Bundle(), 200);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public final String getChannel() {
        return SePayHelper.getInstance().seType;
    }

    @Override
    public final String getResultUrl() {
        return resultUrl;
    }
}
