/*
 * Looks up the service registered under the "/bank/onlinePay" ARouter path on every call, casts it
 * to OnlinePayService and forwards to it. The forwarded calls either start a payment for an order
 * number with a callback URL or read back the result URL.
 */
package com.nearme.common.router;

import android.content.Context;

import com.alibaba.android.arouter.launcher.ARouter;
import com.nearme.lib.common.OnlinePayService;

public class OnlinePayOperateRouter {

	public static void startOnlinePay(Context context, String orderNo,String callBackUrl) {

		ARouter.getInstance();
		((OnlinePayService) ARouter.getInstance().build("/bank/onlinePay")
				.navigation())
				.startOnlinePay(context,orderNo,callBackUrl);
	}

	public static String getResultUrl() {
		ARouter.getInstance();
		return ((OnlinePayService) ARouter.getInstance().build("/bank/onlinePay")
				.navigation())
				.getResultUrl();
	}
}
