/*
 * Funnels every download callback into one abstract onDownloadChange. Single and batch updates and
 * state changes all end in onDownloadUpdate, which skips null values. The remove callbacks do
 * nothing unless a subclass overrides them.
 */
package com.fenrenia.oaps.api.download;

import com.fenrenia.oaps.DownloadStateListener;

import java.util.Map;

/**
 * Listener of the app's downloads: every change of a download's state reaches
 * onDownloadChange, one download at a time.
 */
public abstract class DownloadListener implements DownloadStateListener {

    public abstract void onDownloadChange(DownloadInfo info);

    @Override
    public void onDownloadUpdate(String key, DownloadInfo value) {
        // Null values are dropped, so onDownloadChange never receives null.
        if (value != null) {
            onDownloadChange(value);
        }
    }

    @Override
    public void onDownloadsUpdate(Map<String, DownloadInfo> datas) {
        if (datas != null) {
            for (DownloadInfo info : datas.values()) {
                // The map keys are not passed on; each value goes on with a null key, which
                // onDownloadUpdate ignores.
                onDownloadUpdate(null, info);
            }
        }
    }

    @Override
    public void onDownloadStateChange(String key, DownloadInfo value) {
        // A state change is handled exactly like an update.
        onDownloadUpdate(key, value);
    }

    @Override
    public void onDownloadsStateChange(Map<String, DownloadInfo> datas) {
        onDownloadsUpdate(datas);
    }

    @Override
    public void onDownloadRemove(String key, DownloadInfo value) {
    }

    @Override
    public void onDownloadsRemove(Map<String, DownloadInfo> datas) {
    }
}
