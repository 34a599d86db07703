package com.nearme.wallet.pay.ali;

import android.app.Activity;
import android.content.Context;

import com.alipay.sdk.app.EnvUtils;
import com.alipay.sdk.app.PayTask;
import com.nearme.wallet.callback.PayCallback;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * Pays an order signed by the server with the Alipay app and posts the outcome as an AliPayEvent.
 */
public final class AliPayHelper {

    /** Alipay result status of a paid order. */
    public static final int STATUS_SUCCESS = 9000;
    /** The user left the payment. */
    public static final int STATUS_CANCEL = 6001;

    public static void setSandbox(boolean sandbox) {
        EnvUtils.setEnv(sandbox ? EnvUtils.EnvEnum.SANDBOX : EnvUtils.EnvEnum.ONLINE);
    }

    /** Runs the payment off the main thread; the result comes back on the event bus. */
    public static void startPay(final Activity activity, final String orderInfo) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Map<String, String> result = new PayTask(activity).payV2(orderInfo, true);
                int status;
                try {
                    status = Integer.parseInt(result.get("resultStatus"));
                } catch (NumberFormatException e) {
                    status = STATUS_CANCEL;
                }
                EventBus.getDefault().post(new AliPayEvent(status, result.get("memo")));
            }
        }, "alipay").start();
    }

    public static final class AliPayEvent {
        public final int statusCode;
        public final String memo;

        public AliPayEvent(int statusCode, String memo) {
            this.statusCode = statusCode;
            this.memo = memo;
        }

        /** Hands a finished payment to the page's callback. */
        public static void handle(Context context, int statusCode, PayCallback callback) {
            if (callback == null) {
                return;
            }
            if (statusCode == STATUS_SUCCESS) {
                callback.success();
            } else if (statusCode == STATUS_CANCEL) {
                callback.cancel();
            } else {
                callback.failed(statusCode, String.valueOf(statusCode));
            }
        }
    }
}
