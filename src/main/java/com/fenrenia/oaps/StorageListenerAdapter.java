/*
 * Forwards each DownloadStateListener callback to the storage it was built with, as a
 * dispatchEntry or dispatchMap call. The type codes are 1–3 for single entries and 4–6 for maps,
 * matching the constants in AbstractDownloadStorage.
 */
package com.fenrenia.oaps;

import com.fenrenia.oaps.api.download.DownloadInfo;

import java.util.Map;

/**
 * forward the DownloadStateListener action to storage instance
 */
final class StorageListenerAdapter implements DownloadStateListener {
	final AbstractDownloadStorage storage;

	StorageListenerAdapter(AbstractDownloadStorage storage) {
		super();
		this.storage = storage;
	}

	@Override
	public final void onDownloadUpdate(String key, DownloadInfo value) {
		storage.dispatchEntry(key, value, 1);
	}

	@Override
	public final void onDownloadsUpdate(Map<String, DownloadInfo> maps) {
		storage.dispatchMap(maps, 4);

	}

	@Override
	public final void onDownloadStateChange(String key, DownloadInfo value) {
		storage.dispatchEntry(key, value, 2);
	}

	@Override
	public final void onDownloadsStateChange(Map<String, DownloadInfo> maps) {
		storage.dispatchMap(maps, 5);
	}

	@Override
	public final void onDownloadRemove(String key, DownloadInfo value) {
		storage.dispatchEntry(key, value, 3);
	}

	@Override
	public final void onDownloadsRemove(Map<String, DownloadInfo> maps) {
		storage.dispatchMap(maps, 6);

	}

}
