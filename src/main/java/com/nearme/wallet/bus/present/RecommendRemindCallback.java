/*
 * Handles a three-state station result for a stored ride time: null does nothing and FALSE cancels
 * the card's reminder. On TRUE, if the elapsed time is not past the last threshold, it requests
 * the red dot and reports statistics. Then, if the card is in the database, it sends a ticket
 * notification through TicketNotifyCallback.
 */
package com.nearme.wallet.bus.present;

import com.nearme.common.lib.utils.LogUtil;
import com.nearme.common.util.AppUtil;
import com.nearme.nfc.setting.NfcSettingHelper;
import com.nearme.wallet.BusNfcDbHelper;
import com.nearme.wallet.account.AccountManager;
import com.nearme.wallet.account.AccountUtils;
import com.nearme.wallet.db.NfcCardDetail;

class RecommendRemindCallback implements NfcSettingHelper.Callback2<Boolean>{
	final ExcessFareRemindManager manager;
	final long time;
	final String aid;

	RecommendRemindCallback(ExcessFareRemindManager manager, long time, String aid) {
		this.manager = manager;
		this.time = time;
		this.aid = aid;
	}

	@Override
	public void onResult(Boolean flag) {
		if(flag == null){
			return;
		}
		if(flag){
			LogUtil.w("NotificationBroad_Wallet", "RECOMMAND_EXCESS_FARE_Remind");

			String cardName = "";
			NfcCardDetail cardDetail = BusNfcDbHelper.queryNfcCardDetail(aid);

			int index = ExcessFareRemindManager.getExcessFareIndex(time);
			// This also holds for index -1 (a zero or future time). Index 2 or 3 (past 6 hours, up
			// to 72) adds a SendTextAction report.
			if (index < ExcessFareRemindManager.REMIND_THRESHOLDS.length) {
				//不管有没有卡都点亮小红点
				ExcessFareRemindManager.getInstance().setExcessFareRedDot(aid, true);

				cardName = cardDetail != null ? cardDetail.getCardName() : ""; //有可能为空
				// Elapsed time as fractional hours, e.g. 5,400,000 ms → 1.5.
				double remindTime = (double)(System.currentTimeMillis()-time)/(60L*60L*1000L);
				ExcessFareRemindManager.reportExcessFareStat("SwipCardPage", "CompensateTicketRedDotButton", null, aid, cardName, remindTime);
				ExcessFareRemindManager.reportExcessFareStat(null, null, "SendMessageAction", aid, cardName, remindTime);
				if(index == 2 || index == 3){
					ExcessFareRemindManager.reportExcessFareStat(null, null, "SendTextAction", aid, cardName, remindTime);
				}
			}

			if(cardDetail != null){
				String appCode = cardDetail.getAppCode();
				RemindResponseListener listener = new RemindResponseListener();
				// When no auth token is cached but the account reports it is logged in, login
				// state is restored before the CPLC fetch whose token the notify request carries.
				if (AccountManager.getInstance().getAuthToken() == null && AccountUtils.checkLogin(AppUtil.getAppContext())) {
					LogUtil.w("NotificationBroad_Wallet", "token is null,go to request token");
					AccountUtils.restoreLoginState(AppUtil.getAppContext());
					LogUtil.w("NotificationBroad_Wallet", "has token?" + (AccountManager.getInstance().getAuthToken() != null));
				}
				NfcSettingHelper.fetchCplc(new TicketNotifyCallback(aid, time, appCode, listener));
			}
			return;
		}
		manager.removeFareRemind(aid);
	}

}
