/*
 * Static helpers about the running app and device: package and version data, process identity,
 * foreground and task state, memory sizing, manifest meta-data, root shell commands, and locale
 * and region. Most methods query PackageManager or ActivityManager through a caller's Context.
 * Methods that use getAppContext need setContext or setApplicationContext to have been called
 * first; otherwise getAppContext throws IllegalAccessError. Several values are cached in static
 * fields after the first lookup: version name and code, process name, main-process flag, locale
 * and region. The two reload methods refresh the last two.
 */
package com.nearme.common.util;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.ActivityManager.RunningTaskInfo;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;

import java.io.DataOutputStream;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

/**
 * 获取一些跟app相关的信息
 */
public final class AppUtil {

    private static final Object sMainLock = new Object();
    private static final Object sNameLock = new Object();

    /**
     * Volatile because they are read without holding a lock. Each is written once a lookup has
     * produced a value.
     */
    private static volatile Boolean sMainProcess;
    private static volatile String sProcessName;

    /**
     * -1 and the empty string mean "not yet read"; the getters below keep querying PackageManager
     * until the field holds something else.
     */
    private static int sAppVersionCode = -1;
    private static String sAppVersionName = "";
    private static Context mAppContext = null;
    private static boolean sCtaPass = false;
    private static boolean sForeground = false;
    private static Locale mLocale = null;
    private static String mRegion = null;

    public AppUtil() {
    }

    /**
     * Stores the application context rather than the one passed in, so the stored context is not
     * tied to the lifetime of the calling component.
     */
    public static void setContext(Context context) {
        mAppContext = context.getApplicationContext();
    }

    /**
     * Stores the context exactly as given, with no getApplicationContext call.
     */
    public static void setApplicationContext(Context context) {
        mAppContext = context;
    }

    public static boolean isCtaPass() {
        return sCtaPass;
    }

    public static void setCtaStatus(boolean isPass) {
        sCtaPass = isPass;
    }

    public static boolean isForeground() {
        return sForeground;
    }

    public static void setForeground(boolean isForeground) {
        sForeground = isForeground;
    }

    /**
     * IllegalAccessError is an Error, not an Exception. reloadLocaleValue swallows it through
     * catch Throwable, but reloadRegionValue and getApplicationName let it propagate.
     */
    public static Context getAppContext() {
        if (mAppContext == null) {
            throw new IllegalAccessError("application context has not set!");
        }
        return mAppContext;
    }

    /**
     * Queries only while the cache is empty. A null or empty versionName leaves it empty, so the
     * lookup repeats on every call.
     */
    public static final String getAppVersionName(Context context) {
        if (TextUtils.isEmpty(sAppVersionName)) {
            PackageManager pm = context.getPackageManager();
            PackageInfo pi = null;
            try {
                pi = pm.getPackageInfo(context.getPackageName(), 0);
                sAppVersionName = pi.versionName;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return sAppVersionName;
    }

    public static final int getAppVersionCode(Context context) {
        // A failed lookup leaves -1 in place and returns it, so the next call tries again.
        if (-1 == sAppVersionCode) {
            PackageManager pm = context.getPackageManager();
            PackageInfo pi = null;
            try {
                pi = pm.getPackageInfo(context.getPackageName(), 0);
                sAppVersionCode = pi.versionCode;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return sAppVersionCode;
    }

    /**
     * Uncached, unlike the one-argument overload. Returns "" when the package is not installed or
     * any step throws.
     */
    public static final String getAppVersionName(Context context, String pkgName) {
        PackageManager pm = context.getPackageManager();
        PackageInfo pi = null;
        try {
            pi = pm.getPackageInfo(pkgName, 0);
            return pi.versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Uncached; returns -1 when pkgName is not installed or the lookup throws.
     */
    public static final int getAppVersionCode(Context context, String pkgName) {
        PackageManager pm = context.getPackageManager();
        PackageInfo pi = null;
        try {
            pi = pm.getPackageInfo(pkgName, 0);
            return pi.versionCode;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }

    public static String getSharedUserId(Context context) {
        return getSharedUserId(context, context.getPackageName());
    }

    public static String getSharedUserId(Context context, String pkgName) {
        String sharedUserId = null;
        try {
            android.content.pm.PackageManager packageManager = context.getPackageManager();
            // Returns "" both when the package has no sharedUserId and when the lookup fails.
            android.content.pm.PackageInfo packageInfo = packageManager.getPackageInfo(pkgName, PackageManager.GET_SIGNATURES);
            sharedUserId = packageInfo.sharedUserId;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return sharedUserId == null ? "" : sharedUserId;
    }



    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    /**
     * getRunningTasks(1) asks for at most one task, the front one. Returns null when the call
     * throws or the list is empty. getTopActivityName below has the same body.
     */
    public static String getTopActivity(Context context) {
        String className = null;
        ActivityManager am;
        List<RunningTaskInfo> runningTasks = null;

        try {
            am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            runningTasks = am.getRunningTasks(1);
        } catch (Exception e) {
            return className;
        }

        if (runningTasks != null && runningTasks.size() > 0) {
            className = runningTasks.get(0).topActivity.getClassName();
        }

        return className;
    }

    public static String getTopActivityName(Context context) {
        String className = null;
        ActivityManager am;
        List<RunningTaskInfo> runningTasks = null;

        try {
            am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            runningTasks = am.getRunningTasks(1);
        } catch (Exception e) {
            return className;
        }

        if (runningTasks != null && runningTasks.size() > 0) {
            className = runningTasks.get(0).topActivity.getClassName();
        }

        return className;
    }

    /**
     * The synchronized block only re-reads the flag. The process-name lookup and the write happen
     * outside it, so concurrent first callers may each run the lookup.
     */
    public static boolean isMainProcess(Context context) {
        if (sMainProcess != null) {
            return sMainProcess;
        }

        synchronized (sMainLock) {
            if (sMainProcess != null) {
                return sMainProcess;
            }
        }

        String name = myProcessName(context);
        // A null name is not cached, so a later call retries the lookup instead of fixing the
        // answer at false.
        if (name == null) {
            return false;
        }

        // ApplicationInfo.processName is the app's default process name. A secondary process such
        // as com.example:remote compares unequal and gives false.
        sMainProcess = name.equals(context.getApplicationInfo().processName);
        return sMainProcess;
    }

    /**
     * Prefix test: the app counts as in front when the top activity's class name starts with the
     * package name. For example, com.example.app.ui.Main matches package com.example.app. A null
     * top activity gives false.
     */
    public static boolean isRunningForeground(Context context) {
        String pkgName = getPackageName(context);
        String topClassName = getTopActivityName(context);
        if (pkgName != null && topClassName != null && topClassName.startsWith(pkgName)) {
            return true;
        } else {
            return false;
        }
    }

    public static String myProcessName(Context context) {
        if (sProcessName != null) {
            return sProcessName;
        }
        synchronized (sNameLock) {
            if (sProcessName != null) {
                return sProcessName;
            }
        }

        // A null result is stored as well, so sProcessName stays null and the next call looks
        // again.
        sProcessName = obtainProcessName(context);
        return sProcessName;
    }

    /**
     * Scans the running processes for this process's pid. Returns null when the list is null,
     * empty or has no match.
     */
    static String obtainProcessName(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);

        List<RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        if (processes == null || processes.isEmpty()) {
            return null;
        }

        for (RunningAppProcessInfo process : processes) {
            if (process != null && process.pid == android.os.Process.myPid()) {
                return process.processName;
            }
        }

        return null;
    }

    /**
     * Returns false when the front task's top activity is ours and numRunning is exactly 1, or
     * when anything throws, including get(0) on an empty list. A foreign top activity leaves
     * topActivities at 0, so the result is true. For example, numRunning 3 in our task also gives
     * true.
     */
    public static boolean stackHasMoreActivityAlive(Context context) {
        String pkgName = getPackageName(context);
        try {
            android.app.ActivityManager am = (android.app.ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<android.app.ActivityManager.RunningTaskInfo> runningTasks = am.getRunningTasks(1);
            if (runningTasks == null) {
                return false;
            }
            String topClassName = runningTasks.get(0).topActivity.getClassName();
            int topActivities = 0;
            if (pkgName != null && topClassName != null && topClassName.startsWith(pkgName)) {
                topActivities = runningTasks.get(0).numRunning;
            }

            if (1 == topActivities) {
                return false;
            } else {
                return true;
            }
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Reports system-wide free RAM in bytes, as given by ActivityManager.MemoryInfo.availMem.
     */
    public static long getAvailMemory(Context context) {

        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(memoryInfo);
        return memoryInfo.availMem;
    }


    /**
     * Takes a percentage of the heap limit from Runtime.maxMemory, not of free device memory. For
     * example, a 268435456-byte limit with intPercent 25 gives 0.25 * 268435456 = 67108864. The
     * float product is cast to int, which clamps at Integer.MAX_VALUE.
     */
    public static int getMemoryPercenter(Context context, int intPercent) {
        long availableBytes = Runtime.getRuntime().maxMemory();
        float percent = intPercent / 100.0f;
        return (int)(availableBytes * percent);
    }

    /**
     * Wraps the path in single quotes and rewrites each embedded quote as '\'' so the shell sees
     * one word; a'b becomes 'a'\''b'. The result of RootCmd is ignored.
     */
    public static void requestRootPermission(String junk) {
        RootCmd("chmod 777 -- '" + junk.replace("'", "'\\''") + "'");
    }

    /**
     * Bundle.getInt yields 0 for a missing key. -1 comes only from an exception, such as a null
     * metaData bundle.
     */
    public static int getIntMeta(Context context, String metaName) {
        try {
            android.content.pm.PackageManager packageManager = context.getPackageManager();
            android.content.pm.ApplicationInfo appinfo = packageManager.getApplicationInfo(context.getPackageName(), android.content.pm.PackageManager.GET_META_DATA);
            android.os.Bundle bundle = appinfo.metaData;
            return bundle.getInt(metaName);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }

    public static String getStringMeta(Context context, String metaName) {
        try {
            android.content.pm.PackageManager packageManager = context.getPackageManager();
            android.content.pm.ApplicationInfo appinfo = packageManager.getApplicationInfo(context.getPackageName(), android.content.pm.PackageManager.GET_META_DATA);
            android.os.Bundle bundle = appinfo.metaData;
            // A missing key or a non-string value gives the "" default; an exception also gives
            // "".
            return bundle.getString(metaName, "");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Starts su, writes the command and an exit line to its stdin, then blocks until the shell
     * ends. true means the lines were written and the process ended; the shell's exit status is
     * not read. false comes from any exception thrown before the return.
     */
    public static boolean RootCmd(String cmd) {
        Process process = null;
        DataOutputStream os = null;

        boolean result;
        try {
            process = Runtime.getRuntime().exec("su");
            os = new DataOutputStream(process.getOutputStream());
            os.writeBytes(cmd + "\n");
            os.writeBytes("exit\n");
            os.flush();
            process.waitFor();
            return true;
        } catch (Exception e) {
            result = false;
        } finally {
            try {
                if (os != null) {
                    os.close();
                }

                // If exec threw, process is null here; the resulting NullPointerException is
                // caught just below and leaves result false.
                process.destroy();
            } catch (Exception e) {
                result = false;
            }

        }

        return result;
    }

    public static void exit() {
        android.os.Process.killProcess(android.os.Process.myPid());
        // System.exit(0) follows as a second call to stop the process.
        System.exit(0);
    }

    public static boolean isDebuggable(Context context) {
        if (context.getApplicationInfo() != null) {
            // FLAG_DEBUGGABLE reflects the manifest's android:debuggable setting.
            return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        }
        return false;
    }

    public static boolean hasJELLYBEAN() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN;
    }

    public static void setBackground(View view, Drawable background) {
        if (hasJELLYBEAN()) {
            // View.setBackground exists from API 16 (Jelly Bean). Older versions fall back to
            // setBackgroundDrawable.
            view.setBackground(background);
        } else {
            view.setBackgroundDrawable(background);
        }
    }

    public static boolean appExistByPkgName(Context context, String pkgName) {
        PackageInfo pkgInfo = null;
        boolean exist = false;

        try {
            // GET_UNINSTALLED_PACKAGES also matches packages that were removed but kept their
            // data, so those count as existing.
            pkgInfo = context.getPackageManager().getPackageInfo(pkgName, PackageManager.GET_UNINSTALLED_PACKAGES);
        } catch (Exception e) {
        }

        if (pkgInfo != null) {
            exist = true;
        }

        return exist;
    }

    /**
     * Importance 100 is RunningAppProcessInfo.IMPORTANCE_FOREGROUND. The loop returns true at the
     * first process whose name equals the package name and has that importance, and false when the
     * list runs out. Secondary processes such as pkg:remote never match.
     */
    public static boolean isAppForeGround(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List appProcesses = null;

        try {
            appProcesses = am.getRunningAppProcesses();
        } catch (Exception e) {
        }

        if (appProcesses == null) {
            return false;
        } else {
            Iterator iterator = appProcesses.iterator();

            ActivityManager.RunningAppProcessInfo appProcess;
            do {
                if (!iterator.hasNext()) {
                    return false;
                }

                appProcess = (ActivityManager.RunningAppProcessInfo) iterator.next();
            } while (!appProcess.processName.equals(context.getPackageName()) || appProcess.importance != 100);

            return true;
        }
    }

    public static boolean hasPermission(Context context, String permStr) {
        // 0 is PackageManager.PERMISSION_GRANTED.
        int result = context.getPackageManager().checkPermission(permStr, context.getPackageName());
        return result == 0;
    }

    public static boolean isUserApp(PackageInfo pInfo) {
        // An updated system app carries both flags; either flag alone rules out a user app.
        return !isSystemApp(pInfo) && !isSystemUpdateApp(pInfo);
    }

    public static boolean isSystemApp(PackageInfo pInfo) {
        // 1 is ApplicationInfo.FLAG_SYSTEM.
        return (pInfo.applicationInfo.flags & 1) != 0;
    }

    public static boolean isSystemUpdateApp(PackageInfo pInfo) {
        // 128 is ApplicationInfo.FLAG_UPDATED_SYSTEM_APP.
        return (pInfo.applicationInfo.flags & 128) != 0;
    }

    public static boolean isOversea() {
        // Any region other than cn, compared ignoring case, counts as overseas; a null region also
        // counts.
        return !"cn".equalsIgnoreCase(getRegion()) ? true : false;
    }

    public static Locale getLocale() {
        // Loaded once. A failed reload leaves mLocale null, so the next call tries again.
        if (mLocale == null) {
            reloadLocaleValue();
        }
        return mLocale;
    }

    public static void reloadLocaleValue() {
        try {
            // Catching Throwable also swallows the IllegalAccessError from getAppContext when no
            // context has been set.
            mLocale = getAppContext().getResources().getConfiguration().locale;
        } catch (Throwable mable) {

        }

    }

    public static String getRegion() {

        // Computed on first use; reloadRegionValue can be called directly to recompute it.
        if (mRegion == null) {
            reloadRegionValue();
        }

        return mRegion;
    }

    public static void reloadRegionValue() {
        // A brand from DeviceUtil that is empty, or differs from the literal here (ignoring case
        // and outer spaces), takes the first branch. That branch reads the property named by
        // BaseConstant.getRegionProp with default CN. A value of oc in any case falls back to CN
        // unless the system feature from getExpProp is present.
        if (TextUtils.isEmpty(DeviceUtil.getPhoneBrand()) || TextUtils.isEmpty(DeviceUtil.getPhoneBrand()) || !DeviceUtil.getPhoneBrand().trim().equalsIgnoreCase("oneplus")) {
            mRegion = getSystemProperties(BaseConstant.getRegionProp(), "CN");
            if ("oc".equalsIgnoreCase(mRegion) && !getAppContext().getPackageManager().hasSystemFeature(BaseConstant.getExpProp())) {
                mRegion = "CN";
            }
        } else {
            mRegion = getSystemProperties("persist.sys.oem.region", "CN");
            // For the OverSeas value the locale's country is used instead, except that a CN
            // country becomes OC. For example, country IN gives IN, while CN gives OC.
            if ("OverSeas".equalsIgnoreCase(mRegion)) {
                String country = getAppContext().getResources().getConfiguration().locale.getCountry();
                if ("CN".equalsIgnoreCase(country)) {
                    mRegion = "OC";
                } else {
                    mRegion = country;
                }
            }
        }
    }

    /**
     * Calls the hidden android.os.SystemProperties.get(key, default) through ReflectHelp.
     */
    private static String getSystemProperties(String key, String defaultValue) {
        Class SystemProperties = ReflectHelp.getClassFromName("android.os.SystemProperties");
        return (String) ReflectHelp.invokeStatic(SystemProperties, "get", new Class[]{String.class, String.class}, new Object[]{key, defaultValue});
    }
    public static String getApplicationName() {
        String applicationName = "";
        try {
            PackageManager packageManager = getAppContext().getPackageManager();
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(getAppContext().getPackageName(), 0);
            // getApplicationLabel returns a CharSequence; the cast expects it to be a String.
            applicationName = (String) packageManager.getApplicationLabel(applicationInfo);
        } catch (PackageManager.NameNotFoundException e) {
        }
        return applicationName;
    }

}
