/*
 * Small static helpers for thread and Android version checks, for swapping between empty and null
 * strings, and for joining and splitting a comma-separated open ID.
 */
package com.heytap.statistics.util;

import android.os.Build;
import android.os.Looper;
import android.text.TextUtils;

public class StatisticsUtil {
    private StatisticsUtil() {
    }

    public static boolean isMainThread() {
        return Looper.getMainLooper().getThread() == Thread.currentThread();
    }

    public static boolean isAboveAndroidQ() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
    }

    public static boolean isAboveAndroidP() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.P;
    }

    public static  String nullIfEmpty(String str)
    {
        return TextUtils.isEmpty(str) ? null: str;
    }

    /**
     *  包装openId，三段以逗号连接
     * @param yid 国内ID
     * @param clientId 海外ID
     * @param userType 用户类型--海外/国内
     */
    public static String packOpenId(String yid, String clientId,String userType){
        // String.format writes a null argument as the text "null", so a missing part survives
        // packing as that word.
        return String.format("%s,%s,%s",yid,clientId,userType);
    }

    /**
     * 拆包openId,按逗号分段
     */
    public static String[] disPackOpenId(String openidPack){
        if(TextUtils.isEmpty(openidPack)) return null;
        // split drops trailing empty parts, so "a,," yields one element rather than three, and
        // callers cannot assume a length of 3.
        return openidPack.split(",");
    }

    public static String emptyIfNull(String value)
    {
        return value == null ? "" : value;
    }
}
