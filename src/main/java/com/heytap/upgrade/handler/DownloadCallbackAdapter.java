/*
 * Adapts the internal download callbacks to the public UpgradeListener. Each event is logged,
 * reported to StatsCollector and forwarded to the listener. Progress skips the statistics, and
 * exceptions are turned into numeric failure codes.
 */
package com.heytap.upgrade.handler;

import com.heytap.upgrade.UpgradeListener;
import com.heytap.upgrade.exception.CheckMd5Exception;
import com.heytap.upgrade.exception.CreateDirFailedException;
import com.heytap.upgrade.exception.UpgradeException;
import com.heytap.upgrade.log.LogFacade;
import com.heytap.upgrade.stats.StatsCollector;
import com.heytap.upgrade.stats.StatsKeys;
import com.heytap.upgrade.util.CommonUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * 升级下载回调
 *
 *
 */
public final class DownloadCallbackAdapter implements DownloadCallback {

    /**
     * Must be non-null, since every callback calls it without a check.
     */
    private UpgradeListener listener;

    public DownloadCallbackAdapter(UpgradeListener listener) {
        this.listener = listener;
    }

    @Override
    public void onStartDownload() {
        LogFacade.warn("upgrade_download_callback","onStartDownload");
        StatsCollector.report(StatsKeys.categoryId, StatsKeys.DownloadKeys.downloadUrlKey, new HashMap<>());
        listener.onStartDownload();
    }

    @Override
    public void onPauseDownload() {
        LogFacade.warn("upgrade_download_callback","onPauseDownload");
        StatsCollector.report(StatsKeys.categoryId,StatsKeys.DownloadKeys.downloadPathKey,new HashMap<String,String>());
        listener.onPauseDownload();
    }

    @Override
    public void onDownloadProgress(int progress, long currentSize) {
        // Progress fires often, so it is logged only when CommonUtils.isDebug() is true, but it is
        // always forwarded.
        if(CommonUtils.isDebug()) {
            LogFacade.warn("upgrade_download_callback","onUpdateDownloadProgress progress : " + progress + " size : " + currentSize);
        }
        listener.onDownloadProgress(progress, currentSize);
    }


    @Override
    public void onDownloadError(UpgradeException exception) {
        LogFacade.warn("upgrade_download_callback","onDownloadFail : " + exception);
        Map<String,String> map = new HashMap<>();
        map.put(StatsKeys.DownloadKeys.remarkKey,exception.getMessage());
        StatsCollector.report(StatsKeys.categoryId, StatsKeys.DownloadKeys.downloadProgressKey, map);
        // Failure codes are 22 for an MD5 check failure, 23 when a directory can't be created, and
        // 20 for anything else. They are matched with instanceof, so subclasses of either
        // exception map to the same code.
        int errorCode = 20;
        if(exception instanceof CheckMd5Exception){
            errorCode = 22;
        } else if(exception instanceof CreateDirFailedException){
            errorCode = 23;
        }
        listener.onDownloadFail(errorCode);
    }

    @Override
    public void onDownloadSuccess(File apkFile) {
        // apkFile must be non-null, since its path is logged before forwarding.
        LogFacade.warn("upgrade_download_callback","onDownloadSuccess : " + apkFile.getAbsolutePath());
        StatsCollector.report(StatsKeys.DownloadKeys.downloadErrorKey);
        listener.onDownloadSuccess(apkFile);
    }
}
