/*
 * Reads package version codes and install state through PackageManager, returning 0 or false
 * instead of throwing when a package is missing. getMarketVersionCode tries the Base64-named
 * package first, then a fixed second package name. isGameCenterVersionOk accepts any host other
 * than "gc"; for "gc" it needs version code 7300 or above for its fixed package.
 */
package com.fenrenia.oaps;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.util.Map;

public final class PackageUtils {
	public static int getVersionCode(Context context, String packageName) {
		int versionCode = 0;
		try {
			PackageInfo packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);
			if (packageInfo != null) {
				versionCode = packageInfo.versionCode;
			}
		} catch (PackageManager.NameNotFoundException e) {
		}
		return versionCode;
	}

	public static int getMarketVersionCode(Context context) {
		int versionCode = 0;
		try {
			PackageInfo packageInfo = context.getPackageManager().getPackageInfo(Base64Decoder.decodeBase64("Y29tLm9wcG8ubWFya2V0"), 0);
			if (packageInfo != null) {
				versionCode = packageInfo.versionCode;
			}
		} catch (Exception ex) {
			// Only a missing first package leads to the second lookup. Any other exception leaves
			// the result at 0, and so does a failure of the second lookup.
			if (ex instanceof PackageManager.NameNotFoundException) {
				try {
					PackageInfo packageInfo2 = context.getPackageManager().getPackageInfo("com.heytap.market", 0);
					if (packageInfo2 != null) {
						versionCode = packageInfo2.versionCode;
					}
				} catch (Exception ex2) {
				}
			}
		}
		return versionCode;
	}

	public static boolean isPackageInstalled(Context context, String packageName) {
		boolean installed = false;
		try {
			// MATCH_UNINSTALLED_PACKAGES also finds packages that were removed with their data
			// kept, so those count as installed.
			if (context.getPackageManager().getPackageInfo(packageName, PackageManager.MATCH_UNINSTALLED_PACKAGES) != null) {
				installed = true;
			}
		} catch (Exception ex) {
		}
		return installed;
	}

	public static boolean isGameCenterVersionOk(Context context, Map<String, Object> params) {
		UriConfig config = UriConfig.of(params);
		return !"gc".equals(config.getHost()) || getVersionCode(context, "com.nearme.gamecenter") >= 7300;
	}
}
