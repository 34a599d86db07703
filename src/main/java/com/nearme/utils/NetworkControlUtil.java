/*
 * Queries a system content provider for the mobile-data and Wi-Fi network states of a package, and
 * checks whether the app holds a specific permission. The provider authority and the permission
 * name are stored Base64-encoded and decoded when the class loads. On Android Q and newer, both
 * query methods skip the provider entirely and report 1 (allowed).
 */
package com.nearme.utils;

import android.content.ContentResolver;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;

import com.nearme.common.ThirdBrandContant;
import com.nearme.common.lib.utils.LogUtil;
import com.nearme.common.util.AppUtil;

/**
 * @Title: NetworkControlUtil
 * @Package com.nearme.utils
 */

public final class NetworkControlUtil {
    public static String AUTHORITY = ThirdBrandContant.getDecodeConstant("Y29tLmNvbG9yb3MuZGF0YW1vbml0b3Jwcm92aWRlci5PcHBvRGF0YU1vbml0b3JQcm92aWRlcg==");
    public static Uri authorityUri = Uri.parse("content://" + AUTHORITY);
    public static Uri controlUri = Uri.withAppendedPath(authorityUri, "tm_network_control");
    public static String pkgNameColumn = "pkg_name";
    public static String dataStateColumn = "data_state";
    public static String wifiStateColumn = "wifi_state";
    public static String PERMISSION = ThirdBrandContant.getDecodeConstant("b3Bwby5wZXJtaXNzaW9uLk9QUE9fQ09NUE9ORU5UX1NBRkU=");
    public static String SPECIAL_ID = "100010001";

    public static boolean isSpecialPackage(String pkgName) {
        // True only for the fixed SPECIAL_ID, compared case-insensitively, and only when the app
        // lacks PERMISSION.
        return SPECIAL_ID.equalsIgnoreCase(pkgName) && !hasPermission();
    }

    public static boolean hasPermission() {
        String packageName = AppUtil.getAppContext().getPackageName();
        if (AppUtil.getAppContext().getPackageManager().checkPermission(PERMISSION,
                packageName) == PackageManager.PERMISSION_GRANTED) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * @return -1:无记录，0: 服务器控制，1：允许，2:禁止
     */
    public static int queryAppDataState(String pkgName) {
        // Stays -1 (no record) when the provider returns a null cursor or no rows.
        int state = -1;
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q){
          return 1;
        }

        ContentResolver contentResolver = AppUtil.getAppContext().getContentResolver();
        Cursor cursor = null;
        try {
            // Selects the rows whose pkg_name equals pkgName. The projection order makes column 1
            // data_state and column 2 wifi_state.
            cursor = contentResolver.query(controlUri, new String[]{pkgNameColumn, dataStateColumn, wifiStateColumn}, pkgNameColumn + " = ?", new String[]{pkgName}, null);
            if (cursor != null && cursor.getCount() > 0) {
                // Only the first matching row is read.
                cursor.moveToPosition(0);
                state = cursor.getInt(1);
            }
        } catch (Exception e) {
            LogUtil.i("queryAppDataState" + e.getMessage());
            // A failed query counts as forbidden (2) for mobile data, and the finally block still
            // closes the cursor.
            return 2;
        } finally {
            CloseUtil.closeQuietly(cursor);
        }

        return state;
    }

    /**
     * @return -1: 无记录，0:服务端控制，1:允许，2:禁止
     */
    public static int queryWifiState(String pkgName) {
        int state = -1;
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q){
            return 1;
        }
        ContentResolver contentResolver = AppUtil.getAppContext().getContentResolver();
        Cursor cursor = null;
        try {
            cursor = contentResolver.query(controlUri, new String[]{pkgNameColumn, dataStateColumn, wifiStateColumn}, pkgNameColumn + " = ?", new String[]{pkgName}, null);
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToPosition(0);
                // Column 2 is wifi_state, from the projection above.
                state = cursor.getInt(2);
            }
            cursor.close();
        } catch (Exception e) {
            // Unlike queryAppDataState, an exception here leaves the result at -1 rather than 2.
            LogUtil.i("queryAppDataState" + e.getMessage());
        } finally {
            CloseUtil.closeQuietly(cursor);
        }
        return state;
    }
}
