/*
 * Works out the chip platform from the hardware name and caches it through
 * SimManagerPreferenceUtils. getPlatForm returns a cached Qualcomm or MTK code and runs detection
 * only when the cache holds neither; an unknown platform yields 0 and is not cached. Model and
 * hardware strings fall back to "0" when empty.
 */
package com.platform.usercenter.sim;


import android.content.Context;
import android.os.Build;

import com.platform.usercenter.common.lib.utils.UCLogUtil;

import java.util.regex.Pattern;

/**
 * 系统信息帮助类
 */
class SystemInfoHelper {

	public static final String SYSTEM_NAME = "Android";

	/**
	 * Matches a whole name that starts with two letters each M or T, followed by up to ten letters
	 * or digits; e.g. "MT6765" matches, while a name with eleven characters after "MT" does not.
	 */
	private static final Pattern MTK_PATTERN = Pattern
			.compile("^[MT]{2}[a-zA-Z0-9]{0,10}$");

	private static int getPlatForm1(Context context) {
		try {
			// getHardware upper-cases the name, so "qcom" also matches here.
			if (getHardware().equals("QCOM")) {
				SimManagerPreferenceUtils.setMobileFlatForm(context,
						SimManagerPreferenceUtils.STATISTICS_PLATFORM_QUALCOMM);
				return SimManagerPreferenceUtils.STATISTICS_PLATFORM_QUALCOMM;
			} else if (MTK_PATTERN.matcher(getHardware()).find()) {
				SimManagerPreferenceUtils
						.setMobileFlatForm(
								context,
								SimManagerPreferenceUtils.STATISTICS_PLATFORM_MTK);
				return SimManagerPreferenceUtils.STATISTICS_PLATFORM_MTK;
			} else {
				// Nothing is stored for an unknown platform, so detection runs again on the next
				// getPlatForm call.
				return 0;
			}
		} catch (Exception e) {
			UCLogUtil.e(e);
			return 0;
		}
	}

	public static int getPlatForm(Context mContext) {
		try {
			int mPlatform = SimManagerPreferenceUtils
					.getMobileFlatForm(mContext);
			if (mPlatform == SimManagerPreferenceUtils.STATISTICS_PLATFORM_QUALCOMM
					|| mPlatform == SimManagerPreferenceUtils.STATISTICS_PLATFORM_MTK) {
				return mPlatform;
			} else {
				return getPlatForm1(mContext);
			}
		} catch (Exception e) {
			UCLogUtil.e(e);
			return 0;
		}
	}

	/**
	 * 获取型号
	 */
	public static String getModel() {
		final String default_return = "0";
		try {
			String return_str = isEmpty(Build.MODEL) ? default_return
					: Build.MODEL;
			return return_str;
		} catch (Exception e) {
			UCLogUtil.e(e);
			return default_return;
		}
	}

	/**
	 * 获取硬件版本
	 */
	public static String getHardware() {
		final String default_return = "0";
		try {
			String return_str = isEmpty(Build.HARDWARE) ? default_return
					: Build.HARDWARE.toUpperCase();
			return return_str;
		} catch (Exception e) {
			UCLogUtil.e(e);
			return default_return;
		}
	}

	private static boolean isEmpty(String str) {
		// The literal text "null" is treated as empty, as are null and "".
		return str == null || "null".equals(str) || "".equals(str);
	}
}
