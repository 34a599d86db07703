/*
 * Removes what an unfinished install left behind and installs a downloaded apk. It tries a
 * package-session install first and falls back to the system installer screen when the app lacks
 * the permission or the session install throws. Problems are logged and not thrown.
 */
package com.heytap.upgrade.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.RemoteException;

import com.heytap.upgrade.install.SessionInstaller;
import com.heytap.upgrade.log.LogFacade;

import java.io.File;

/**
 * Installs a downloaded new version: silently through a package session when the app may
 * install packages, else through the system installer.
 */
public final class InstallUtil {
    private static final String TAG = "upgrade_install";

    private InstallUtil() {
    }

    /** Clears what an earlier, unfinished install left behind. */
    public static void prepareInstall(Context context) {
        File tmp = new File(CommonUtils.getTmpFilePath(context));
        // A leftover temp file that can't be deleted is only logged, and preparation goes on.
        if (tmp.exists() && !tmp.delete()) {
            LogFacade.warn(TAG, "can't delete " + tmp);
        }
    }

    public static void install(Context context, File apk) {
        if (apk == null || !apk.exists()) {
            LogFacade.warn(TAG, "nothing to install");
            return;
        }
        // The session path is tried only with install permission; its result arrives later through
        // the observer's return code, which is only logged.
        if (SessionInstaller.hasInstallPermission(context)) {
            try {
                SessionInstaller.installApk(context, apk, new android.content.pm.IPackageInstallObserver.Stub() {
                    @Override
                    public void packageInstalled(String packageName, int returnCode) throws RemoteException {
                        LogFacade.warn(TAG, "installed: " + returnCode);
                    }
                }, 0);
                // A successful hand-off to the session ends here, so the installer screen is not
                // also shown.
                return;
            } catch (Exception e) {
                LogFacade.warn(TAG, "session install failed: " + e);
            }
        }
        // This step is reached when there is no permission or the session call threw.
        Intent intent = new Intent(Intent.ACTION_VIEW)
                .setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive")
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException | SecurityException e) {
            LogFacade.warn(TAG, "no installer: " + e);
        }
    }
}
