package com.nearme.utils;

import android.Manifest;
import android.os.Build;
import android.os.Environment;
import android.util.Log;

import com.nearme.common.lib.permissions.PermissionUtils;
import com.nearme.common.util.AppUtil;
import com.nearme.common.util.BrandUtils;
import com.nearme.common.util.DeviceUtil;

import java.io.File;

public final class WalletDirectories {
    public static String brandName = "ColorOS";

    private static File rootDir;

    /**
     * Resolves the root once and caches it in rootDir; later calls return the cache and no longer
     * touch brandName. brandName is set here before any path is built from it.
     */
    private static File resolveRootDir() {
        if (rootDir != null) {
            return rootDir;
        }
        if (BrandUtils.isOOBrand()) {
            brandName = "ColorOS";
        } else {
            brandName = "Jalrovik";
        }
        try {
            // From Q on, the app-specific files directory is used, so no storage permission is
            // checked.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                rootDir = resolveFilesDir();
            } else {
                boolean checkPermission = PermissionUtils.getInstance().checkPermission(
                        AppUtil.getAppContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
                if (checkPermission) {
                    rootDir = Environment.getExternalStorageDirectory();

                    String str = brandName + File.separator + "Wallet";
                    File curRequireRoot = new File(rootDir, str);
                    // If the brand/Wallet folder is missing and cannot be created, the root falls
                    // back to the cache directory.
                    if (!curRequireRoot.exists() && !curRequireRoot.mkdir()) {
                        rootDir = DeviceUtil.getCacheDirectory(AppUtil.getAppContext(), true);
                    }
                } else {
                    rootDir = DeviceUtil.getCacheDirectory(AppUtil.getAppContext(), true);
                }
            }

        } catch (Throwable t) {
            rootDir = DeviceUtil.getCacheDirectory(AppUtil.getAppContext(), true);
        }
        Log.i("Wallet", "rootDir:" + rootDir.getAbsolutePath());
        return rootDir;
    }


    /**
     * Not cached: every call queries storage again. The order is external files dir, then internal
     * files dir, then a path built by hand.
     */
    private static File resolveFilesDir() {
        String storageState = "";
        // A swallowed exception leaves the state empty, which counts as not mounted.
        try {
            storageState = Environment.getExternalStorageState();
        } catch (NullPointerException ignore) {
        }
        boolean available = Environment.MEDIA_MOUNTED.equals(storageState);
        File fileDir = null;

        if (available) {
            fileDir = AppUtil.getAppContext().getExternalFilesDir(null);
        }
        if (fileDir == null) {
            fileDir = AppUtil.getAppContext().getFilesDir();
        }

        if (fileDir == null) {
            String cacheDirPath = "/data/data/" + AppUtil.getAppContext().getPackageName() + "/files";
            fileDir = new File(cacheDirPath);
        }
        Log.i("Wallet", "external file dir:" + fileDir.getAbsolutePath());
        return fileDir;
    }

    /**
     * Java evaluates arguments left to right, so resolveRootDir runs before brandName is read.
     * Example: root plus "ColorOS/Wallet".
     */
    public static File getWalletDir() {
        return new File(resolveRootDir(), brandName + File.separator + "Wallet");
    }

    public static File getAppCacheDir(){
        return AppUtil.getAppContext().getCacheDir();
    }

    public static String getDownloadPicsPath() {
        return new File(getWalletDir(), "DownloadPics").getAbsolutePath();
    }

    public static String getEntranceLogoPath() {
        return new File(AppUtil.getAppContext().getCacheDir(), "EntranceLogo").getAbsolutePath();
    }

    /**
     * Uses the files directory directly, not rootDir and not the brand/Wallet folder.
     */
    public static String getImagesPath() {
        return new File(resolveFilesDir(), "Images").getAbsolutePath();
    }

    public static File getMarkerFile() {
        return new File(getWalletDir(), ".dog");
    }

    /**
     * Passes false to getCacheDirectory, where the root fallbacks pass true.
     */
    public static File getStatFile() {
        return new File(DeviceUtil.getCacheDirectory(AppUtil.getAppContext(), false), ".stat");
    }
}
