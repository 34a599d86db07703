/*
 * Reacts to NFC field and secure-element transaction broadcasts. onReceive first mirrors field
 * on/off into NfcSettingHelper. It then stops if the foreground activity is in the ignored set or
 * no NFC card exists. Field-on and listen-activated actions open the consume screen and may
 * schedule swipe tasks. Transaction actions from the embedded secure element go to
 * parseConsumeIntent, which hex-encodes the AID and data extras, builds a BusinessCardConsume by
 * matching the AID and launches NfcConsumeActivity with it. Actions that pass the early returns
 * are also handed to the bus service's auto-switch handler.
 */
package com.nearme.wallet.nfc;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;

import com.nearme.common.lib.BaseApplication;
import com.nearme.common.lib.utils.LogUtil;
import com.nearme.common.lib.utils.Utilities;
import com.nearme.common.util.AppUtil;
import com.nearme.nfc.setting.NfcSettingHelper;
import com.nearme.utils.TimestampHolder;
import com.nearme.utils.ToastUtil;
import com.nearme.wallet.BaseActivityEx;
import com.nearme.wallet.CardDbHelper;
import com.nearme.wallet.R;
import com.nearme.wallet.WalletApplication;
import com.nearme.wallet.bus.util.interfaces.BusOperaterService;
import com.nearme.wallet.db.NfcDbHelper;
import com.nearme.wallet.nfc.bean.BusinessCardConsume;
import com.nearme.wallet.nfc.swipe.SwipeController;
import com.nearme.wallet.nfc.ui.NfcConsumeActivity;
import com.nearme.wallet.routing.BusServiceLocator;
import com.nearme.wallet.utils.StatisticsUtils;
import com.nearme.wallet.utils.WalletStringUtils;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

public class NfcConsumeReceiver extends BroadcastReceiver {
	public static String TAG = "ConsumeReceiver";
	/**
	 * Simple activity names compared with BaseActivityEx.getCurrentActivity(); a match makes
	 * onReceive return before any consume handling.
	 */
	private static HashSet<String> ignoredActivities = new HashSet<String>();

	static {
		ignoredActivities.add("VerifyPswActivity");
		ignoredActivities.add("ConsumeAuthContainerActivity");
		ignoredActivities.add("IdentiCardActivity");
		ignoredActivities.add("UserAgreementActivity");
		ignoredActivities.add("RealNameAuthActivity");
		ignoredActivities.add("AddWhiteCardActivity");
		ignoredActivities.add("PreWriteDataToCardActivity");
		ignoredActivities.add("WriteDataToCardActivity");
		ignoredActivities.add("FindOutMoreActivity");
		ignoredActivities.add("NfcTopupResultActivity");
		ignoredActivities.add("NfcOpenWaittingActivity");
		ignoredActivities.add("EidFaceRecognitionActivity");
		ignoredActivities.add("EidOpenOperationActivity");
	}

	@Override
	public void onReceive(Context context, Intent intent) {

		String action = intent.getAction();
		TimestampHolder timestampHolder;
		if ("com.android.nfc_extras.action.RF_FIELD_ON_DETECTED".equals(action)) {
			NfcSettingHelper.setEnabled(true);
		} else if ("com.android.nfc_extras.action.RF_FIELD_OFF_DETECTED".equals(action)) {
			NfcSettingHelper.setEnabled(false);
		}
		// The NFC setting toggle above runs before this check, so it still happens while an
		// ignored activity is in front.
		if (ignoredActivities.contains(BaseActivityEx.getCurrentActivity())) {
			LogUtil.w(TAG, "do not response this scene");
			return;
		} else {
			LogUtil.w(TAG, "action:" + action);
			LogUtil.logIntent(TAG, intent);
		}
		// Returns only when both sources report nothing; either an installed card in NfcDbHelper
		// or a first card from CardDbHelper lets processing continue.
		if (Utilities.isNullOrEmpty(NfcDbHelper.queryInstalledNfcCard()) && CardDbHelper.getFirstNfcCard() == null) {
			LogUtil.d(TAG, "has none installed nfc card");
			return;
		}
		if (TextUtils.equals("com.android.nfc_extras.action.RF_FIELD_ON_DETECTED", action) || TextUtils.equals("com.android.nfc_extras.action.SE_LISTEN_ACTIVATED", action)) {
			NfcConsumeActivity.launch(WalletApplication.mContext, "launcher_consume_type_rf_field_on", null);
			SwipeController swipeController = SwipeController.getInstance();
			// A negative swipeInterval turns off swipe scheduling while the consume screen still
			// launches.
			if (SwipeController.swipeInterval >= 0) {
				if (TextUtils.equals(action, "com.android.nfc_extras.action.RF_FIELD_ON_DETECTED") || TextUtils.equals(action, "android.nfc.action.TRANSACTION_DETECTED")) {
					LogUtil.d("EVENT_ConsumeReceiver1", "dispatchRunnable," + "count=" + SwipeController.getInstance().swipeCount);
					// Clearing every pending message first means repeated field-on events restart
					// both timers instead of stacking extra callback and timeout tasks.
					SwipeController.handler.removeCallbacksAndMessages(null);
					SwipeController.handler.postDelayed(swipeController.callbackTask, SwipeController.swipeInterval);
					SwipeController.handler.postDelayed(swipeController.timeoutTask, SwipeController.swipeTimeout);
				}
			}
		} else if (TextUtils.equals("com.nxp.action.TRANSACTION_DETECTED", action) || TextUtils.equals("android.nfc.action.TRANSACTION_DETECTED", action)) {
			// From API 28 the platform extra naming the secure element is checked for "eSE"; older
			// releases rely on the NXP source extra instead, and transactions from any other
			// source are not parsed.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
				String secureElementName = intent.getStringExtra("android.nfc.extra.SECURE_ELEMENT_NAME");
				if (!TextUtils.isEmpty(secureElementName) && secureElementName.contains("eSE")) {
					parseConsumeIntent(context, intent);
				}
			} else {
				String source = intent.getStringExtra("com.nxp.extra.SOURCE");
				if (TextUtils.equals("com.nxp.smart_mx.ID", source)) {
					parseConsumeIntent(context, intent);
				}
			}
		}
		timestampHolder = TimestampHolder.getInstance();
		// The timestamp is refreshed only for field-on and the two transaction actions, not for
		// field-off or listen-activated.
		if (TextUtils.equals(action, "com.android.nfc_extras.action.RF_FIELD_ON_DETECTED") || TextUtils.equals(action, "android.nfc.action.TRANSACTION_DETECTED") || TextUtils.equals("com.nxp.action.TRANSACTION_DETECTED", action)) {
			timestampHolder.timestamp = System.currentTimeMillis();
		}

		// Every action that got past the early returns reaches the auto-switch handler, including
		// actions that matched no branch above.
		BusOperaterService busService = BusServiceLocator.getInstance().locateService(AppUtil.getAppContext());

		if (busService != null) {
			busService.getAutoSwitchHandler().onMessage(action);
		}
	}


	private static void parseConsumeIntent(Context context, Intent intent) {
		LogUtil.logf(TAG, " begin parse data from bottomLayer ");
		byte[] appIdBytes;
		byte[] aidResultsBytes;
		if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
			appIdBytes = intent.getByteArrayExtra("android.nfc.extra.AID");
			aidResultsBytes = intent.getByteArrayExtra("android.nfc.extra.DATA");
		} else {
			appIdBytes = intent.getByteArrayExtra("com.nxp.extra.AID");
			aidResultsBytes = intent.getByteArrayExtra("com.nxp.extra.DATA");
		}
		// Both extras are required; if either is missing, no consume is built and no screen is
		// launched.
		if (appIdBytes != null && aidResultsBytes != null) {
			String instanceId = WalletStringUtils.bytesToHexUpper(appIdBytes);
			String tlvData = WalletStringUtils.bytesToHexUpper(aidResultsBytes);
			BusOperaterService busService = BusServiceLocator.getInstance().locateService(AppUtil.getAppContext());

			if (busService != null) {
				// The handler receives the raw hex AID and data before parsing, so it is notified
				// even when parsing below yields nothing.
				busService.getAutoSwitchHandler().onKeyedMessage(instanceId, tlvData);
			}
			LogUtil.logf(TAG, " instanceId =  " + instanceId);
			LogUtil.logf(TAG, " tlvData =  " + tlvData);
			BusinessCardConsume consume;
			Map<String, String> params = new HashMap<String, String>();
			// Prefix match on the AID; if parseFromTlv returns null, neither the statistics event
			// nor the launch happens.
			if (!TextUtils.isEmpty(instanceId) && instanceId.startsWith("A00000033301")) {
				consume = BusinessCardConsume.parseFromTlv(instanceId, tlvData);
				if (consume == null) {
					return;
				} else {
					params.put("cardType", "3");
					StatisticsUtils.sendEventWithParams("800177", "7707", params);
					NfcConsumeActivity.launch(context, "launcher_consume_type_consume_broadcast", consume);
					return;
				}
			} else if (!TextUtils.isEmpty(tlvData)) {
				// For this exact AID a success toast is shown, and the consume object carries only
				// the aid.
				if (TextUtils.equals("A000000003454944", instanceId)) {
					ToastUtil.getInstance(BaseApplication.mContext).showToast(BaseApplication.mContext.getResources().getString(R.string.toast_eid_recognition_success), 0);
					consume = new BusinessCardConsume();
					consume.aid = instanceId;
					NfcConsumeActivity.launch(context, "launcher_consume_type_consume_broadcast", consume);
					return;
				} else if (TextUtils.equals("425944494B425944494B010101020001", instanceId)
						&& tlvData.length() >= 10) {//ABF 返回结果
					// Fixed hex positions are read, which the length check of at least 10 keeps in
					// range; for tlvData "A1B2C3014F", result is "01" so success is true, and msg
					// is "4F".
					String result = tlvData.substring(6, 8);
					String msg = tlvData.substring(8, 10);
					consume = new BusinessCardConsume();
					consume.aid = "425944494B425944494B010101020001";
					consume.cardType = "9";
					consume.success = "01".equals(result);
					consume.msg = msg;
					NfcConsumeActivity.launch(context, "launcher_consume_type_consume_broadcast", consume);
					return;
				} else if (busService != null) {
					consume = busService.parseConsume(context, instanceId, tlvData);
					if (consume != null) {
						NfcConsumeActivity.launch(context, "launcher_consume_type_consume_broadcast", consume);
						busService.getAutoSwitchHandler().onConsume(consume);
					}
				}
			}
		}
	}
}
