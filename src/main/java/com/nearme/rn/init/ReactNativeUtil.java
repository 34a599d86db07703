/*
 * Boots the React Native runtime and loads script bundles into it. init clears a stored
 * version-degrade flag when the bundle was recorded under another app version, then stops if the
 * runtime is degraded; otherwise it runs initSoLoader, which loads native libraries, installs the
 * HTTP client factory, starts the bundle manager and enables right-to-left layout, and marks the
 * version degraded on any failure. loadBundleFile pushes an asset or file script into a manager's
 * current catalyst instance, and buildBundleArguments packs bundle, device and environment values
 * into the launch Bundle.
 */
package com.nearme.rn.init;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.facebook.react.bridge.CatalystInstance;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.ReactInstanceManager;
import com.facebook.soloader.SoLoader;
import com.jalrovik.envswitch.EnvConfig;
import com.nearme.common.lib.utils.LogUtil;
import com.nearme.common.util.AppUtil;
import com.nearme.offline.respo.OfflineResourceSPHelper;
import com.nearme.wallet.pref.WalletPrefs;
import com.nearme.rn.bundle.AppBundleManager;
import com.nearme.rn.bundleinfo.BundleEntity;
import com.nearme.rn.bundleinfo.RnDegradeHelper;
import com.nearme.rn.network.OkHttpClientProvider;
import com.nearme.rn.statistic.StatisticReporter;
import com.nearme.utils.DarkModeUtil;
import com.nearme.wallet.utils.ThreadUtils;
import com.platform.usercenter.utils.TranslucentBarUtil;

import java.io.File;
import java.util.HashSet;

public final class ReactNativeUtil {

    private static HashSet<String> loadedBundles = new HashSet<>();
    /**
     * Read once at class load from the RN_DEBUG preference, so a later change to the preference
     * has no effect until the process restarts.
     */
    public static final boolean isDebug;

    static {
        isDebug = WalletPrefs.getBoolean("RN_DEBUG", false);
    }

    private static boolean initialized = false;

    public static void init(final Application application) {
        int rnBundleAppVersionCode = OfflineResourceSPHelper.getRnBundleAppVersionCode();
        int appVersionCode = AppUtil.getAppVersionCode(AppUtil.getAppContext());
        // A stored code of 0, or one that differs from the installed app code, means the degrade
        // flag belongs to another app version, so it is cleared before the check below; for
        // example, a stored 100 with an installed 101 clears it.
        if (rnBundleAppVersionCode == 0 || appVersionCode != rnBundleAppVersionCode) {
            RnDegradeHelper.setVersionDegraded(false);
        }
        // A degraded runtime returns here, before SoLoader is touched.
        boolean disableRN = RnDegradeHelper.isRnDegraded();
        if (disableRN) {
            LogUtil.e("reactnative", " RNSpHelper.getRNGlobalDegrade: true");
            return;
        }

        LogUtil.e("reactnative", " NativeLoader.isInitialized()" + com.facebook.soloader.nativeloader.NativeLoader.isInitialized());

        File dir = application.getDir("lib-main", Context.MODE_PRIVATE);
        // listFiles returns null when the path is not a readable directory, so any of these three
        // checks moves initialization to a background thread; only an existing, listable directory
        // initializes on the calling thread.
        if (!dir.exists() || !dir.isDirectory() || dir.listFiles() == null) {
            // lib-main 目录不可用时在后台线程初始化 SoLoader
            ThreadUtils.postToBackground(new Runnable() {
                @Override
                public void run() {
                    initSoLoader(application);
                }
            });
        } else {
            LogUtil.e("reactnative", " libMainDir exits");
            initSoLoader(application);
        }
    }

    private static void initSoLoader(final Application application) {
        try {
            // Timed so the SoLoader.init duration can be both logged and reported with an empty
            // bundle name and version 0.
            long start = System.currentTimeMillis();
            SoLoader.init(application);
            LogUtil.e("reactnative", "SoLoader.init const time" + (System.currentTimeMillis() - start));
            StatisticReporter.getInstance().reportBundleLoad("","SoLoader.init",0,System.currentTimeMillis() - start);
            // Registers this project's OkHttp client factory with React Native's networking
            // module.
            com.facebook.react.modules.network.OkHttpClientProvider.setOkHttpClientFactory(new OkHttpClientProvider());



            AppBundleManager.getInstance().init(application);
            com.facebook.react.modules.i18nmanager.I18nUtil.getInstance();
            com.facebook.react.modules.i18nmanager.I18nUtil.allowRTL(application);
        } catch (Exception e) {
            LogUtil.w("soLoaderInit fail,trigger degrade:" + e.getLocalizedMessage());
            // Any exception in the sequence marks the version degraded and skips the remaining
            // steps, including the bundle manager start.
            RnDegradeHelper.setVersionDegraded(true);
            StatisticReporter.getInstance().reportException(e.toString());
        }
    }

    /**
     * 加载bundle包
     * @param contextWrapper
     * @param bundlePath
     * @param bundleType
     * @param manager
     * @return false 路径为空或加载过程出现异常
     */
    public static boolean loadBundleFile(Context contextWrapper, String bundlePath, String bundleType,
                                         ReactInstanceManager manager) {
        // Returns false for an empty path or any load failure, and true otherwise.
        try {
            if (TextUtils.isEmpty(bundlePath)) {
                return false;
            }
            // With RN_DEBUG set, no script is loaded here and the method still reports success.
            if (!isDebug) {
                CatalystInstance reactInstance = null;
                // A null manager or context leaves reactInstance null; the load call below then
                // throws, and the inner catch returns false.
                if (manager == null) {
                    Log.e("ReactNativeUtil", "manager is null!!");
                } else {
                    ReactContext context = manager.getCurrentReactContext();
                    if (context == null) {
                        Log.e("ReactNativeUtil", "context is null!!");
                    } else {
                        reactInstance = context.getCatalystInstance();
                    }
                }
                if ("bundleTypeAsset".equals(bundleType)) {
                    if (!bundlePath.startsWith("assets://")) {
                        bundlePath = "assets://" + bundlePath;
                    }
                    try {
                        //加载assets内置文件的方法
                        reactInstance
                                .loadScriptFromAssets(contextWrapper.getAssets(), bundlePath, false);
                    } catch (Exception e) {
                        e.printStackTrace();
                        return false;
                    }
                } else {
                    try {
                        // The path serves as both the file name and the source URL of the script.
                        reactInstance.loadScriptFromFile(bundlePath, bundlePath, false);
                    } catch (Exception e) {
                        e.printStackTrace();
                        return false;
                    }
                }
            }
         return true;
        } catch (Exception e) {
            LogUtil.w("loadBundleFile fail:" + e.getLocalizedMessage());
            return false;
        }
    }


    /**
     * Returns an empty Bundle when entity is null; otherwise every key is filled from the entity,
     * the arguments and the current device state.
     */
    public static Bundle buildBundleArguments(BundleEntity entity, String loadType,
                                              String bundleRouter, String url) {
        Bundle args = new Bundle();
        if (entity != null) {
            args.putString("bundleName", entity.bundleName);
            args.putString("bundleVersion", String.valueOf(entity.bundleConfig.getVersion()));
            args.putString("loadScene", loadType);
            args.putString("urlString", url);
            args.putString("bundleRouter", bundleRouter);
            args.putString("pkg", AppUtil.getAppContext().getPackageName());
            // Dark mode and status bar height are read from the application context at call time,
            // so they describe the device at launch.
            args.putInt("isDarkMode",
                    DarkModeUtil.isSystemDarkModeOn(AppUtil.getAppContext()) ? 1 : 0);
            args.putLong("statusBarHeight",
                    TranslucentBarUtil.getStatusBarHeight(AppUtil.getAppContext()));
            args.putString("appVersionCode",
                    String.valueOf(AppUtil.getAppVersionCode(AppUtil.getAppContext())));
            // Dev or debug environments map to stage, a test environment to development, and any
            // other to production; the dev/debug check runs first, so it wins if both hold.
            args.putString("env", EnvConfig.isDevEnv() || EnvConfig.isDebugEnv() ? "stage" :
                    (EnvConfig.isTestEnv() ? "development" : "production"));
        }
        return args;
    }
}
