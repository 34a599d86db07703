/*
 * ContentObserver that refreshes cached download data whenever the observed content changes. Each
 * change calls downloader.queryDownloads with the task id, package name and extra captured at
 * construction. The result is stored through the static cacheQueryResult under a key taken from
 * the changed Uri, or under null when no key is found. The handler passed to the constructor
 * decides which thread runs onChange. The api.download type is fully qualified because it shares
 * this class's simple name.
 */
package com.fenrenia.oaps;

import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;

import com.fenrenia.oaps.compat.launch.DebugLogger;

import java.util.List;

public final class DownloadObserver extends ContentObserver {
    final com.fenrenia.oaps.api.download.DownloadObserver downloader;
    final String taskId;
    final String packageName;
    final String extra;

    public DownloadObserver(com.fenrenia.oaps.api.download.DownloadObserver downloader, Handler handler, String taskId, String packageName, String extra) {
        super(handler);
        this.downloader = downloader;
        this.taskId = taskId;
        this.packageName = packageName;
        this.extra = extra;
    }

    @Override
    public void onChange(boolean selfChange) {
        // The Uri-less variant has no key, so it always performs the null-key query.
        com.fenrenia.oaps.api.download.DownloadObserver.cacheQueryResult(null, downloader.queryDownloads(downloader.context, null, this.taskId, this.packageName, this.extra));
    }

    @Override
    public void onChange(boolean selfChange, Uri uri) {
        if (DebugLogger.isEnabled()) DebugLogger.log("oaps_sdk_download", "download onchange: " + uri);
        String key = null;
        try {
            List<String> paths;
            // Example: segments [download, abc] give key "abc", a single segment [abc] also gives
            // "abc", and no segments leave key null. Errors while reading segments are ignored,
            // and the code falls back to the null-key query.
            if (null != uri && (paths = uri.getPathSegments()) != null) {
                if (paths.size() > 1) {
                    key = paths.get(1);
                } else if (paths.size() > 0) {
                    key = paths.get(0);
                }
            }
        } catch (Throwable ignore) {
        }
        if (TextUtils.isEmpty(key)) {
            com.fenrenia.oaps.api.download.DownloadObserver.cacheQueryResult(null, downloader.queryDownloads(downloader.context, null, this.taskId, this.packageName, this.extra));
        } else {
            com.fenrenia.oaps.api.download.DownloadObserver.cacheQueryResult(key, downloader.queryDownloads(downloader.context, key, this.taskId, this.packageName, this.extra));
        }
    }
}
