/*
 * Internal download callbacks: start, progress with a size, failure as an UpgradeException,
 * success with the downloaded file, and pause.
 */
package com.heytap.upgrade.handler;

import com.heytap.upgrade.exception.UpgradeException;

import java.io.File;

/**
 * 升级下载回调
 *
 *
 */
public interface DownloadCallback {

    void onStartDownload();

    void onDownloadProgress(int progress,long total);

    void onDownloadError(UpgradeException exception);

    void onDownloadSuccess(File apkFile);

    void onPauseDownload();

}
