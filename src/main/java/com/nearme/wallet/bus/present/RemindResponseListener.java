/*
 * Listener for the ticket-notify request that only logs. Each of its four outcome callbacks writes
 * one warning with the request code and message where given, and none changes state or retries.
 */
package com.nearme.wallet.bus.present;

import com.nearme.common.lib.utils.LogUtil;
import com.nearme.network.AsyncTransactionListener;

class RemindResponseListener extends AsyncTransactionListener {
	@Override
	public void onFailureDispatch(int requestCode, Object msg) {
		LogUtil.w("NotificationBroad_Wallet", "remindExcessFare onFail,code="+requestCode+",msg="+msg);
	}

	@Override
	public void onFailure(int requestCode, String msg) {
		LogUtil.w("NotificationBroad_Wallet", "remindExcessFare onNetError,code="+requestCode+",msg="+msg);
	}

	@Override
	public void onFailureUI(boolean normalBusinessError, int requestCode, Object msg, String error) {
		LogUtil.w("NotificationBroad_Wallet", "remindExcessFare onInnerError,code="+requestCode+",msg="+msg);
	}

	@Override
	public void onSuccess(int requestCode, Object msg) {
		LogUtil.w("NotificationBroad_Wallet", "remindExcessFare onSuccess");
	}
}
