package com.nearme.common.router;

import android.content.Context;

import com.alibaba.android.arouter.b.a_2;
import com.nearme.lib.common.OnlinePayService;

public class OnlinePayOperateRouter {

	/**
	 * Each call looks up the service by the "/bank/onlinePay" path; if nothing is registered
	 * there, the cast or the call on the result fails.
	 */
	public static void startOnlinePay(Context context, String orderNo,String callBackUrl) {

		a_2.a();
		((OnlinePayService) a_2.a("/bank/onlinePay")
				.navigation())
				.startOnlinePay(context,orderNo,callBackUrl);
	}

	public static String getResultUrl() {
		a_2.a();
		return ((OnlinePayService) a_2.a("/bank/onlinePay")
				.navigation())
				.getResultUrl();
	}
}
