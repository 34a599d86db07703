/*
 * In-memory DownloadStorage backed by a ConcurrentHashMap, used by OapsDownloadManager as its
 * underlying store. Put and update behave the same and overwrite any existing entry. Each write is
 * logged only when DebugLogger is enabled.
 */
package com.fenrenia.oaps;

import com.fenrenia.oaps.api.download.DownloadInfo;
import com.fenrenia.oaps.compat.launch.DebugLogger;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class MemoryDownloadStorage implements DownloadStorage {

    /**
     * ConcurrentHashMap rejects null keys and null values with a NullPointerException, so callers
     * must supply both non-null.
     */
    private Map<String, DownloadInfo> downloads = new ConcurrentHashMap<>();

    @Override
    public final void putDownload(String key, DownloadInfo value) {
        if (DebugLogger.isEnabled())
            DebugLogger.log("oaps_sdk_storage", "insert: key: " + key + " value: " + (null == value ? null : value.toString()));
        downloads.put(key, value);
    }

    @Override
    public final DownloadInfo getDownload(String key) {
        // Guards against the null key, which ConcurrentHashMap.get would reject with an exception;
        // an absent key returns null.
        if (null == key) {
            return null;
        }
        return downloads.get(key);
    }

    @Override
    public final void updateDownload(String key, DownloadInfo value) {
        if (DebugLogger.isEnabled())
            DebugLogger.log("oaps_sdk_storage", "update: key: " + key + " value: " + ((value == null) ? null
                    : value.toString()));
        downloads.put(key, value);
    }

    @Override
    public final void putDownloads(Map<String, DownloadInfo> datas) {
        // Null or empty maps are ignored. The debug check wraps the whole loop, so no log strings
        // are built when logging is off.
        if (null != datas && !datas.isEmpty()) {
            if (DebugLogger.isEnabled()) {
                for (Map.Entry<String, DownloadInfo> entry : datas.entrySet()) {
                    DebugLogger.log("oaps_sdk_storage", "map insert: key: " + entry.getKey() + " value: "
                            + ((entry.getValue() == null) ? null : entry.getValue().toString()));
                }
            }
            downloads.putAll(datas);
        }
    }

    @Override
    public final void updateDownloads(Map<String, DownloadInfo> datas) {
        if (null != datas && !datas.isEmpty()) {
            if (DebugLogger.isEnabled()) {
                for (Map.Entry<String, DownloadInfo> entry : datas.entrySet()) {
                    DebugLogger.log("oaps_sdk_storage", "map update: key: " + entry.getKey() + " value: "
                            + ((entry.getValue() == null) ? null : entry.getValue().toString()));
                }
            }
            downloads.putAll(datas);
        }
    }

    @Override
    public final Map<String, DownloadInfo> getAllDownloads() {
        // Returns the live backing map, not a copy, so changes made through it alter the stored
        // entries.
        return downloads;
    }
}
