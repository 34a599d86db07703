/*
 * Callbacks for download changes, each in a single-key form and a map form, covering data updates,
 * state changes and removals; ManagerCallbackAdapter implements it.
 */
package com.fenrenia.oaps;

import com.fenrenia.oaps.api.download.DownloadInfo;

import java.util.Map;

public interface DownloadStateListener {

    void onDownloadUpdate(String key, DownloadInfo value);

    void onDownloadsUpdate(Map<String, DownloadInfo> datas);

    void onDownloadStateChange(String key, DownloadInfo value);

    void onDownloadsStateChange(Map<String, DownloadInfo> datas);

    void onDownloadRemove(String key, DownloadInfo value);

    void onDownloadsRemove(Map<String, DownloadInfo> datas);

}
