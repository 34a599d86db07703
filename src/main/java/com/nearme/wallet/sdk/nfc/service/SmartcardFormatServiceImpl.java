/*
 * Runs a secure-element format on behalf of a binder caller and reports progress and a JSON result
 * back through the caller's callback. formatCards works through its steps in order: environment
 * checks, a server whitelist check for the chip's CPLC, a password verification job on
 * ApduManager, FrmtseActivity for bank-card removal, and then a whitelist delete request. Each
 * asynchronous step is turned into a blocking one by a CountDownLatch that the step's callback
 * releases, waiting at most 100 seconds. The callbacks write into a shared ReurnDataResult that is
 * read once the wait returns. A failing step ends the run through CallbackBroadcaster, which also
 * shows a toast.
 */
package com.nearme.wallet.sdk.nfc.service;

import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Process;
import android.os.RemoteCallbackList;
import android.os.RemoteException;

import com.alibaba.fastjson.JSON;
import com.jalrovik.envswitch.EnvConfig;
import com.nearme.bus.R;
import com.nearme.common.lib.utils.LogUtil;
import com.nearme.common.util.AppUtil;
import com.nearme.common.util.NetworkUtil;
import com.nearme.network.AuthResponseTransaction;
import com.nearme.network.RequestDispatcher;
import com.nearme.nfc.apdu.ApduManager;
import com.nearme.nfc.setting.NfcSettingHelper;
import com.nearme.transaction.TransactionListener;
import com.nearme.utils.ToastUtil;
import com.nearme.wallet.account.AccountUtils;
import com.nearme.wallet.account.LoginHandler;
import com.nearme.wallet.bus.net.FormatSeDealWhiteRequest;
import com.nearme.wallet.nfc.utils.KefuHelper;
import com.nearme.wallet.sdk.nfc.service.ReturnResult.InnerData;
import com.nearme.wallet.sdk.nfc.service.ReturnResult.ReurnDataResult;
import com.nearme.wallet.sdk.nfc.service.ReturnResult.TaskProgress;
import com.nearme.wallet.utils.ThreadUtils;

import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * formatCards blocks the thread that invoked it until every step has finished or its wait has run
 * out, so a full run can take several 100-second waits.
 */
public final class SmartcardFormatServiceImpl extends ISmartcardFormatService.Stub {
	/**
	 * Used for string resources, the network and NFC checks, starting the activity and setting up
	 * the request dispatcher.
	 */
	private Context context;

	public SmartcardFormatServiceImpl(Context cxt) {
		context = cxt;
	}

	@Override
	public final void formatCards(Map extras, final ISmartcardFormatCallback callback) throws RemoteException {

		// Shared by the whole run and written by anonymous callbacks on other threads; each
		// asynchronous step first presets resultCode and then waits for its callback to overwrite
		// it.
		final ReurnDataResult<InnerData> result = new ReurnDataResult<InnerData>();

		final CallbackBroadcaster callbackBroadcaster = new CallbackBroadcaster(callback);

		final String stepStr = JSON.toJSONString(new TaskProgress(1, context.getString(R.string.format_se_check_env)));
		callbackBroadcaster.reportProgress(stepStr);
		// The checks run in order and only the first failure sets a code, so with the network off
		// and NFC off the caller gets 10002. The caller uid is checked only when EnvConfig reports
		// a release environment, and then only the system uid may proceed.
		if (context == null) {
			result.resultCode = 10099;
		} else if (!NetworkUtil.isNetworkAvailable(context)) {
			result.resultCode = 10002;
		} else if (!NfcSettingHelper.isNfcEnabledOrAutoOpenable(context, false)) {
			result.resultCode = 10003;
		} else if (!NfcSettingHelper.isDefaultPaymentApp(context)) {
			result.resultCode = 10010;
		} else if (!NfcSettingHelper.isEseModeActive(context)) {
			result.resultCode = 10007;
		} else if (!EnvConfig.isNotReleaseEnv()) {
			// Binder.getCallingUid gives the uid of the process that made this binder call, so it
			// must be read on the incoming call's thread.
			int callUid = Binder.getCallingUid();
			if (Process.SYSTEM_UID != callUid) {
				result.resultCode = 10014;
			}
		}
		if (!result.checkSuc()) {
			callbackBroadcaster.reportResult(result);
			return;
		}
		LogUtil.w("FrmtActivity", "check delwhite");
		// With false the request checks the whitelist; the step's own result object is forwarded
		// unchanged when it fails.
		ReurnDataResult<InnerData> whiteListRunResult = runWhiteListTask(false);
		if (whiteListRunResult.resultCode != 0) {
			callbackBroadcaster.reportResult(whiteListRunResult);
			return;
		}

		final String stepStr3 = JSON.toJSONString(new TaskProgress(2, context.getString(R.string.format_se_del_bus_door_eid)));
		callbackBroadcaster.reportProgress(stepStr3);

		// Only onError and onSuccess release this latch; onCancel and onStateChanged do not, so a
		// cancellation leaves the wait to run its full timeout.
		final CountDownLatch countDownLatch = new CountDownLatch(1);
		String cplc = NfcHelper.getCplc();
		final VerifyPswContract verifyTask = new VerifyPswContract(context, cplc);
		try {
			VerifyPswContract.ResultCallback verifycallback = new VerifyPswContract.ResultCallback() {
				@Override
				public void onError(String errorCode, String errorMessage) {
					result.resultCode = 10099;
					InnerData resultInnerData = new InnerData();
					resultInnerData.errorCode = errorCode;
					resultInnerData.errorMsg = errorMessage;
					result.setData(resultInnerData);

					countDownLatch.countDown();
				}

				@Override
				public void onCancel() {
				}

				@Override
				public void onStateChanged(boolean busy) {

				}

				@Override
				public void onSuccess(String oldPsw) {
					result.resultCode = 0;
					countDownLatch.countDown();
				}
			};

			// Presetting 10081 keeps an earlier success code from surviving a timeout: if neither
			// callback fires within 100 seconds, the check below sees 10081 rather than 0.
			result.resultCode = 10081;
			verifyTask.setResultCallback(verifycallback);
			verifyTask.setProgressListener(null);

			// VerifyTask is an inner class of VerifyPswContract, so it has to be created through
			// the verifyTask instance.
			VerifyPswContract.VerifyTask confirmTask = verifyTask.new VerifyTask(verifyTask.getContext());

			if (verifyTask.currentTask != null) {
				verifyTask.currentTask.cancel();
			}
			verifyTask.currentTask = confirmTask;
			KefuHelper.active = true;
			ApduManager.getInstance().submitJob(confirmTask, verifyTask
					.new MultiCardOperateCallBack());

			// The boolean from await is ignored; a timeout shows only as resultCode still holding
			// 10081.
			countDownLatch.await(100 * 1000, TimeUnit.MILLISECONDS);
			verifyTask.release();
		} catch (Exception e) {
			result.resultCode = 10099;
			InnerData resultInnerData = new InnerData();
			resultInnerData.errorCode = "899";
			resultInnerData.errorMsg = e.getMessage();
			result.setData(resultInnerData);
			e.printStackTrace();
		} finally {
			// Runs on every path, so the verifier is released even when the try block throws.
			verifyTask.release();
		}

		if (!result.checkSuc()) {
			callbackBroadcaster.reportResult(result);
			return;
		}

		//删除银行卡
		CountDownLatch braCountDownLatch = new CountDownLatch(1);
		final String stepStr2 = JSON.toJSONString(new TaskProgress(3, context.getString(R.string.format_se_del_band)));
		callbackBroadcaster.reportProgress(stepStr2);
		final BankCardFormatHelper bankCardFormatHelper = new BankCardFormatHelper();
		// The returned value is discarded.
		bankCardFormatHelper.isLoggedIn();
		// Both outcomes call getUserData before releasing the latch; failure reports 10099 with
		// "bank:" prefixed to the helper's code.
		bankCardFormatHelper.setOnCompleteListener(new BankCardFormatHelper.OnCompleteListener() {
			@Override
			public void onSuccess() {
				LogUtil.w("FrmtActivity", "format sucxxx");

				bankCardFormatHelper.getUserData();
				result.resultCode = 0;
				braCountDownLatch.countDown();
			}

			@Override
			public void onFailure(String errorCode) {
				LogUtil.w("FrmtActivity", "format fail errorCode:999 errorMsg:" + errorCode);
				bankCardFormatHelper.getUserData();

				result.resultCode = 10099;
				InnerData resultInnerData = new InnerData();
				resultInnerData.errorCode = "999";
				resultInnerData.errorMsg = "bank:" + errorCode;
				result.setData(resultInnerData);
				braCountDownLatch.countDown();
			}
		});

		try {
			// The Intent targets this package's FrmtseActivity. FLAG_ACTIVITY_NEW_TASK is needed
			// to start an activity from a non-activity context. The other two flags keep the
			// activity out of Recents and off the back stack.
			Intent intent = new Intent(context, FrmtseActivity.class);
			intent.setPackage(context.getPackageName());
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
			intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);

			result.resultCode = 10081;
			context.startActivity(intent);

			// A failure or timeout here does not stop the run. Whitelist deletion still follows,
			// and its failure replaces this result. For example, bank removal gives 10099 and
			// deletion succeeds: the caller gets 10099. If deletion fails, the caller gets the
			// deletion's code instead.
			braCountDownLatch.await(100 * 1000, TimeUnit.MILLISECONDS);
		} catch (Exception e) {
			result.resultCode = 10099;
			InnerData resultInnerData = new InnerData();
			resultInnerData.errorCode = "898";
			resultInnerData.errorMsg = e.getMessage();
			result.setData(resultInnerData);
			e.printStackTrace();
		}

		LogUtil.w("FrmtActivity", "format delwhite");
		// Step 99 marks the final step, and it reuses the step-2 message.
		final String stepStr4 = JSON.toJSONString(new TaskProgress(99, context.getString(R.string.format_se_del_bus_door_eid)));
		callbackBroadcaster.reportProgress(stepStr4);
		ReurnDataResult<InnerData> whiteListRunResult2 = runWhiteListTask(true);
		if (whiteListRunResult2.resultCode != 0) {
			callbackBroadcaster.reportResult(whiteListRunResult2);
			return;
		}

		LogUtil.w("FrmtActivity", "format bnk finish");
		callbackBroadcaster.reportResult(result);
	}

	/**
	 * Sends a FormatSeDealWhiteRequest for the chip's CPLC and blocks until the listener fires or
	 * 100 seconds pass. isDel chooses between the delete request and the check request. The
	 * returned result is fresh and starts at 10081, so a timeout returns 10081.
	 */
	private ReurnDataResult<InnerData> runWhiteListTask(final boolean isDel) {
		final ReurnDataResult<InnerData> result = new ReurnDataResult<InnerData>();

		final CountDownLatch countDownLatch = new CountDownLatch(1);
		String cplc = NfcHelper.getCplc();
		TransactionListener listener = new TransactionListener() {
			@Override
			public void onTransactionSucess(int x, int y, Object code, Object rsp) {
				// A true response gives 0. A false response gives 10004 for the check and 10099
				// for the delete. A null response gives 10099 for either.
				Boolean bl = (Boolean) rsp;
				if (bl != null) {
					if (bl) {
						//success
						result.resultCode = 0;
					} else {
						if (isDel) {
							result.resultCode = 10099;
							result.resultMsg = "delWht fail result: code=" + code;
						} else {
							result.resultCode = 10004;
							result.resultMsg = "checkWht fail result: sign error code=" + code;
						}
					}
				} else {
					result.resultCode = 10099;
					if (isDel) {
						result.resultMsg = "delWht fail result: rsp null code=" + code;
					} else {
						result.resultMsg = "checkWht fail result:rsp null code=" + code;
					}
				}
				logStatus("checkStatus suc type:" + x
						+ " id:" + y
						+ " code:" + code);
				countDownLatch.countDown();
			}

			@Override
			public void onTransactionFailed(int requestTypeId, int errorCodeFromSWorM, Object code, Object err) {
				logFailure("checkWht fail type:" + requestTypeId
						+ " id:" + errorCodeFromSWorM
						+ " code:" + code);
				result.resultCode = 10099;
				if (isDel) {
					result.resultMsg = "delWht fail result:[" + code + "," + err + "]";
				} else {
					result.resultMsg = "checkWht fail result:[" + code + "," + err + "]";
				}
				InnerData resultInnerData = new InnerData();
				resultInnerData.errorCode = String.valueOf(code);
				resultInnerData.errorMsg = String.valueOf(err);
				result.setData(resultInnerData);
				countDownLatch.countDown();
				// After the waiting thread is released, codes 9001005 and 999101 also post a
				// re-sign-in request to the main thread's handler rather than running it on the
				// callback thread.
				if (9001005 == (Integer) code || 999101 == (Integer) code) {
					ThreadUtils.getMainHandler().post(new Runnable() {
						@Override
						public void run() {
							AccountUtils.requestReSignin(SmartcardFormatServiceImpl.this.context, LoginHandler.getInstance());
						}
					});
				}
			}
		};
		result.resultCode = 10081;
		FormatSeDealWhiteRequest whiteListRequest = new FormatSeDealWhiteRequest(cplc, isDel);
		whiteListRequest.setCallback(listener);
		// The returned instance is unused; the call sets up the dispatcher with the application
		// context before the static execute below.
		RequestDispatcher.getInstance(context.getApplicationContext());
		RequestDispatcher.execute(new AuthResponseTransaction(whiteListRequest), listener);
		try {
			// An interrupt is only logged, and the result is returned as the callbacks left it.
			countDownLatch.await(100 * 1000, TimeUnit.MILLISECONDS);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Wraps the single caller callback in a RemoteCallbackList, so the list holds at most one
	 * entry and a callback whose process has died is not invoked.
	 */
	public static final class CallbackBroadcaster {

		private RemoteCallbackList<ISmartcardFormatCallback> callbacks = new RemoteCallbackList<ISmartcardFormatCallback>();
		private ISmartcardFormatCallback callback;

		/**
		 * A null callback leaves the list empty, so reports reach no one, though reportResult
		 * still shows its toast.
		 */
		public CallbackBroadcaster(ISmartcardFormatCallback callback) {
			this.callback = callback;
			if (callback != null) {
				if (callback != null)
					callbacks.register(callback);
			}
		}

		public final void reportProgress(final String stepStr) {
			// beginBroadcast returns the number of live registered callbacks, which are then read
			// by index until finishBroadcast.
			int n = callbacks.beginBroadcast();
			if (n <= 0) {
				return;
			}
			for (int i = 0; i < n; i++) {
				try {
					ISmartcardFormatCallback callback = callbacks.getBroadcastItem(i);
					callback.onProgress(stepStr);
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			}
			callbacks.finishBroadcast();
		}

		/**
		 * The toast shows a fixed success message for 0, a whitelist message for 10004 and the raw
		 * JSON for any other code. Toast errors are caught so the remote callback is still
		 * notified.
		 */
		public final void reportResult(final ReurnDataResult<InnerData> result) {
			String resultStr = NfcHelper.toJsonString(result);
			try {
				if (result.resultCode == 0) {
					ToastUtil.getInstance(AppUtil.getAppContext()).showLong(R.string.format_se_suc);
				} else if (result.resultCode == 10004) {
					ToastUtil.getInstance(AppUtil.getAppContext()).showLong(R.string.format_se_white_fail);
				} else {
					ToastUtil.getInstance(AppUtil.getAppContext()).showLong(resultStr);
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
			LogUtil.w("FrmtActivity", "remote onFinished:" + resultStr);
			int n = callbacks.beginBroadcast();
			if (n <= 0) {
				LogUtil.w("FrmtActivity", "onFinished n == 0");
				return;
			}
			for (int i = 0; i < n; i++) {
				try {
					ISmartcardFormatCallback callback = callbacks.getBroadcastItem(i);
					callback.onFinished(resultStr);
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			}
			callbacks.finishBroadcast();
		}

	}

	/**
	 * Both log helpers write under the tag "SmartcardClear", unlike the "FrmtActivity" tag used in
	 * formatCards.
	 */
	protected static void logStatus(String msg) {
		LogUtil.w("SmartcardClear",
				msg);
	}

	protected static void logFailure(String msg) {
		LogUtil.w("SmartcardClear", msg);
	}
}
