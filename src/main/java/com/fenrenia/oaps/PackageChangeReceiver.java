/*
 * Marks a tracked download as installed when the system reports a package added or replaced.
 * onReceive logs each intent, takes the package name from the data URI and looks it up in the
 * OapsDownloadManager singleton. Only an entry whose status is INSTALLING changes. That entry goes
 * through mergeInfo, gets the INSTALLED status index, and the result is stored back under the same
 * package name.
 */
package com.fenrenia.oaps;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.fenrenia.oaps.api.download.DownloadInfo;
import com.fenrenia.oaps.api.download.DownloadStatus;
import com.fenrenia.oaps.compat.launch.DebugLogger;

public class PackageChangeReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (context != null && intent != null) {
            String action = intent.getAction();
            DebugLogger.log("oaps_sdk_download", "intent received: " + action + ", replacing=" + intent.getBooleanExtra("android.intent.extra.REPLACING", false));
            DebugLogger.log("oaps_sdk_download", "  --> " + intent.getData());
            // Only the ADDED and REPLACED actions pass; removals and any other action are ignored.
            if (!"android.intent.action.PACKAGE_REMOVED".equals(action) && ("android.intent.action.PACKAGE_ADDED".equals(action) || "android.intent.action.PACKAGE_REPLACED".equals(action))) {
                Uri intentData = intent.getData();
                String packageName = intentData.getSchemeSpecificPart();
                if (TextUtils.isEmpty(packageName)) {
                    return;
                }

                OapsDownloadManager manager = OapsDownloadManager.getInstance();
                DownloadInfo download = manager.getDownload(packageName);
                // Untracked packages, and entries in any status other than INSTALLING, are left as
                // they are, so an ordinary app install creates no entry.
                if (download == null || DownloadStatus.INSTALLING.index() != download.status) {
                    return;
                }

                DownloadInfo downloadInfo = OapsDownloadManager.mergeInfo(null, download);
                downloadInfo.status = DownloadStatus.INSTALLED.index();
                manager.putDownload(packageName, downloadInfo);
            }

        }
    }
}
