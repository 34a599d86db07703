/*
 * Tracks a recorded ride time per card AID and drives a chain of reminder alarms from it.
 * startExcessFareRemind persists AID → time in preferences, cached in fareRemindTimes, and
 * schedules the first type-11 alarm. getExcessFareIndex maps elapsed time onto REMIND_THRESHOLDS,
 * so alarm handlers and the card-detail dialog know which period has been reached. A second
 * preference map holds red-dot flags, mirrored into RedDotManager, and a third holds per-card
 * remind flags. readStationStatus reads the card's station state asynchronously into a
 * TRUE/FALSE/null callback.
 */
package com.nearme.wallet.bus.present;

import android.app.Activity;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.alibaba.fastjson.TypeReference;
import com.nearme.bus.R;
import com.nearme.common.lib.utils.LogUtil;
import com.nearme.common.util.AppUtil;
import com.nearme.common.util.BrandUtils;
import com.nearme.reddot.RedDotEraseRule;
import com.nearme.reddot.RedDotInfo;
import com.nearme.reddot.RedDotManager;
import com.nearme.reddot.RedDotType;
import com.nearme.utils.JsonUtils;
import com.nearme.wallet.BusNfcDbHelper;
import com.nearme.wallet.WalletSpHelper;
import com.nearme.wallet.bus.apdu.ApduProcessor;
import com.nearme.wallet.bus.apdu.BusApduHelper;
import com.nearme.wallet.bus.stat.BusLogger;
import com.nearme.wallet.bus.stat.BusStatistics;
import com.nearme.wallet.bus.ui.UserAgreementDialogs;
import com.nearme.wallet.bus.util.AlarmModel;
import com.nearme.wallet.bus.util.AlarmScheduler;
import com.nearme.wallet.db.NfcCardDetail;
import com.nearme.wallet.nfc.bean.BusSiteState;
import com.nearme.wallet.nfc.ui.AsyncLoader;
import com.nearme.wallet.nfc.ui.NfcCardUpdaters;
import com.nearme.wallet.utils.WalletStringUtils;
import com.nearme.nfc.setting.NfcSettingHelper;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

/**
 * 乘车超时补票提醒管理
 */
public final class ExcessFareRemindManager{

	private ExcessFareRemindManager() {
	}
	static final ExcessFareRemindManager INSTANCE = new ExcessFareRemindManager();

	public static ExcessFareRemindManager getInstance() {
		return INSTANCE;
	}

	/**
	 * 2小时，6小时，48小时，72小时
	 */
    public static final long[] REMIND_THRESHOLDS = new long[]{2*60*60*1000L, 6*60*60*1000L, 48*60*60*1000L, 72*60*60*1000L};
	/**
	 * 各次提醒闹钟的延迟时间
	 */
	static final long[] ALARM_DELAYS = new long[]{
            2*60*60*1000L, 4*60*60*1000L,
            (48-6)*60*60*1000L, 24*60*60*1000L};
	/**
	 * In-memory copy of the persisted AID → ride-time-millis map. getFareRemindTimes fills it
	 * lazily and returns this same object, so callers that change the result must pass it to
	 * saveFareRemindTimes to persist it.
	 */
	private Map<String, Long> fareRemindTimes;

	/**
	 * Records a ride time for a card and schedules the first reminder, unless the remind switch
	 * disables it for this card or BrandUtils.isOOBrand() is false.
	 */
	public final void startExcessFareRemind(String aid, long time){
		String remindSwitch = WalletSpHelper.getExcessFareRemindSwitch();
		String citySwitch = WalletSpHelper.getExcessFareRemindCitySwitch();
		// Disabled case: the remind switch is "0" and the city switch does not contain aid
		// followed by "-#". A city switch holding that entry lets the card through even when the
		// switch is "0".
		if(!TextUtils.isEmpty(remindSwitch) && "0".equals(remindSwitch) && (TextUtils.isEmpty(citySwitch) || !citySwitch.contains(aid+"-#"))){
			// Wipes every stored ride time and red-dot flag, not just this card's, and replaces
			// the cache with the empty map.
			this.saveFareRemindTimes(new HashMap());
			WalletSpHelper.setExcessFareRedDot(JsonUtils.getInstance().toJson(new HashMap<String, Boolean>()));
			return;
		}
		//仅在本品牌设备上进行超时提醒
		if (!BrandUtils.isOOBrand()){
			return;
		}
		LogUtil.w("NotificationBroad_Wallet", "start fare remind");
		if (!TextUtils.isEmpty(aid) && time > 0) {
			final NfcCardDetail cardDetail = BusNfcDbHelper.queryNfcCardDetail(aid);
			BusLogger.logEvent("Wallet_001001 008 405", "start fare remind,"+(cardDetail != null ? cardDetail.getCardName() : ""));
			Map<String, Long> fareRemindTimes = this.getFareRemindTimes();
			if (fareRemindTimes == null) {
				fareRemindTimes = new HashMap<>();
			}
			// A second call for the same aid overwrites the earlier time, which restarts that
			// card's reminder chain from the new time.
			fareRemindTimes.put(aid, time);
			this.saveFareRemindTimes(fareRemindTimes);
			// The first alarm fires after 2 hours, matching REMIND_THRESHOLDS[0];
			// RemindAlarmRunnable schedules the later ones through ALARM_DELAYS[index].
			setRemindAlarm(aid, ALARM_DELAYS[0]);
		}
	}

	/**
	 * 设置补票提醒的定时器
	 */
	static void setRemindAlarm(String aid, long delay){
		LogUtil.w("NotificationBroad_Wallet", "set alarm to remindUserExcessFare");
		//每次设置前先删除已定的定时器,以保留最新的提醒
		AlarmScheduler.getInstance().removeAlarmByExtra("AID", aid, 11);
		AlarmModel alarm = new AlarmModel();
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(System.currentTimeMillis());
		// The delay is cast to int milliseconds; the largest ALARM_DELAYS entry, 42 hours, is
		// 151,200,000 ms, which is within int range.
		calendar.add(Calendar.MILLISECOND, (int) delay);
		alarm.setExecuteTime(calendar.getTimeInMillis());
		Map<String, String> map = new HashMap<String, String>();
		map.put("AID", aid);
		alarm.setExtra(map);
		// Type 11 together with the AID extra is what removeAlarmByExtra matches, both here before
		// scheduling and in removeFareRemind.
		alarm.setType(11);
		AlarmScheduler.getInstance().addAlarm(alarm);
	}

	/**
	 * 取消补票提醒
	 */
	public final void removeFareRemind(String aid){
		LogUtil.w("NotificationBroad_Wallet", "remove fare remind");
		if (TextUtils.isEmpty(aid)) {
			return;
		}
		Map<String, Long> fareRemindTimes = this.getFareRemindTimes();
		if (fareRemindTimes == null) {
			return;
		}
		if (!fareRemindTimes.containsKey(aid)) {
			return;
		}
		final NfcCardDetail cardDetail = BusNfcDbHelper.queryNfcCardDetail(aid);
		BusLogger.logEvent("Wallet_001001 008 404", "remove fare remind,"+(cardDetail != null ? cardDetail.getCardName() : ""));
		// This must run before the aid leaves the map: setExcessFareRedDot returns early when
		// hasFareRemind(aid) is false, so the reverse order would leave the red dot lit.
		ExcessFareRemindManager.getInstance().setExcessFareRedDot(aid, false);
		fareRemindTimes.remove(aid);
		this.saveFareRemindTimes(fareRemindTimes);
		AlarmScheduler.getInstance().removeAlarmByExtra("AID", aid, 11);
	}

	/**
	 * A null map is ignored; otherwise it becomes the cache and is written to preferences as JSON.
	 */
	private void saveFareRemindTimes(Map<String, Long> fareRemindTimes){
		if(fareRemindTimes == null){
			return;
		}
		this.fareRemindTimes = fareRemindTimes;
		WalletSpHelper.setExcessFareRemind(JsonUtils.getInstance().toJson(fareRemindTimes));
	}

	/**
	 * Returns the cache once loaded; otherwise it parses the preference JSON, returning null when
	 * nothing is stored. The map returned is the live cache, not a copy.
	 */
	public final Map<String, Long> getFareRemindTimes(){
		if(this.fareRemindTimes != null){
			return this.fareRemindTimes;
		}
		String json = WalletSpHelper.getExcessFareRemind();
		if(TextUtils.isEmpty(json)){
			return null;
		}
		Map<String, Long> fareRemindTimes = JsonUtils.getInstance().fromJsonType(json, new TypeReference<Map<String, Long>>() {});
		this.fareRemindTimes = fareRemindTimes;
		return fareRemindTimes != null ? fareRemindTimes : null;
	}

	/**
	 * Reports a reminder click through BusStatistics.onEvent. remindMillis is elapsed
	 * milliseconds, unlike the hour value that RecommendRemindCallback passes to
	 * reportExcessFareStat.
	 */
	public static void reportRemindClick(String pageName, String buttonId, String aid, String cardName, long remindMillis){
		Map<String, String> map = new HashMap<>();
		map.put("buttonId", buttonId);
		map.put("cardAid", aid);
		map.put("cardName", cardName);
		map.put("remindTime", String.valueOf(remindMillis));
		BusStatistics.getInstance().onEvent("905000", "7001", pageName, map);
	}

	/**
	 * 打开卡详情页，弹窗提示用户补票
	 */
	public final void showExcessFareDialog(Activity activity, String aid){
		// Shows the make-up-fare dialog only for a card that has a stored ride time whose elapsed
		// time is past the first threshold.
		Map<String, Long> fareRemindTimes = this.getFareRemindTimes();
		if(fareRemindTimes == null){
			return;
		}
		if (!fareRemindTimes.containsKey(aid)) {
			return;
		}
		NfcCardDetail cardDetail = BusNfcDbHelper.queryNfcCardDetail(aid);
		String cardName = cardDetail != null ? cardDetail.getCardName() : ""; //有可能为空

		long remindTime = fareRemindTimes.get(aid);
		int excessFareIndex = this.getExcessFareIndex(remindTime);
		// Index -1 (zero or future time) and index 0 (within 2 hours) show nothing. Indexes 1
		// through REMIND_THRESHOLDS.length show the dialog, e.g. 3 hours → 1 and 80 hours → 4.
		if(excessFareIndex <= 0){
			return;
		}
		reportRemindClick("CardDetailPage", "CompensateTicketPopUpButton", aid,
			cardName,System.currentTimeMillis() - remindTime);
		String dateStr = WalletStringUtils.formatTimestampWith(remindTime, WalletStringUtils.dateTimeFormat);
		// The dialog's button only dismisses it; the stored ride time and the red dot stay
		// unchanged.
		UserAgreementDialogs.showConfirmDialog(activity,
				AppUtil.getAppContext().getResources().getString(R.string.excess_fare_title),
				AppUtil.getAppContext().getResources().getString(R.string.excess_fare_content,dateStr),
				null,
				AppUtil.getAppContext().getResources().getString(R.string.get),
				null,

		new DialogInterface.OnClickListener() {
			@Override
			public final void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		} ,false);
	}

	/**
	 * 设置补票提醒的红点状态
	 */
	public final void setExcessFareRedDot(String aid, boolean hasExcessFare){
		// Sets or clears the card's red dot. An empty aid does nothing, and so does a card without
		// a stored ride time.
		if(TextUtils.isEmpty(aid)){
			return;
		}
		boolean hasFareReamind = this.hasFareRemind(aid);
		if(!hasFareReamind){
			return;
		}
		Map<String, Boolean> fareRemindTimes = null;
		String json = WalletSpHelper.getExcessFareRedDot();
		if(TextUtils.isEmpty(json)){
			fareRemindTimes = new HashMap<>();
		}else{
			fareRemindTimes = JsonUtils.getInstance().fromJsonType(json, new TypeReference<Map<String, Boolean>>() {});
		}
		// Red-dot entries are keyed by aid plus "excessFare", not by the bare aid, both in the
		// preference map and in RedDotManager; hasExcessFareFlag builds the same key.
		String reddotId = aid + "excessFare";
		fareRemindTimes.put(reddotId, hasExcessFare);
		WalletSpHelper.setExcessFareRedDot(JsonUtils.getInstance().toJson(fareRemindTimes));
		if (hasExcessFare) {
			RedDotInfo flagRedDotInfo = new RedDotInfo.RedDotInfoBuilder()
					.withType(RedDotType.NORMAL).withEraseRule(RedDotEraseRule.CLICK).build();
			RedDotManager.getInstance().updateRedDot(reddotId, "CARD_PKG", flagRedDotInfo);
			RedDotManager.getInstance().addRedDotInfo(reddotId, flagRedDotInfo);
		}else{
			// Clearing removes the RedDotManager dot but keeps a false entry in the preference
			// map.
			RedDotManager.getInstance().clearRedDot(reddotId);
		}
	}

	/**
	 * 是否有超时补票的红点标记
	 */
	public final boolean hasExcessFareFlag(String aid){
		// Reads the red-dot map written by setExcessFareRedDot. An empty aid, no stored JSON, or
		// no entry for aid plus "excessFare" each give false.
		if(TextUtils.isEmpty(aid)){
			return false;
		}
		String reddotId = aid + "excessFare";
		String json = WalletSpHelper.getExcessFareRedDot();
		if(TextUtils.isEmpty(json)){
			return false;
		}
		Map<String, Boolean> fareRemindTimes = JsonUtils.getInstance().fromJsonType(json, new TypeReference<Map<String, Boolean>>() {});
		if(!fareRemindTimes.containsKey(reddotId)){
			return false;
		}

		return fareRemindTimes.get(reddotId);
	}

	public final boolean hasFareRemind(String aid){
		if(TextUtils.isEmpty(aid)){
			return false;
		}
		Map<String, Long> fareRemindTimes = this.getFareRemindTimes();
		if(fareRemindTimes == null){
			return false;
		}
		if (!fareRemindTimes.containsKey(aid)) {
			return false;
		}
		return true;
	}

	/**
	 * @return 该卡保存的提醒标记，未保存时为 null
	 */
	public final Boolean getRemindFlag(String aid){
		// Reads the swipe preference map, which is separate from the red-dot map. It returns null
		// for an empty aid, no stored JSON or no entry for aid, and otherwise the stored flag.
		if(TextUtils.isEmpty(aid)){
			return null;
		}
		String json = WalletSpHelper.getExcessFareRemindSwipe();
		if(TextUtils.isEmpty(json)){
			return null;
		}
		Map<String, Boolean> fareRemindFlags = JsonUtils.getInstance().fromJsonType(json, new TypeReference<Map<String, Boolean>>() {});
		if(!fareRemindFlags.containsKey(aid)){
			return null;
		}
		return fareRemindFlags.get(aid) ? Boolean.TRUE : Boolean.FALSE;
	}

	/**
	 * 将该卡的提醒标记置为 false
	 */
	final void clearFareRemindFlag(String aid){
		if(TextUtils.isEmpty(aid)){
			return;
		}
		Map<String, Boolean> fareRemindFlags;
		String json = WalletSpHelper.getExcessFareRemindSwipe();
		if(TextUtils.isEmpty(json)){
			fareRemindFlags = new HashMap<>();
		}else{
			fareRemindFlags = JsonUtils.getInstance().fromJsonType(json, new FareRemindTypeReference());
		}
		fareRemindFlags.put(aid, Boolean.FALSE);
		WalletSpHelper.setExcessFareRemindSwipe(JsonUtils.getInstance().toJson(fareRemindFlags));
	}

	/**
	 * Reads the card's station state and reports TRUE for state 1, FALSE for state 2 and null
	 * otherwise, including when the card profile cannot be read.
	 */
	public final void readStationStatus(final String aid, final NfcSettingHelper.Callback2<Boolean> listener){
		BusLogger.logEvent("Wallet_001001 008 403", "start");
		LogUtil.w("NotificationBroad_Wallet", "read station status start");
		if(TextUtils.isEmpty(aid)){
			LogUtil.w("NotificationBroad_Wallet", "read station status end1");
			// Early exits call the listener synchronously on the caller's thread, before any load
			// starts.
			listener.onResult(null);
			return;
		}
		ApduProcessor processor = BusApduHelper.getInstance().parseCardProfile(aid);
		if (processor == null || !processor.isRetryable(16)) {
			LogUtil.w("NotificationBroad_Wallet", "read station status end2");
			listener.onResult(null);
			return;
		}
		AsyncLoader.LoadCallback<BusSiteState> callback = new AsyncLoader.LoadCallback<BusSiteState>() {

			@Override
			public void onError(int code, String msg) {
				BusLogger.logEvent("Wallet_001001 008 403", "onUpdateFail,code="+code+",msg="+msg);
				LogUtil.w("NotificationBroad_Wallet", "read station status end5,code="+code+",msg="+msg);
				if(listener != null){
					listener.onResult(null);
				}
			}

			@Override
			public void onSuccess(BusSiteState data) {
				NfcCardDetail cardDetail = BusNfcDbHelper.queryNfcCardDetail(aid);
				String cardName = cardDetail != null ? cardDetail.getCardName() : "";
				BusLogger.logEvent("Wallet_001001 008 403", "onUpdateSuccess,"+cardName);

				//1 是本站；2 是外站，其他值是其他异常情况，只有1和2才可以确定
				if(data != null && 1 == data.state){
					LogUtil.w("NotificationBroad_Wallet", "read station status end3");
					BusLogger.logEvent("Wallet_001001 008 403", "onUpdateSuccess,type="+data.type+","+cardName);
					if(listener != null){
						listener.onResult(Boolean.TRUE);
					}
				}else if(data != null && 2 == data.state){
					BusLogger.logEvent("Wallet_001001 008 403", "not inner,"+cardName);
					LogUtil.w("NotificationBroad_Wallet", "read station status end4");
					if(listener != null){
						listener.onResult(Boolean.FALSE);
					}
				}else{
					BusLogger.logEvent("Wallet_001001 008 403", "not inner,"+cardName);
					if(listener != null){
						listener.onResult(null);
					}
				}
			}

		};
		NfcCardUpdaters.BusSiteStateUpdater updater = new NfcCardUpdaters.BusSiteStateUpdater(aid);
		updater.load(callback);
	}

	/**
	 * 设置读取站点信息的闹钟
	 */
	public static void setStationStatusAlarm(String aid, long time, int type, int delay){
		// Schedules an alarm of the given type for aid, first removing a matching existing one. It
		// carries AID and the ride TIME as extras, and delay is milliseconds from now, so 0 means
		// immediately.
		LogUtil.w("NotificationBroad_Wallet", "set alarm to read station status");
		AlarmScheduler.getInstance().removeAlarmByExtra("AID", aid, type);
		AlarmModel alarm = new AlarmModel();
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(System.currentTimeMillis());
		calendar.add(Calendar.MILLISECOND, delay);
		alarm.setExecuteTime(calendar.getTimeInMillis());
		Map<String, String> extra = new HashMap<String, String>();
		extra.put("AID", aid);
		extra.put("TIME", String.valueOf(time));
		alarm.setExtra(extra);
		alarm.setType(type);
		AlarmScheduler.getInstance().addAlarm(alarm);
	}

	/**
	 * Maps the time elapsed since lastTime onto REMIND_THRESHOLDS, and the first threshold not yet
	 * exceeded gives the index. For example, 3 hours → 1 because 3h > 2h but ≤ 6h, and exactly 2
	 * hours → 0 because the test is strict. Past 72 hours the result is 4, the array length, and a
	 * zero or future lastTime gives -1.
	 */
	public static int getExcessFareIndex(long lastTime){
		if(lastTime == 0){
			return -1;
		}
		long currentTimeMills = System.currentTimeMillis();

		LogUtil.w("NotificationBroad_Wallet", "innerSiteTime:" + WalletStringUtils.formatTimestampWith(lastTime, WalletStringUtils.dateTimeFormat)+";\nsysTime:"+WalletStringUtils.formatTimestampWith(currentTimeMills,WalletStringUtils.dateTimeFormat));

		long delt = currentTimeMills - lastTime;
		if(delt < 0){
			return -1;
		}

		int index = -1;
		for(int i=0; i<REMIND_THRESHOLDS.length; i++){
			if (delt > REMIND_THRESHOLDS[i]) {
				continue;
			}else{
				index = i;
				break;
			}
		}
		// 超过全部阈值时返回阈值个数
		return index == -1 ? ExcessFareRemindManager.REMIND_THRESHOLDS.length : index;
	}

	/**
	 * Reports through BusStatistics.onStat. The page, button and action entries are added only
	 * when non-empty, so one helper covers both click and action events.
	 */
	static void reportExcessFareStat(String pageName, String buttonId, String actionId, String aid, String cardName, double remindTime){
		Map<String, String> map = new HashMap<>();
		map.put("cardAid", aid);
		map.put("cardName", cardName);
		map.put("remindTime", String.valueOf(remindTime));
		if (!TextUtils.isEmpty(pageName)) {
			map.put(BusStatistics.K_PAGE_ID, pageName);
		}
		if(!TextUtils.isEmpty(buttonId)){
			map.put("buttonId", buttonId);
		}
		if(!TextUtils.isEmpty(actionId)){
			map.put("ActionId", actionId);
		}

		BusStatistics.getInstance().onStat("905000", "7001", map);
	}
}
