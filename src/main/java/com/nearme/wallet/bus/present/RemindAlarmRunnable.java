/*
 * Handles an intent carrying an AID extra. If that card still has a stored ride time, it queues an
 * immediate type-12 station-status alarm and then schedules the next reminder.
 */
package com.nearme.wallet.bus.present;

import android.content.Intent;

import com.nearme.common.lib.utils.LogUtil;

import java.util.Map;

class RemindAlarmRunnable implements Runnable {
	final Intent intent;

	RemindAlarmRunnable(Intent intent) {
		this.intent = intent;
	}

	@Override
	public void run() {
		String aid = intent.getStringExtra("AID");
		Map<String, Long> fareRemindTimes = ExcessFareRemindManager.getInstance().getFareRemindTimes();
		if(fareRemindTimes == null){
			return;
		}
		if (!fareRemindTimes.containsKey(aid)) {
			return;
		}
		long time = fareRemindTimes.get(aid);

		ExcessFareRemindManager.setStationStatusAlarm(aid, time, 12,0);

		int index = ExcessFareRemindManager.getExcessFareIndex(time);
		LogUtil.w("NotificationBroad_Wallet", "index=" + index);
		// -1 为无效时间，等于阈值个数时已超过全部提醒时段，均不再设置提醒
		if(index == -1 || index == ExcessFareRemindManager.REMIND_THRESHOLDS.length){
			return;
		}

		// Each delay is the gap to the next threshold. Firing at 2h gives index 1 → 4h more,
		// reaching 6h; then 42h to 48h, then 24h to 72h, where index 4 ends the chain.
		ExcessFareRemindManager.setRemindAlarm(aid, ExcessFareRemindManager.ALARM_DELAYS[index]);
	}
}
