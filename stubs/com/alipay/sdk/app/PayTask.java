/*
 * Stand-in for the Alipay SDK's PayTask (billing). No Alipay app runs here, so every payment
 * answers unpaid (6001, left by the user) unless a test sets resultStatus itself.
 */
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {

    /** The status the next payments answer with; only a test may set "9000" (paid). */
    public static volatile String resultStatus = "6001";

    public PayTask(Activity activity) {
    }

    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", resultStatus);
        result.put("result", "");
        result.put("memo", "9000".equals(resultStatus) ? "" : "unpaid");
        return result;
    }
}
