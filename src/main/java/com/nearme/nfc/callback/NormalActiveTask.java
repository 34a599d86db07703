/*
 * Activates a card through BaseActiveTask's startActive flow and keeps the card info string. Once
 * activation finishes and the base handling has run, that string is passed to
 * NfcSettingHelper.updateSystemCityCardType.
 */
package com.nearme.nfc.callback;

import com.nearme.common.lib.BaseApplication;
import com.nearme.common.lib.utils.LogUtil;
import com.nearme.nfc.setting.NfcSettingHelper;
import com.nearme.wallet.nfc.interfaces.OperateCallback;

/**
 * 非系统开启
 */

public final class NormalActiveTask extends BaseActiveTask {

	/**
	 * Leaves cardInfo null until activate or the other constructor sets it.
	 */
	public NormalActiveTask() {
	}

	/**
	 * Puts the NFC controller back to its default listen technology (type A), as when no card of
	 * the wallet is in use.
	 */
	public static void init() {
		prepareModel(1);
	}

	private String cardInfo;

	public NormalActiveTask(String cardDto) {
		this.cardInfo = cardDto;
	}

	/**
	 * Only logs the aid and the flag; this task caches nothing.
	 */
	@Override
	public final void cacheAid(String aid, boolean oldIsActive) {
		LogUtil.d("NormalActiveTask", "cacheAid: " + aid + ", isActive: " + oldIsActive);
	}

	public final void activate(String aid, String cplc, String cardInfo, OperateCallback callback,
							   boolean isNfc, int phase, boolean isFactory) {
		// Stored before startActive so that onActiveFinished reads this value rather than the
		// cardInfo argument it receives.
		this.cardInfo = cardInfo;
		startActive(aid, cplc, callback, isNfc, phase, isFactory);
	}

	@Override
	protected final void onActiveFinished(String aid, String cardInfo) {
		super.onActiveFinished(aid, cardInfo);
		LogUtil.d("NormalActiveTask", "active finished, restart nfc:" + this.cardInfo);
		NfcSettingHelper.updateSystemCityCardType(BaseApplication.mContext, this.cardInfo);
	}
}
