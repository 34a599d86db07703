/*
 * Backs up and restores the local account database in two ways: an encrypted JSON copy of all
 * account and login rows kept in a file on external storage, and an OTA copy of the database file
 * pulled through DataSharedHelper's content provider into the app's database directory. backup()
 * reads rows through NewDBHandlerHelper, encrypts them with the device serial number and writes
 * the file. restore() picks a source on a worker thread: it first moves a backup left at an older
 * location, then reads the file if present, and otherwise falls back to the OTA copy. A
 * restore-status value in UCSPHelper keeps the OTA copy from completing twice. The class also runs
 * SQL scripts bundled as class resources.
 */
package com.platform.usercenter.support.db;

import android.content.ContentResolver;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Environment;
import android.provider.Settings;
import android.text.TextUtils;

import com.heytap.browser.datamigration.sdk.DataSharedHelper;
import com.platform.usercenter.app.UCRuntimeEnvironment;
import com.platform.usercenter.common.helper.ApkInfoHelper;
import com.platform.usercenter.common.lib.BaseApp;
import com.platform.usercenter.common.lib.utils.BackgroundExecutor;
import com.platform.usercenter.common.lib.utils.Closeables;
import com.platform.usercenter.common.lib.utils.Lists;
import com.platform.usercenter.common.lib.utils.UCLogUtil;
import com.platform.usercenter.common.lib.utils.Utilities;
import com.platform.usercenter.common.util.FileUtils;
import com.platform.usercenter.common.util.UCDeviceInfoUtil;
import com.platform.usercenter.heytap.UCHeyTapCommonProvider;
import com.platform.usercenter.support.BroadcastHelper;
import com.platform.usercenter.support.permissions.PermissionsManager;
import com.platform.usercenter.support.security.MyCoder;
import com.platform.usercenter.support.sp.UCSPHelper;
import com.platform.usercenter.support.webview.MoveFileThread;
import com.platform.usercenter.utils.JsonUtils;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

/**
 * Reached through getInstance(), which hands out the Holder instance; the methods work only on
 * static paths and flags.
 */
public class DBBackUpAndRestorHelper {
    private static final String BACKUP_FILE = ".backup";
    private static final File OLD_BACKUP_PATH = new File(
            Environment.getExternalStorageDirectory() + "/" + UCHeyTapCommonProvider.getBrandGreenUppercase() + "UserCenter/" + BACKUP_FILE, BACKUP_FILE);
    private static DBBackUpAndRestorHelper instance;
    private static final File COLOROS_BACKUP_PATH = new File(
            MoveFileThread.COLOROS_USERCENTER_FORMAT_PATH + "/" + BACKUP_FILE, BACKUP_FILE);
    private static final File HTOS_BACKUP_PATH = new File(
            MoveFileThread.HTOS_USERCENTER_FORMAT_PATH + "/" + BACKUP_FILE, BACKUP_FILE);
    private static final String OTA_BACKUP_FILE_NAME = "usercenter.db";
    /**
     * Passed to DataSharedHelper as both its local and remote debug flag before each OTA restore.
     */
    private static boolean sEnableDebug = false;

    /**
     * Restore status kept in UCSPHelper: 0 means no OTA copy has been written yet, 1 means the
     * database copy was written, and 2 means a copy is in progress. restoreFromOTA only proceeds
     * from 0, and copyOTADataBase moves 2 to 1 on success or back to 0 on failure.
     */
    private static final int SP_UNRESTORE = 0;
    private static final int SP_ALREADY_RESTORE = 1;
    private static final int SP_RESOTRING = 2;
    private static final String TAG = "DBBackUpAndRestorHelper";

    public static DBBackUpAndRestorHelper getInstance() {
        return Holder.instance;
    }

    /**
     * Returns true only when the find-phone package is installed and the secure setting
     * "findmyphone_switch" reads exactly 1; a missing setting is caught and counts as false.
     */
    public static boolean isFindPhoneOpen(Context context) {
        boolean hasAPK = ApkInfoHelper.hasAPK(context, "com.coloros.findmyphone");
        boolean result = false;
        if (hasAPK) {
            try {
                result = Settings.Secure.getInt(context.getContentResolver(),
                        "findmyphone_switch") == 1;
            } catch (Settings.SettingNotFoundException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    private File getOTAServiceBackupFile() {
        return BaseApp.mContext.getDatabasePath(OTA_BACKUP_FILE_NAME);
    }

    private void makeSureBackupFileExist() {
        FileUtils.makeSureFileExist(HTOS_BACKUP_PATH);
    }

    private void makeSureOldBackupFileExist() {
        FileUtils.makeSureFileExist(COLOROS_BACKUP_PATH);
    }

    public boolean isOldPackage() {
        return BaseApp.mContext.getPackageName().
                equals(UCHeyTapCommonProvider.getUCPackageName());
    }

    /**
     * 清空备份文件
     */
    public void clearBackup() {
        // Deletion runs on a worker thread, so the files may still exist when clearBackup returns;
        // use clearBackupInCurThread when the caller needs them gone before continuing.
        BackgroundExecutor.runOnWorkThread(new Runnable() {
            @Override
            public void run() {
                Utilities.checkNotOnMainThread();
                // Targets the directory that holds the COLOROS_BACKUP_PATH file, not only that
                // file.
                FileUtils.makeSureFileDelete(MoveFileThread.COLOROS_USERCENTER_FORMAT_PATH);
                FileUtils.makeSureFileDelete(HTOS_BACKUP_PATH);
            }
        });
    }

    /**
     * Same deletions as clearBackup, but synchronous; it must be called off the main thread, as
     * checkNotOnMainThread enforces.
     */
    public void clearBackupInCurThread() {
        Utilities.checkNotOnMainThread();
        FileUtils.makeSureFileDelete(MoveFileThread.COLOROS_USERCENTER_FORMAT_PATH);
        FileUtils.makeSureFileDelete(HTOS_BACKUP_PATH);
    }

    /**
     * When sIsExp is set, no file is written because restore relies only on the OTA copy in that
     * mode. Otherwise this must run off the main thread, and any exception during read, encrypt or
     * write is swallowed, so a failed backup is silent.
     */
    public void backup() {
        if (UCRuntimeEnvironment.sIsExp) {
            //ota方式不用备份文件了
            return;
        }
        Utilities.checkNotOnMainThread();

        makeSureBackupFileExist();

        try {
            BackupAndRestore.BackUpEntity backUpEntity = readDB();
            String backupJson;
            // Skips writing when readDB yields nothing serializable, so an existing backup is
            // never overwritten with an empty string; the assignment inside the condition keeps
            // the JSON for the encrypt step.
            if (backUpEntity != null && !TextUtils.isEmpty(backupJson = JsonUtils.toJson(backUpEntity))) {
                // SN号加密
                String encryptStr = MyCoder.encryptPwd(UCDeviceInfoUtil.getSerialNum(),
                        backupJson);
                FileUtils.saveToFile(HTOS_BACKUP_PATH, new ByteArrayInputStream(encryptStr.getBytes()));
                // Running under the UC package name also writes a second copy at
                // COLOROS_BACKUP_PATH, which checkToMoveFile looks at when the HTOS copy is
                // absent.
                if (isOldPackage()) {
                    makeSureOldBackupFileExist();
                    FileUtils.saveToFile(COLOROS_BACKUP_PATH, new ByteArrayInputStream(encryptStr.getBytes()));
                }
            }
        } catch (Exception ignored) {
        }
    }

    /** 读数据库，得到数据对象 */
    private BackupAndRestore.BackUpEntity readDB() {
        BackupAndRestore.BackUpEntity backUpEntity = new BackupAndRestore.BackUpEntity();
        backUpEntity.accountEntities = NewDBHandlerHelper.queryAllAccount();
        backUpEntity.loginEntities = NewDBHandlerHelper.queryAllLoginApp();
        return backUpEntity;
    }

    /**
     * The db handle is used later on a worker thread, so the caller must keep it open until the
     * restore finishes. Every path returns at once, and the actual restore always runs in the
     * background.
     */
    public void restore(final SQLiteDatabase db) {
        if (BaseApp.mContext == null) {
            UCLogUtil.w(TAG, " restore Context is null");
            return;
        }
        if (UCRuntimeEnvironment.sIsExp) {
            //ota方式恢复放到线程池中
            BackgroundExecutor.runOnWorkThread(new Runnable() {
                @Override
                public void run() {
                    restoreFromOTA();
                }
            });
            return;
        }
        // Without storage read permission the backup file cannot be read, so only the OTA copy is
        // tried. The logout broadcasts go out right away on the calling thread, before that copy
        // has been attempted.
        if (!PermissionsManager.getInstance().hasPermission(BaseApp.mContext, "android.permission.READ_EXTERNAL_STORAGE")) {
            UCLogUtil.d(BACKUP_FILE, "READ_EXTERNAL_STORAGE = ");
            //无读取sd卡权限，另开线程从ota恢复
            BackgroundExecutor.runOnWorkThread(new Runnable() {
                @Override
                public void run() {
                    restoreFromOTA();
                }
            });
            BroadcastHelper.sendLogoutBroadcast(BaseApp.mContext);
            BroadcastHelper.SendOldLogoutActionToPkg(BaseApp.mContext);
            return;
        }
        BackgroundExecutor.runOnWorkThread(new Runnable() {
            @Override
            public void run() {
                // Runs first so that a backup still sitting at an older location is moved to
                // HTOS_BACKUP_PATH before the existence check below.
                checkToMoveFile();
                String restoreFilePath = HTOS_BACKUP_PATH.getAbsolutePath();
                File restoreFile = new File(restoreFilePath);
                if (restoreFile.exists()) {
                    restoreFromFile(db, restoreFilePath);
                } else {
                    restoreFromOTA();
                }
            }
        });
    }

    /**
     * Reads the encrypted text, decrypts it with the device serial, parses it into a BackUpEntity
     * and writes its records into db via BackupAndRestore.restoreRecord. An empty file does
     * nothing, and any failure in decrypt or parse is printed and dropped.
     */
    private void restoreFromFile(SQLiteDatabase db, String restoreFilePath) {
        try {
            String encryStr = FileUtils.readStringFromFile(restoreFilePath);
            UCLogUtil.d(BACKUP_FILE, "encryt = " + encryStr);
            if (!TextUtils.isEmpty(encryStr)) {
                // SN号解密
                String restoreStr = MyCoder.decrypt(UCDeviceInfoUtil.getSerialNum(),
                        encryStr);
                UCLogUtil.d(BACKUP_FILE, "restoreStr length = " + (restoreStr == null ? 0 : restoreStr.length()));
                BackupAndRestore.BackUpEntity backUpEntity = BackupAndRestore.BackUpEntity.fromJson(restoreStr);
                if (backUpEntity != null) {
                    new BackupAndRestore().restoreRecord(db, 0, backUpEntity);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 通过contentprovider读取备份的文件
     * 需要注意的地方：
     * 1、这里不需要重复恢复；
     * 2、每次恢复完成以后需要 destory一下。
     */
    public void restoreFromOTA() {
        // The restore status guards each step so the copy completes at most once: any value but 0
        // returns immediately, and a status of 2 found just before copying also returns. destroy()
        // is reached on every path that neither returns early nor throws past the inner catches;
        // Throwable is caught so nothing escapes to the worker thread.
        try {
            DataSharedHelper.getInstance().setDebug(sEnableDebug);
            int restoreStatus = UCSPHelper.getRestoreAccountStatus(BaseApp.mContext);
            if (restoreStatus != SP_UNRESTORE) {
                return;
            }
            UCLogUtil.w(TAG, "restore sp status = " + restoreStatus);

            DataSharedHelper.getInstance().setRemoteDebug(BaseApp.mContext, sEnableDebug);
            if (DataSharedHelper.getInstance().isFileExists(BaseApp.mContext, DBBackUpAndRestorHelper.OTA_BACKUP_FILE_NAME)) {
                //从外部把数据库读进去。
                Uri uri = DataSharedHelper.getInstance().getFilePath(BaseApp.mContext, DBBackUpAndRestorHelper.OTA_BACKUP_FILE_NAME);
                ContentResolver contentResolver = BaseApp.mContext.getContentResolver();
                if (uri != null && contentResolver != null) {
                    try {
                        if (UCSPHelper.getRestoreAccountStatus(BaseApp.mContext) == SP_RESOTRING) {
                            return;
                        }
                        // Set before opening the stream so that a second caller seeing 2 backs
                        // off; copyOTADataBase later replaces it with 1 or 0.
                        UCSPHelper.setRestoreAccountStatus(BaseApp.mContext, SP_RESOTRING);
                        InputStream ins = contentResolver.openInputStream(uri);
                        boolean result = FileUtils.makeSureDirectoryExists(getOTAServiceBackupFile().getParent());
                        UCLogUtil.w(TAG, "copy file create result = " + result);
                        this.copyOTADataBase(BaseApp.mContext, ins, getOTAServiceBackupFile().getParent());
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    } catch (SecurityException e) {
                        UCLogUtil.e(TAG, e);
                    }
                } else {
                    UCLogUtil.w(TAG, "read file, but uri is null");
                }
            } else {
                UCLogUtil.w(TAG, "database restore file can`t found ");
            }
            DataSharedHelper.getInstance().destroy(BaseApp.mContext);
        }catch (Throwable e){
            e.printStackTrace();
        }
    }

    /**
     * Deletes any existing usercenter.db in filePath, recreates it and streams fis into it. The
     * write result decides the stored status; for example, a failed write stores 0, so the next
     * restoreFromOTA tries again.
     */
    private static void copyOTADataBase(Context context, InputStream fis, String filePath) {
        File file = new File(filePath, DBBackUpAndRestorHelper.OTA_BACKUP_FILE_NAME);
        file.delete();
        FileUtils.makeSureFileExist(file.getPath());
        boolean result = FileUtils.writeToFile(fis, file.getPath());
        UCSPHelper.setRestoreAccountStatus(context, result
                ? SP_ALREADY_RESTORE : SP_UNRESTORE);
        UCLogUtil.w(TAG, "database restore result " + (result ? "success" : "fail"));
    }

    /**
     * 检查备份文件存在位置
     */
    public void checkToMoveFile() {
        if (!checkNewFileAvail()) {
            if (COLOROS_BACKUP_PATH.exists()) {//.backup在原始位置
                //copy file
                makeSureBackupFileExist();
                new MoveFileThread(BaseApp.mContext,
                        new File(MoveFileThread.COLOROS_USERCENTER_FORMAT_PATH + "/" + BACKUP_FILE))
                        .run();
            } else if (OLD_BACKUP_PATH.exists()) {//.backup在老版本位置
                //copy file
                makeSureBackupFileExist();
                new MoveFileThread(BaseApp.mContext,
                        new File(MoveFileThread.OLD_USERCENTER_FORMAT_PATH + "/" + BACKUP_FILE))
                        .run();
            }

        }
    }

    /**
     * Deletes the HTOS backup only when its text contains both "accountEntities" and "authToken"
     * as plain substrings. Any other contents, a missing file or a read error leave the file
     * alone.
     */
    public void deleteOldData() {
        try {
            if (!HTOS_BACKUP_PATH.exists()) {
                return;
            }
            String old = FileUtils.readStringFromFile(HTOS_BACKUP_PATH.getAbsolutePath());
            UCLogUtil.d(BACKUP_FILE, "old length = " + (old == null ? 0 : old.length()));
            if (!TextUtils.isEmpty(old) && old.contains("accountEntities") && old.contains("authToken")) {
                FileUtils.makeSureFileDelete(HTOS_BACKUP_PATH);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean checkNewFileAvail() {
        return HTOS_BACKUP_PATH != null && HTOS_BACKUP_PATH.exists();
    }

    /**
     * 从resource文件中解析sql语句并执行
     */
    public void executeSqlFromResource(final SQLiteDatabase db, final String resName) {
        // Posted to the work handler, so this returns before the SQL is applied. The statements
        // run in one transaction; a failing statement is logged and skipped, and the transaction
        // is still marked successful, so the rest commit.
        BackgroundExecutor.runOnWorkHandler(new Runnable() {

            @Override
            public void run() {
                Utilities.checkNotOnMainThread();
                List<String> sqls = null;
                try {
                    sqls = loadSqlFromResource(resName);
                } catch (IOException e) {
                    UCLogUtil.e("", "load sql from assert failed!");
                }
                // A missing resource (null) and an IO failure both end here without touching db.
                if (Utilities.isNullOrEmpty(sqls)) {
                    return;
                }
                db.beginTransaction();
                try {
                    for (String sql : sqls) {
                        try {
                            db.execSQL(sql);
                        } catch (Exception e) {
                            UCLogUtil.e("execSQL sql from assert failed!");
                        }
                    }
                    db.setTransactionSuccessful();
                } finally {
                    db.endTransaction();
                }
            }
        });
    }

    /**
     * 读取resource中的sql语句
     */
    private List<String> loadSqlFromResource(String resourceName) throws IOException {
        // Per Class.getResourceAsStream, the name is resolved relative to this class's package
        // unless it starts with "/"; null means not found.
        InputStream is = DBBackUpAndRestorHelper.class.getResourceAsStream(resourceName);
        if (is == null)
            return null;
        try {
            // Splits on every ";", trims each piece, drops blanks and re-adds the ";" to what
            // remains: "CREATE TABLE t(a);\n\nINSERT INTO t VALUES(1);\n" gives "CREATE TABLE
            // t(a);" and "INSERT INTO t VALUES(1);".
            String[] sqls = FileUtils.convertStreamToString(is).split(";");
            List<String> sqlList = Lists.newArrayList();
            for (String str : sqls) {
                str = str != null ? str.trim() : str;
                if (!TextUtils.isEmpty(str)) {
                    sqlList.add(str + ";");
                }
            }
            return sqlList;
        } finally {
            // Closes the stream whether the read succeeded or threw.
            Closeables.close(is, true);
        }
    }

    /**
     * The singleton is built when Holder is first initialized, which happens on the first
     * getInstance() call, so creation is lazy and JVM class initialization makes it happen once.
     */
    static class Holder {
        private static DBBackUpAndRestorHelper instance = new DBBackUpAndRestorHelper();

        private Holder() {}
    }
}
