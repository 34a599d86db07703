// Stand-in for the NearMe pay SDK (com.nearme.platform.opensdk.pay), a billing SDK that hands the
// order to the pay app. Starting a payment: the stand-in pay app answers at once by the
// "nearme.pay.response" broadcast, unpaid.
package com.nearme.platform.opensdk.pay;

import android.app.Activity;
import android.content.Intent;

public class PayTask {
    private final Activity activity;
    private final PayRequest request;

    public PayTask(Activity activity, PayRequest request, int requestCode) {
        this.activity = activity;
        this.request = request;
    }

    public void pay() {
        activity.getApplicationContext().sendBroadcast(new Intent("nearme.pay.response")
                .putExtra("response", PayResponse.toJson(PayResponse.CODE_UNPAID, request.mPartnerOrder)));
    }
}
