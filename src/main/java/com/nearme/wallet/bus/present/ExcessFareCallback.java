/*
 * Acts on a three-state Boolean result: null is ignored, TRUE stores the ride time and starts the
 * card's reminders, and FALSE cancels the card's stored reminder.
 */
package com.nearme.wallet.bus.present;

import com.nearme.nfc.setting.NfcSettingHelper;

class ExcessFareCallback implements NfcSettingHelper.Callback2<Boolean>{
	final ExcessFareRemindManager manager;
	final String aid;
	final long time;

	ExcessFareCallback(ExcessFareRemindManager manager, String aid, long time) {
		this.manager = manager;
		this.aid = aid;
		this.time = time;
	}

	@Override
	public void onResult(Boolean flag) {
		if(flag == null){
			return;
		}
		if(flag){
			manager.startExcessFareRemind(aid, time);
		}else{
			manager.removeFareRemind(aid);
		}
	}
}
