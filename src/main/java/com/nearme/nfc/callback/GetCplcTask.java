/*
 * Hands a CPLC string to the subclass's onCplcResult. The string is empty if NFC is unsupported,
 * the preference-cached value if one exists, and otherwise the result of a CplcJob submitted to
 * ApduManager, which is retried on error until a shared counter runs out.
 */
package com.nearme.nfc.callback;

import android.text.TextUtils;

import com.nearme.common.lib.BaseApplication;
import com.nearme.common.lib.utils.LogUtil;
import com.nearme.common.util.AppUtil;
import com.nearme.nfc.apdu.ApduManager;
import com.nearme.nfc.apdu.MainThreadCallback;
import com.nearme.nfc.apdu.job.CplcJob;
import com.nearme.nfc.setting.NfcSettingHelper;
import com.nearme.wallet.pref.WalletPrefs;

/**
 * NFC获取卡序列号
 */

public abstract class GetCplcTask {
	int retryCount = 3;

	public final void start() {
		if (!NfcSettingHelper.isNfcSupported(AppUtil.getAppContext())) {
			onCplcResult("");
			return;
		}
		String cplc = WalletPrefs.getString(BaseApplication.mContext, "cplc", "");
		if (!TextUtils.isEmpty(cplc)) {
			onCplcResult(cplc);
		} else {
			requestCplc(retryCount);
		}
	}

	private void requestCplc(final int retryCount) {
		if (retryCount <= 0) {
			LogUtil.w("NfcGetCplcTask", "get cplc is null");
			onCplcResult("");
		} else {
			ApduManager.getInstance().submitJob(new CplcJob(), callback);
		}
	}

	protected abstract void onCplcResult(String cplc);

	private MainThreadCallback<String> callback = new MainThreadCallback<String>() {
		@Override
		public final void handleResult(String result) {
			onCplcResult(result);
			LogUtil.w("NfcGetCplcTask", "get cplc success: " + result);
		}

		@Override
		public final void handleError(Object t) {
			LogUtil.w("NfcGetCplcTask", "get cplc failed, " + t.toString() + ",  retry " + retryCount);
			// Decrements the outer field, not the requestCplc parameter. Starting from 3, errors
			// leave 2, then 1, then 0, so at most three jobs are submitted before the empty result
			// is delivered.
			retryCount--;
			requestCplc(retryCount);
		}
	};
}
