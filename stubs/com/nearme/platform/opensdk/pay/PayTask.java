// Stand-in for the NearMe pay SDK (com.nearme.platform.opensdk.pay), a billing SDK that hands the
// order to the pay app. Starting a payment: the stand-in pay app answers at once by the
// "nearme.pay.response" broadcast, unpaid, unless a test has called setPaidForTest(true).
package com.nearme.platform.opensdk.pay;

import android.app.Activity;
import android.content.Intent;

public class PayTask {
    private static boolean paidForTest;

    private final Activity activity;
    private final PayRequest request;
    private final int requestCode;

    public PayTask(Activity activity, PayRequest request, int requestCode) {
        this.activity = activity;
        this.request = request;
        this.requestCode = requestCode;
    }

    /** Only a test calls this: the next payments are answered as paid. */
    public static void setPaidForTest(boolean paid) {
        paidForTest = paid;
    }

    public void pay() {
        int code = paidForTest ? PayResponse.CODE_PAID : PayResponse.CODE_UNPAID;
        activity.getApplicationContext().sendBroadcast(new Intent("nearme.pay.response")
                .putExtra("response", PayResponse.toJson(code, request.mPartnerOrder)));
    }
}
