/*
 * Callbacks following an update download: the upgrade info, start, progress, the finished APK
 * file, a numeric failure code, and pause.
 */
package com.heytap.upgrade;

import com.heytap.upgrade.model.UpgradeInfo;

import java.io.File;

public interface UpgradeListener {


    void onUpgradeInfo( UpgradeInfo resultBean);

    void onStartDownload();

    void onDownloadProgress(int progress, long total);

    void onDownloadSuccess(File newApkFile);

    void onDownloadFail(int errorCode);

    void onPauseDownload();
}
