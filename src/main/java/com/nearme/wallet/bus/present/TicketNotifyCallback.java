/*
 * Receives the token string from the CPLC fetch and sends a ticket-notify request for the card;
 * the outcome goes to the listener it was given.
 */
package com.nearme.wallet.bus.present;

import com.nearme.common.util.AppUtil;
import com.nearme.network.AsyncTransactionListener;
import com.nearme.network.AuthResponseTransaction;
import com.nearme.network.RequestDispatcher;
import com.nearme.nfc.domain.transit.req.TicketNotifyReq;
import com.nearme.nfc.setting.NfcSettingHelper;
import com.nearme.wallet.bus.net.TicketNotifyRequest;

class TicketNotifyCallback implements NfcSettingHelper.Callback2<String> {
	final String aid;
	final long time;
	final String appCode;
	final AsyncTransactionListener listener;

	TicketNotifyCallback(String aid, long time, String appCode, AsyncTransactionListener listener) {
		this.aid = aid;
		this.time = time;
		this.appCode = appCode;
		this.listener = listener;
	}

	@Override
	public void onResult(String token) {
	    // The arguments are, in order: aid, the recorded ride time, the send time (now), the
	    // token, and the app code from the card detail.
	    TicketNotifyReq req = new TicketNotifyReq(aid, time, System.currentTimeMillis(), token, appCode);
	    TicketNotifyRequest request = new TicketNotifyRequest(req, listener);
	    // The request is wrapped in an AuthResponseTransaction and dispatched with its own
	    // response callback.
	    RequestDispatcher.getInstance(AppUtil.getAppContext()).execute(new AuthResponseTransaction(request), request.getRspCallBack());
	}
}
