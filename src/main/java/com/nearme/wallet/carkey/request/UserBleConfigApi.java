/*
 * Sends a partial update of the user's BLE unlock settings to the server. The static method copies
 * only non-null arguments into a UserBleConfigDto and dispatches the request. The instance method
 * calls it with a listener that only logs the outcome under the caller's tag.
 */
package com.nearme.wallet.carkey.request;

import com.nearme.common.lib.utils.LogUtil;
import com.nearme.common.util.AppUtil;
import com.nearme.network.AsyncTransactionListener;
import com.nearme.network.AuthResponseTransaction;
import com.nearme.network.RequestDispatcher;
import com.nearme.nfc.domain.door.request.UpdateUserBleConfigRequest;
import com.nearme.nfc.domain.door.rsp.UserBleConfigDto;

public final class UserBleConfigApi {

	/**
	 * 更新用户信息
	 * @param bleUnlockSwitch 是否开启解锁
	 * @param unlockType  解锁方式类型
	 * @param unlockDistance 解锁距离
	 * @param tag 标识
	 */
	public final void updateUserBleConfig(final Boolean bleUnlockSwitch, final Integer unlockType, final String unlockDistance, final String tag) {
		// The static method logs "start" under the same tag, so one tag traces a call from start
		// to end1 on success, or to end2, end3 or end4 on the failure paths.
		updateUserBleConfig(bleUnlockSwitch, unlockType, unlockDistance, tag, new AsyncTransactionListener() {
			@Override
			public void onSuccess(int i, Object o) {
				LogUtil.w(tag, "end1");
			}

			@Override
			public void onFailureDispatch(int resultCode, Object o) {
				LogUtil.w(tag, "end2,code=" + resultCode + ",msg=" + o);
			}

			@Override
			public void onFailureUI(boolean shouldRetry, int resultCode, Object o, String errorMsg) {
				LogUtil.w(tag, "end4,code=" + resultCode + ",msg=" + o);
			}

			@Override
			public void onFailure(int i, String s) {
				LogUtil.w(tag, "end3,code=" + i + ",msg=" + s);
			}
		});
	}

	/**
	 * 更新用户的蓝牙钥匙配置，只提交非空的字段
	 * @param bleUnlockSwitch 是否开启解锁
	 * @param unlockType  解锁方式类型
	 * @param unlockDistance 解锁距离
	 * @param tag 标识
	 * @param listener 回调监听器
	 */
	public static void updateUserBleConfig(Boolean bleUnlockSwitch, Integer unlockType, String unlockDistance, String tag, AsyncTransactionListener<Boolean> listener) {
		LogUtil.w(tag, "start");
		UserBleConfigDto ble = new UserBleConfigDto();
		// A null argument leaves that DTO field unset; for example, passing only unlockType 2 sets
		// just the type.
		if (bleUnlockSwitch != null) {
			ble.setBleUnlockSwitch(bleUnlockSwitch);
		}
		if (unlockType != null) {
			ble.setUnlockType(unlockType);
		}
		if (unlockDistance != null) {
			ble.setUnlockDistance(unlockDistance);
		}
		UpdateUserBleConfigRequest request = new UpdateUserBleConfigRequest(ble, listener);
		RequestDispatcher.getInstance(AppUtil.getAppContext());
		// The listener is held by the request, and the request's response callback delivers the
		// Boolean result to it.
		RequestDispatcher.execute(new AuthResponseTransaction(request), request.getRspCallBack());

	}
}
