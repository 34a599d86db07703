/*
 * Singleton entry point for checking for and downloading an app update. Construction gathers
 * device and version details into an UpgradeRequest and publishes them as statistics extras. It
 * also wipes stored download state when the running version already matches the saved one.
 * startCheck runs an UpgradeTask in the background, and the task's callback saves a new version's
 * details to UpgradePrefs and notifies upgradeCallback. startDownload and pauseDownload then drive
 * UpgradeDownloadService. The public callback fields are read only when events fire, so they
 * should be set before starting a check or download.
 */
package com.heytap.upgrade;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.text.TextUtils;

import com.heytap.upgrade.handler.RetryHandler;
import com.heytap.upgrade.download.UpgradeTask;
import com.heytap.upgrade.exception.UpgradeException;
import com.heytap.upgrade.log.LogFacade;
import com.heytap.upgrade.model.UpgradeInfo;
import com.heytap.upgrade.model.UpgradeRequest;
import com.heytap.upgrade.service.UpgradeDownloadService;
import com.heytap.upgrade.stats.StatsCollector;
import com.heytap.upgrade.stats.StatsKeys;
import com.heytap.upgrade.stats.StatsReporter;
import com.heytap.upgrade.util.CommonUtils;
import com.heytap.upgrade.util.DebugConfig;
import com.heytap.upgrade.util.DebugLog;
import com.heytap.upgrade.util.RomBrand;
import com.heytap.upgrade.util.UpgradePrefs;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 *
 * 升级服务
 */

public class UpgradeManager {
    private static final String TAG = "upgrade";

    /**
     * The most recent check task; each startCheck replaces it without cancelling the previous one.
     */
    UpgradeTask checkTask;

    /**
     * Always the application context, so the singleton does not keep an Activity alive.
     */
    Context context;

    /**
     * Request describing this device and app, filled by the constructor and setOpenId and handed
     * to every check task.
     */
    UpgradeRequest deviceInfo = new UpgradeRequest();
    /**
     * 自检类型
     */
    public int checkType;
    /**
     * 升级回调
     */
    public UpgradeCheckCallback upgradeCallback;
    /**
     * 升级回调
     */
    public UpgradeListener upgradeListener;

    /**
     * Directory given to the last startCheck; stays null until a check is started with a non-null
     * directory.
     */
    public File installRootDir;
    /**
     * 自检返回数据信息
     */
    public UpgradeInfo upgradeInfo;

    /**
     * Runs once, from getInstance. Each lookup is best effort: a failed one leaves its field
     * unset, and the statistics extras are published at the end in any case.
     */
    private UpgradeManager(Context context) {

        this.context = context.getApplicationContext();

        // Initialised with the application context ahead of the CommonUtils lookups below.
        CommonUtils.init(this.context);
        // Rebinds the parameter so the rest of the constructor also uses the application context.
        context=this.context;
        try {
            String productCode = CommonUtils.getProductCode(context);
            deviceInfo.productCode = productCode;

            // The package lookup is attempted twice; if both attempts fail, preVersionCode stays
            // unset and construction continues.
            try {
                PackageManager pm = context.getPackageManager();
                if (pm != null) {
                    PackageInfo packageInfo = pm.getPackageInfo(CommonUtils.getPackageName(context), 0);
                    deviceInfo.preVersionCode = String.valueOf(packageInfo.versionCode);
                }
            } catch (Throwable t1) {
                try {
                    PackageManager pm = context.getPackageManager();
                    if (pm != null) {
                        PackageInfo packageInfo = pm.getPackageInfo(CommonUtils.getPackageName(context), 0);
                        deviceInfo.preVersionCode = String.valueOf(packageInfo.versionCode);
                    }
                } catch (Throwable t2) {
                    t2.printStackTrace();
                }
            }
            //Android 平台
            deviceInfo.platform = String.valueOf(Build.VERSION.SDK_INT);
            // 系统版本号
            deviceInfo.romVersion = Build.VERSION.RELEASE;
            // 设备名
            deviceInfo.mobileName = Build.MODEL;
            // The brand is stored lower-cased, and only when non-empty; otherwise it stays unset.
            String brand = RomBrand.getRomBrand(context);
            if (!TextUtils.isEmpty(brand)) {
                deviceInfo.brand = brand.toLowerCase();
            }

            deviceInfo.region = CommonUtils.getRegion(this.context);
            //判断是否升级完成，需要清除的标记
            int versionCode = UpgradePrefs.getVersionCode(context);
            // This lookup sits outside the inner try, so a NameNotFoundException here skips the
            // cleanup and is caught by the outer handler.
            int versionCodeCurr = context.getPackageManager().getPackageInfo(CommonUtils.getPackageName(context), 0).versionCode;
            if (versionCode == versionCodeCurr) {

                UpgradePrefs.removeDownloadProgress(context);
                UpgradePrefs.removeDownloadFileSize(context);
                UpgradePrefs.remove(context, CommonUtils.getPackageName(context) + ".new.version.code"); //新版本版本
                UpgradePrefs.removeDownloadStatus(context);
                UpgradePrefs.remove( context, CommonUtils.getPackageName(context) + ".new.upgrade.filemd5");
                UpgradePrefs.remove(context, CommonUtils.getPackageName(context) + ".new.upgrade.apk.file.size");
                UpgradePrefs.remove( context, CommonUtils.getPackageName(context) + ".new.upgrade.patch.file.url");
                UpgradePrefs.remove( context, CommonUtils.getPackageName(context) + ".new.upgrade.patch.file.size");
                UpgradePrefs.remove( context, CommonUtils.getPackageName(context) + ".new.upgrade.patch.filemd5");
                File file = new File(CommonUtils.getApkFilePath(context));
                if (file.exists()) {
                    file.delete();
                }
                file = new File( CommonUtils.getPatchFilePath(context));
                if (file.exists()) {
                    file.delete();
                }
                file = new File(CommonUtils.getTmpFilePath(context));
                if (file.exists()) {
                    file.delete();
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Runs even after a failed lookup, publishing whichever fields were filled.
        updateExtrsByDeviceInfo(deviceInfo);
    }

    /**
     * Stores the open id and its key on the request used by later checks; only a non-empty id is
     * added to the statistics extras.
     */
    public final void setOpenId(String openId,String openKey) {
        deviceInfo.openId=openId;
        deviceInfo.openIdSecret=openKey;
        if(!TextUtils.isEmpty(openId)){
            StatsCollector.addExtra("openId",openId);
        }
    }

    /**
     * volatile so the double-checked locking in getInstance hands other threads a fully
     * constructed instance.
     */
    private static volatile UpgradeManager instance = null;

    /**
     * Passed as is to every check task.
     */
    private IdProvider idProvider;

    /**
     * 打印信息,启动debug模式，打印调试信息
     * @param showLog 是否阔以打印日志
     * @param level 打印日志等级
     */
    public static void setLogConfig(boolean showLog, int level){
        DebugConfig.enabled = showLog;
        DebugConfig.level = level;
    }
    /**
     * Only the first call's context is used; later calls return the same instance whatever context
     * they pass.
     */
    public static UpgradeManager getInstance(Context context) {
        if (instance == null) {
            synchronized (UpgradeManager.class) {
                if (instance == null) {
                    instance = new UpgradeManager(context);
                }
            }
        }
        return instance;
    }

    /**
     * 检测更新
     * @param type 自检类型
     * @param installRootDir 包根路径
     */
    public final void startCheck(final int type, File installRootDir) {

        LogFacade.warn(TAG, "checkUpgrade type : " + type + " info : " + deviceInfo);
        // A null directory ends the call silently: no task is started and upgradeCallback is not
        // notified.
        if (installRootDir == null) {
            LogFacade.warn(TAG, "error : installRootDirFile is null");
            return;
        }
       StatsCollector.addExtra(StatsKeys.UpgradeKeys.ugTypeKey,String.valueOf(type));

        this.installRootDir = installRootDir;
        String s = installRootDir.getAbsolutePath();
        // The result of mkdirs is not checked; the absolute path is saved under the package name
        // plus ".upgrade.app.dir" either way.
        if (!installRootDir.exists()) {
            installRootDir.mkdirs();
        }

        UpgradePrefs.saveString( context, CommonUtils.getPackageName(context) + ".upgrade.app.dir", s);
        DebugConfig.packageName=CommonUtils.getPackageName(context);
        DebugLog.logDebug("packageName:"+DebugConfig.packageName);
        // The callbacks read this field when they fire, so if a second check starts before the
        // first finishes, both report the later type.
        checkType = type;
        // 进行更新检测
        checkTask = new UpgradeTask(context, deviceInfo, new UpgradeTask.UpgradeCallback() {

            @Override
            public void onStart() {
                LogFacade.warn(TAG, "onCheckStart : " + deviceInfo);
                // The check statistic is reported before the caller is notified.
                StatsCollector.report(StatsKeys.UpgradeKeys.upgradeCheckKey);
                if (upgradeCallback != null) {
                    upgradeCallback.onCheckStart();
                }
            }

            @Override
            public void onError(UpgradeException exception) {

                // The exception text becomes the remark of the result statistic; upgradeCallback
                // is then told only that the check failed, with no details.
                LogFacade.warn(TAG, "onCheckError : " + exception.toString());
                Map<String, String> map = new HashMap<>();
                map.put(StatsKeys.UpgradeKeys.remarkKey, exception.toString());
                StatsCollector.report(StatsKeys.categoryId, StatsKeys.UpgradeKeys.upgradeResultKey, map);
                if (upgradeCallback != null) {


                    upgradeCallback.onCheckError();
                }
            }

            // There are three outcomes. A usable new version is saved and reported as true with
            // its info. A new version without a usable download is reported as false. No new
            // version clears the saved state and reports false.
            @Override
            public void onResult(boolean isNewVersion, UpgradeInfo info) {
                // The full info is logged only when debug logging is enabled.
                if (DebugConfig.enabled) {
                    LogFacade.warn(TAG, "onCheckUpgradeComplete : " + isNewVersion + " info : " + info);
                } else {
                    LogFacade.warn(TAG, "onCheckUpgradeComplete : " + isNewVersion);
                }
                if(info != null){
                    StatsCollector.addExtrasIfPresent(info.toStatMap());
                }
                Map<String, String> map = new HashMap<>();
                map.put(StatsKeys.UpgradeKeys.needUgKey, String.valueOf(isNewVersion));
                StatsCollector.report(StatsKeys.categoryId,
                        StatsKeys.UpgradeKeys.upgradeVersionKey, map);

                if (isNewVersion) {
                    // Set for any new version, even one then reported as unusable; left unchanged
                    // when no new version is found.
                    upgradeInfo = info;
                    // Download state is persisted only when the server provides an apk URL and
                    // upgradeFlag is not 1; otherwise the check completes as having no usable update.
                    if (info != null && info.upgradeFlag != 1 && !TextUtils.isEmpty(info.apkUrl)) {
                        // A saved version code that differs means the leftovers belong to another
                        // version, so the old APK, patch and temporary files and the stored state
                        // are discarded before this one is saved. Example: saved 120 with server
                        // 121 discards them; saved 121 keeps them.
                        int saveversionCode = UpgradePrefs.getVersionCode(context);
                        if (saveversionCode != info.versionCode) {
                            File file = new File(CommonUtils.getApkFilePath(context));
                            if (file.exists()) {
                                file.delete();
                            }

                            file = new File( CommonUtils.getPatchFilePath(context));
                            if (file.exists()) {
                                file.delete();
                            }
                            file = new File(CommonUtils.getTmpFilePath(context));
                            if (file.exists()) {
                                file.delete();
                            }
                            // 清理升级状态
                            UpgradePrefs.clearUpgradeState(context);
                        }


                        // 存储升级共用参数
                        Context ctx = context;
                        // Each field is saved under the package name plus a fixed suffix. The
                        // version name and URL are saved only when non-empty, so an empty value
                        // leaves whatever was stored before. A missing comment is saved as an
                        // empty string.
                        UpgradeInfo rspBean = info;
                        if (rspBean != null) {
                            int upgradeFlag = rspBean.upgradeFlag;
                            UpgradePrefs.saveInt(ctx, CommonUtils.getPackageName(ctx) + ".new.upgrade.flag", upgradeFlag);
                            int versionCode = rspBean.versionCode;
                            UpgradePrefs.saveInt( ctx, CommonUtils.getPackageName(ctx) + ".new.version.code", versionCode); //新版本版本号
                            String versionName = rspBean.versionName;
                            if (!TextUtils.isEmpty(versionName)) {
                                UpgradePrefs.saveString( ctx, CommonUtils.getPackageName(ctx) + ".new.version.name", versionName);   //新版本名
                            }
                            String apkUrl = rspBean.apkUrl;
                            if (!TextUtils.isEmpty(apkUrl)) {
                                UpgradePrefs.saveString(ctx, CommonUtils.getPackageName(ctx) + ".new.download.url", apkUrl); //新下载地址（全量下载地址）
                            }
                            String upgradeComment = rspBean.upgradeComment;
                            if (TextUtils.isEmpty(upgradeComment)) {
                                upgradeComment = "";
                            }
                            UpgradePrefs.saveString(ctx, CommonUtils.getPackageName(ctx) + ".new.upgrade.comment", upgradeComment);  //新版本升级说明

                            // MD5s, sizes and the patch URL are saved exactly as received, even
                            // when empty.
                            String apkFileMD5 = rspBean.apkFileMD5;
                            UpgradePrefs.saveString( ctx, CommonUtils.getPackageName(ctx) + ".new.upgrade.filemd5", apkFileMD5); //新覆盖安装包md5
                            long patchSize = rspBean.patchSize;
                            UpgradePrefs.saveLong( ctx, CommonUtils.getPackageName(ctx) + ".new.upgrade.patch.file.size", patchSize);
                            long apkFileSize = rspBean.apkFileSize;
                            UpgradePrefs.saveLong(ctx, CommonUtils.getPackageName(ctx) + ".new.upgrade.apk.file.size", apkFileSize); //覆盖安装包大小
                            String patchUrl = rspBean.patchUrl;
                            UpgradePrefs.saveString(ctx, CommonUtils.getPackageName(ctx) + ".new.upgrade.patch.file.url", patchUrl); //增量包下载地址
                            String patchMD5 = rspBean.patchMD5;
                            UpgradePrefs.saveString( ctx, CommonUtils.getPackageName(ctx) + ".new.upgrade.patch.filemd5", patchMD5);
                        }
                        if (upgradeCallback != null) {
                            upgradeCallback.onCheckComplete(checkType, true, info);
                        }
                        // Returns so the false outcome below is not sent as well.
                        return;
                    }
                    // Reached when the new version's info is null, has upgradeFlag 1 or lacks an
                    // apk URL; nothing is saved or cleaned for it.
                    if (upgradeCallback != null) {
                        upgradeCallback.onCheckComplete(checkType, false, null);
                    }

                } else {
                    // 清理升级状态
                    UpgradePrefs.clearUpgradeState(context);
                    if (upgradeCallback != null) {
                        upgradeCallback.onCheckComplete(checkType, false, null);
                    }
                }
            }

        }, new RetryHandler(), idProvider); // 为任务设定错误处理策略
        // From API 11, plain execute() runs tasks one at a time on a shared serial executor, so
        // the thread pool executor lets the check run alongside other AsyncTasks.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            checkTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            checkTask.execute();
        }
    }
    /**
     * Fails with code 21 only when both hasNetwork and isWifiConnected are false; otherwise it
     * starts the download service and returns true.
     */
    public final boolean startDownload() {

        if (!CommonUtils.hasNetwork(context)  && !CommonUtils.isWifiConnected() ) {
            if (upgradeListener != null) {
                upgradeListener.onDownloadFail(21);
            }
            return false;
        }
        UpgradeDownloadService.start(context);
        return true;
    }

    /**
     * Pauses the service, then re-delivers the last checked upgradeInfo to the listener; that
     * value is null if no check has found a new version yet.
     */
    public final void pauseDownload() {
        UpgradeDownloadService.pause(context);
        if (upgradeListener != null) {
            upgradeListener.onUpgradeInfo(upgradeInfo);
        }
    }

    /**
     * Static, so it can be queried without the singleton; it only asks the service whether it is
     * running.
     */
    public static boolean isDownloading() {
        return UpgradeDownloadService.isRunning();
    }

    /**
     * Copies the request fields into statistics extras under snake_case keys; fields never filled
     * go in as null values.
     */
    private void updateExtrsByDeviceInfo(UpgradeRequest deviceInfo) {
        Map<String, String> params = new HashMap<>();
        params.put("product_code", deviceInfo.productCode);
        params.put("pre_version_code", deviceInfo.preVersionCode);
        params.put("platform", deviceInfo.platform);
        params.put("system_type", deviceInfo.systemType);
        params.put("rom_version", deviceInfo.romVersion);
        params.put("mobile_name", deviceInfo.mobileName);
        params.put("brand", deviceInfo.brand);
        params.put("region", deviceInfo.region);
        StatsCollector.addExtras(params);
    }

    /** The id of the notification card a check's result is shown on, sent with the statistics. */
    public final void setPatchCardId(String cardId) {
        StatsCollector.addExtra("card_id", cardId);
    }

    /**
     * Returns the application label resolved through the package manager, converted to a String.
     */
    public final String getAppName() {
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }

    public final int getVersionCode() {
        int code = 0;
        try {
            code = Integer.parseInt(UpgradePrefs.getDownloadProgress(context.getApplicationContext()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return code;
    }

    /**
     * Only passes the current upgradeInfo and the given path to StatsReporter.report.
     */
    public final void applyPatch(final String patchPath) {
        StatsReporter.report(context,upgradeInfo,patchPath);
    }
}
