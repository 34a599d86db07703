/*
 * Holds two package names, each built once at class load by XORUtils.encrypt with key 8.
 */
package com.heytap.opnearmesdk;

import com.platform.usercenter.tools.XORUtils;

public final class PackageNameConstants {

  static final String targetPackageName = XORUtils.encrypt("", 8);
  static final String secondaryPackageName = XORUtils.encrypt("", 8);
}
