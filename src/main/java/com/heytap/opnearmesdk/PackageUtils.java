/*
 * Answers three questions: whether a companion package is installed and enabled, whether
 * AccountChecker finds an account, and what the companion package's version code is.
 */
package com.heytap.opnearmesdk;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.platform.usercenter.tools.XORUtils;

public final class PackageUtils {

  private static int cachedVersionCode = -1;

  public static boolean isTargetAppEnabled(Context context) {
    String targetPackageName = XORUtils.encrypt("", 8);
    return isPackageEnabled(context, targetPackageName);
  }

  /**
   * A missing package counts as not enabled, because NameNotFoundException is caught and false is
   * returned.
   */
  private static boolean isPackageEnabled(Context context, String targetPackageName) {
    PackageManager packageManager = context.getPackageManager();

    try {
      ApplicationInfo applicationInfo = packageManager.getApplicationInfo(targetPackageName, 0);
      return applicationInfo != null && applicationInfo.enabled;
    } catch (PackageManager.NameNotFoundException e) {
      e.printStackTrace();
      return false;
    }
  }

  public static boolean isAccountAvailable(Context context) {
    // A null context fails at once with a descriptive NullPointerException, before AccountChecker
    // is reached.
    if (context == null) {
      throw new NullPointerException("Please check context, it must not be null");
    }

    return AccountChecker.getAccount(context) != null;
  }

  public static int getVersionCode(Context context) {
    // -1 means "not yet known", so the first successful lookup is kept for every later call. Any
    // exception, including a missing package, leaves the value negative, so the next call queries
    // PackageManager again and -1 is returned meanwhile.
    if (cachedVersionCode < 0) {
      PackageManager manager = context.getPackageManager();
      try {
        cachedVersionCode = manager
            .getPackageInfo(PackageNameConstants.targetPackageName, 0).versionCode;
      } catch (Exception e) {
      }
    }
    return cachedVersionCode;

  }
}
