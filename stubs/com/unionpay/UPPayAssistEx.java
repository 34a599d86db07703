/*
 * Stand-in for the UnionPay payment SDK (billing). The UnionPay pay app is not on this machine:
 * no card is set up for device pay and no payment is started, so nothing is ever paid.
 */
package com.unionpay;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class UPPayAssistEx {

    /** The pay app that would take the payment is missing. */
    public static final int PLUGIN_NOT_FOUND = -1;

    /** Answers "02", no card set up for device pay, on the main thread. */
    public static int getSEPayInfo(Context context, final UPQuerySEPayInfoCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onError("", "", "02", "");
            }
        });
        return 0;
    }

    public static int startSEPay(Context context, String spId, String sysProvider, String orderInfo,
                                 String mode, String seType) {
        return PLUGIN_NOT_FOUND;
    }
}
