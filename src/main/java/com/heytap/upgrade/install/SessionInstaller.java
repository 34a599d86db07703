/*
 * Installs an APK through a PackageInstaller session. It allocates a dispatcher id and registers a
 * callback that turns the broadcast status into observer.packageInstalled: 1 on success, -20000
 * otherwise. It then streams the file into a new session and commits with a broadcast
 * PendingIntent carrying the id, which InstallEventReceiver routes back to that callback. Failures
 * before the commit call the observer with -20000 directly.
 */
package com.heytap.upgrade.install;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.IPackageInstallObserver;
import android.content.pm.PackageInstaller;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.RemoteException;
import android.util.Log;

import com.heytap.upgrade.log.LogFacade;
import com.heytap.upgrade.util.ReflectUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SessionInstaller {

    /**
     * Stays null until the first check on Android P or later, then holds that answer for the life
     * of the process.
     */
    private static Boolean permissionCache;

    public static boolean hasInstallPermission(Context context) {
        // Below P the method returns false and caches nothing.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            return false;
        } else if (permissionCache == null) {
            // Double-checked under the class lock so concurrent first callers check the permission
            // only once.
            synchronized (SessionInstaller.class) {
                if (permissionCache == null)
                    permissionCache = context.checkSelfPermission("android.permission.INSTALL_PACKAGES") == PackageManager.PERMISSION_GRANTED;
            }
        }
        return permissionCache;
    }

    private static String getCommitAction(Context context) {
        // For package "a.b" this gives "a.b.installer.ACTION_INSTALL_COMMIT"; the receiver filter
        // and the commit intent both use it, so they match.
        return context.getPackageName() + ".installer.ACTION_INSTALL_COMMIT";
    }

    public static void installApk(Context context, File apk, IPackageInstallObserver.Stub observer, int installFlags) throws EventResultDispatcher.OutOfIdsException {
        // This dispatcher id differs from the installer's own session id. It travels in the intent
        // extra and serves as the PendingIntent request code.
        int sessionId = InstallEventReceiver.allocateId();
        // The callback is registered before any session work, so a result broadcast after the
        // commit finds it.
        InstallEventReceiver.register(sessionId, new EventResultDispatcher.ResultCallback() {
            @Override
            public final void onResult(int status, int legacyStatus, String message) {
                if (PackageInstaller.STATUS_SUCCESS == status) {
                    try {
                        observer.packageInstalled("", 1);
                    } catch (RemoteException e) {
                    }
                } else {
                    LogFacade.warn("upgrade_install", "install failed for apk " + apk.getAbsolutePath() + " status : " + status + " legacyStatus : " + legacyStatus + " message : " + message);
                    try {
                        observer.packageInstalled("", -20000);
                    } catch (RemoteException e) {
                    }
                }
            }
        });

        // A null file returns after registration without calling the observer.
        if (apk == null) return;

        InputStream in = null;
        OutputStream out = null;
        PackageInstaller.Session session = null;
        PackageInstaller.SessionParams sessionParams = new PackageInstaller.SessionParams(PackageInstaller.SessionParams.MODE_FULL_INSTALL);
        sessionParams.setSize(apk.length());
        // Bit 0x10 is checked first, so if both bits are set only the method named
        // setInstallFlagsInternal is invoked, by reflection.
        if ((installFlags & 0x00000010) != 0) {
            ReflectUtils.invokeMethod(sessionParams, "setInstallFlagsInternal");
        } else if ((installFlags & 0x00000008) != 0) {
            ReflectUtils.invokeMethod(sessionParams, "setInstallFlagsExternal");
        }
        try {
            // createSession returns the installer's session id, used here only to open, abandon
            // and log.
            int resultCode = context.getPackageManager().getPackageInstaller().createSession(sessionParams);
            Log.w("upgrade_install", "apk " + apk.getAbsolutePath() + " sessionId : " + resultCode);
            session = context.getPackageManager().getPackageInstaller().openSession(resultCode);
            // Without a session, the id is abandoned and -20000 is reported.
            if (session == null) {
                context.getPackageManager().getPackageInstaller().abandonSession(resultCode);
                observer.packageInstalled("", -20000);
                return;
            }

            in = new FileInputStream(apk);
            out = session.openWrite("PackageInstaller", 0, apk.length());

            // Copies in 1 MiB chunks until read returns -1 at end of file.
            byte[] buffer = new byte[1024 * 1024];
            int length;
            while ((length = in.read(buffer)) != -1) {
                out.write(buffer, 0, length);
            }
            // Flushes the written bytes to storage before the stream is closed in finally.
            session.fsync(out);


        } catch (Exception e) {
            Log.w("upgrade_install", "installViaPackageSession error : " + e);
            // Any failure while creating or writing closes the session, reports -20000 and
            // returns, so a partial copy is never committed.
            if (session != null) {
                session.close();
            }
            try {
                observer.packageInstalled("", -20000);
            } catch (RemoteException exception) {
            }
            return;
        } finally {
            // Both streams are closed whether or not the copy succeeded, and before the commit
            // below; close errors are only logged.
            if (out != null) {
                try {
                    out.close();
                } catch (IOException exception) {
                    Log.w("upgrade_install", "close output stream error : " + exception);
                }
            }
            if (in != null) {
                try {
                    in.close();
                } catch (IOException exception) {
                    Log.w("upgrade_install", "close input stream error : " + exception);
                }
            }
        }

        // Registered only when the install permission is held, and only broadcasters holding that
        // permission can deliver to it; each call registers a new receiver.
        if (hasInstallPermission(context)) {
            IntentFilter filter = new IntentFilter(getCommitAction(context));
            context.registerReceiver(new InstallEventReceiver(), filter, "android.permission.INSTALL_PACKAGES", null);
        }
        Intent intent = new Intent(getCommitAction(context));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Limits delivery of the result broadcast to this app's own package.
        intent.setPackage(context.getPackageName());
        // Same key that InstallEventReceiver reads to pick the callback.
        intent.putExtra("EventResultDispatcher.EXTRA_ID", sessionId);
        // sessionId as the request code gives each install its own PendingIntent;
        // FLAG_UPDATE_CURRENT replaces the extras if one with that code exists.
        session.commit(PendingIntent.getBroadcast(context, sessionId, intent, PendingIntent.FLAG_UPDATE_CURRENT).getIntentSender());


    }


}
