/*
 * Each method packs its arguments into a Bundle and calls one named method on the car service
 * content provider, passing this app's package name as the string argument. All five share one
 * pattern: the code starts at 1, any exception from the call is swallowed, and a null result also
 * returns 1; otherwise the provider's result_code is returned. So 1 covers both a provider answer
 * and a call that never returned.
 */
package com.nearme.wallet.carkey.request;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;

/**
 * 调用Car进程的ContentProvider并处理返回结果
 *
 */
public final class CarServiceClient {

	/**
	 * 设置蓝牙钥匙的启用状态
	 */
	public static int setBluetoothKeyEnable(Context context, String carId, boolean enable, String companyId) {
		// 1 is what callers get when the provider cannot be reached or returns nothing.
		int code = 1;
		Uri contentUri = Uri.parse("content://com.heytap.opluscarlink.CarServiceProvider/");
		Bundle arg = new Bundle();
		arg.putString("carId", carId);
		arg.putBoolean("enable", enable);
		arg.putString("companyId", companyId);
		Bundle result = null;
		try {
			// In ContentResolver.call the package name fills the String arg slot, and the carId,
			// enable and companyId values travel in the extras Bundle.
			result = context.getContentResolver().call(contentUri, "setBluetoothKeyEnable", context.getPackageName(), arg);
		} catch (Exception e) {
		}
		if (result == null) {
			return code;
		}
		// Bundle.getInt yields 0 when result_code is absent, so a non-null reply without the key
		// reads as 0.
		code = result.getInt("result_code");
		return code;
	}

	/**
	 * 请求Car进程进行蓝牙解锁
	 * @param context 上下文
	 * @param carId 唯一id
	 * @param companyId 剥离标志
	 */
	public static int unlockBluetoothKey(Context context, String carId, String companyId) {
		int code = 1;
		Uri contentUri = Uri.parse("content://com.heytap.opluscarlink.CarServiceProvider/");
		Bundle arg = new Bundle();
		arg.putString("carId", carId);
		arg.putString("companyId", companyId);
		Bundle result = null;
		try {
			result = context.getContentResolver().call(contentUri, "unlockBluetoothKey", context.getPackageName(), arg);
		} catch (Exception e) {
		}
		if (result == null) {
			return code;
		}
		code = result.getInt("result_code");
		return code;
	}

	/**
	 * 蓝牙解锁类型的设置
	 * @param context 上下文
	 * @param carId 唯一id
	 * @param unlock_mode 解锁方式
	 * @param companyId 剥离标志
	 */
	public static int setUnlockMode(Context context, String carId, int unlock_mode, String companyId) {
		int code = 1;
		Uri contentUri = Uri.parse("content://com.heytap.opluscarlink.CarServiceProvider/");
		Bundle arg = new Bundle();
		arg.putString("carId", carId);
		arg.putString("companyId", companyId);
		// The provider key is "unlockType" even though the parameter is unlock_mode.
		arg.putInt("unlockType", unlock_mode);
		Bundle result = null;
		try {
			result = context.getContentResolver().call(contentUri, "setUnlockMode", context.getPackageName(), arg);
		} catch (Exception e) {
		}
		if (result == null) {
			return code;
		}
		code = result.getInt("result_code");
		return code;
	}

	/**
	 * 车辆关闭、打开标刷卡
	 * @param context 上下文
	 * @param carId 唯一id
	 * @param companyId 剥离标志
	 * @param enable 打开或关闭字段，true为打开
	 */
	public static int setOpenCardStatus(Context context, String carId, String companyId, boolean enable) {
		int code = 1;
		Uri contentUri = Uri.parse("content://com.heytap.opluscarlink.CarServiceProvider/");
		Bundle arg = new Bundle();
		arg.putString("carId", carId);
		arg.putString("companyId", companyId);
		// The same "enable" key as setBluetoothKeyEnable is used, told apart only by the method
		// name.
		arg.putBoolean("enable", enable);
		Bundle result = null;
		try {
			result = context.getContentResolver().call(contentUri, "setOpenCardStatus", context.getPackageName(), arg);
		} catch (Exception e) {
		}
		if (result == null) {
			return code;
		}
		code = result.getInt("result_code");
		return code;
	}

	/**
	 * 当车钥匙应用卸载时，通知Car进程
	 * @param context 上下文
	 * @param companyId 剥离标志
	 */
	public static int notifyCarAppUninstalled(Context context, String companyId, String packageName) {
		int code = 1;
		Uri contentUri = Uri.parse("content://com.heytap.opluscarlink.CarServiceProvider/");
		Bundle arg = new Bundle();
		arg.putString("companyId", companyId);
		// No carId is sent; the provider gets only the company and the removed package name.
		arg.putString("packageName", packageName);
		Bundle result = null;
		try {
			result = context.getContentResolver().call(contentUri, "notifyCarAppUninstalled", context.getPackageName(), arg);
        } catch (Exception e) {
		}
		if (result == null) {
			return code;
		}
		code = result.getInt("result_code");
		return code;
	}

}
