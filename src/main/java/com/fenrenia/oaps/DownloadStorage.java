/*
 * Contract for a key-to-DownloadInfo store with single and batch put and update plus full
 * retrieval; MemoryDownloadStorage implements it in memory.
 */
package com.fenrenia.oaps;

import com.fenrenia.oaps.api.download.DownloadInfo;

import java.util.Map;

public interface DownloadStorage {

    DownloadInfo getDownload(String key);

    void putDownload(String key, DownloadInfo value);

    void putDownloads(Map<String, DownloadInfo> datas);

    Map<String, DownloadInfo> getAllDownloads();

    void updateDownload(String key, DownloadInfo value);

    void updateDownloads(Map<String, DownloadInfo> datas);
}
