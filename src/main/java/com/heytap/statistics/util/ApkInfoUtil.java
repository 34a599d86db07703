/*
 * Reads app metadata from PackageManager, preferences and assets, caching each value in a static
 * field after the first successful read. The channel comes from preferences or a Base64 asset and
 * is written back to preferences. The app code is taken from the cache, then preferences, then the
 * AppCode manifest meta-data. Each cache uses a sentinel (null, -1 or Integer.MAX_VALUE), so a
 * failed read leaves the sentinel in place and is retried on the next call.
 */
package com.heytap.statistics.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Base64;

import com.heytap.statistics.storage.PreferenceHandler;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class ApkInfoUtil {
    private static final String TAG = "ApkInfoUtil";
    private static final int IO_BUF_SIZE = 256;
    
    private ApkInfoUtil() {
    }
    
    // 应用名称，内部存储
    private static String sAppName;
    
    /**
     * Get the App Name
     *
     * @param context 上下文对象
     * @return 应用名称
     */
    public static String getAppName(Context context) {
        // On failure the name stays null and null is returned; the lookup is repeated on the next
        // call.
        if (sAppName == null) {
            try {
                PackageManager pm = context.getPackageManager();
                PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
                ApplicationInfo ai = pi.applicationInfo;
                sAppName = ai.loadLabel(pm).toString();
            } catch (Exception e) {
                LogUtil.e(e);
            }
        }
        return sAppName;
    }
    
    // 应用版本名称，内部存储
    private static String sVersionName;
    
    /**
     * Get the App VersionName
     *
     * @param context 上下文对象
     * @return 应用版本名称
     */
    public static String getVersionName(Context context) {
        if (sVersionName == null) {
            try {
                PackageManager pm = context.getPackageManager();
                PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
                sVersionName = pi.versionName;
            } catch (Exception e) {
                LogUtil.e(TAG, e);
            }
        }
        return sVersionName;
    }
    
    // 应用版本号，内部存储
    private static int sVersionCode = -1;
    
    /**
     * Get the App versionCode
     *
     * @param context 上下文对象
     * @return 应用VersionCode
     */
    public static int getVersionCode(Context context) {
        // -1 marks a code not yet read. If the lookup fails, -1 is returned and the lookup is
        // tried again later.
        if (sVersionCode == -1) {
            try {
                PackageManager pm = context.getPackageManager();
                PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
                sVersionCode = pi.versionCode;
            } catch (Exception e) {
                LogUtil.e(TAG, e);
            }
        }
        return sVersionCode;
    }
    
    /**
     * Get channel
     *
     * @param context 上下文对象
     * @return 渠道值
     */
    public static String getChannel(Context context) {
        String channel = "1";
        // A stored value other than the marker "_channel_default" is returned at once, and the
        // asset is never read.
        String channelDefault = PreferenceHandler.getChannel(context);
        if (!channelDefault.equals("_channel_default")) {
            return channelDefault;
        }
        InputStream in = null;
        ByteArrayOutputStream out = null;
        try {
            out = new ByteArrayOutputStream();
            in = context.getAssets().open("channel");
            if (in != null) {
                byte[] buf = new byte[IO_BUF_SIZE];
                int len = 0;
                while ((len = in.read(buf)) != -1) {
                    out.write(buf, 0, len);
                    out.flush();
                }
                byte[] cbyte = Base64.decode(out.toByteArray(), Base64.DEFAULT);
                channelDefault = new String(cbyte).trim();
            }
            // An empty decoded result also falls back to "1".
            if (!TextUtils.isEmpty(channelDefault)) {
                channel = channelDefault;
            }
        } catch (Exception e) {
            //ignore
        } finally {
            try {
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
                //ignore
            }
            
            try {
                if (in != null) {
                    in.close();
                }
            } catch (IOException e) {
                //ignore
            }
        }
        // Whatever result is reached, including the fallback "1", is saved, so later calls return
        // it from preferences without reading the asset.
        PreferenceHandler.setChannel(context, channel);
        return channel;
    }

    // 应用ID，内部存放
    private static int sAppId = Integer.MAX_VALUE;

    /**
     * Get the appid
     *
     * @param context 上下文对象
     * @return 应用Id
     */
    public static int getAppCode(Context context) {
        // Integer.MAX_VALUE, equal to ConstantsUtil.INVALID_APP_ID, means unset at every stage:
        // the cache, the preference value and the manifest default.
        if (sAppId != Integer.MAX_VALUE) {
            return sAppId;
        }

        sAppId = PreferenceHandler.getAppCode(context);
        if (Integer.MAX_VALUE != sAppId) {
            LogUtil.i(TAG, "Get appcode is: %s", sAppId);
            return sAppId;
        }

        LogUtil.i(TAG, "Pref not set appcode or is invalid, appcode will read from Manefest.xml!!!");
        Context ctx = context;
        String pkgName = ctx.getPackageName();
        try {
            PackageManager pm = ctx.getPackageManager();
            // The manifest value is read as an int from the meta-data key "AppCode". A null
            // ApplicationInfo, missing meta-data or an exception all leave Integer.MAX_VALUE.
            ApplicationInfo appInfo = pm.getApplicationInfo(pkgName, PackageManager.GET_META_DATA);
            if (appInfo == null) {
                sAppId = Integer.MAX_VALUE;
            } else if (appInfo.metaData == null) {
                sAppId = Integer.MAX_VALUE;
            } else {
                // 读取meta-data中的AppCode
                sAppId = appInfo.metaData.getInt("AppCode", Integer.MAX_VALUE);
            }
        } catch (Exception e2) {
        }

        // A value found here is cached in sAppId but not written to preferences. A missing value
        // is logged and returned as Integer.MAX_VALUE, and the next call repeats the whole lookup.
        if (sAppId == Integer.MAX_VALUE) {
            LogUtil.e(TAG,
                    "AppCode not set in AndroidManifest.xml !please read the document of NearMeStatistics SDK.");
        }

        LogUtil.i(TAG, "AppCode read from Manefest.xml is: %s", sAppId);
        return sAppId;
    }
}
