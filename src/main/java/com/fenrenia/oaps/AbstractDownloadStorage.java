/*
 * Wraps a delegate DownloadStorage so that each write is merged with the stored entry and then
 * announced to weakly held listeners. Writes go through store or splitMaps. These call the
 * subclass's merge with the existing value, hand the result to the delegate, and pass a
 * merge(null, ...) result to listenerForwarder. That adapter turns each callback into
 * dispatchEntry or dispatchMap with a type code, and the dispatch loops over the listener map
 * under its lock. Reads also pass stored values through merge with a null source.
 */
package com.fenrenia.oaps;

import com.fenrenia.oaps.api.download.DownloadInfo;
import com.fenrenia.oaps.compat.launch.DebugLogger;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;
import java.util.concurrent.ConcurrentHashMap;

/**
 * AbstractDownloadStorage: 实现一些转换数据的方法而已
 */
public abstract class AbstractDownloadStorage implements DownloadStorage {
	/**
	 * Type codes 1–3 are for dispatchEntry and 4–6 for dispatchMap; StorageListenerAdapter passes
	 * the same numbers as literals, so a change here must be matched there.
	 */
	private final int typeInsert = 1;
	private final int typeChange = 2;
	private final int typeDelete = 3;
	private final int typeMapInsert = 4;
	private final int typeMapChange = 5;
	private final int typeMapDelete = 6;

	/**
	 * store the data
	 */
	protected DownloadStorage delegate = null;

	/**
	 * whose interface implements is used internal
	 */
	protected DownloadStateListener listenerForwarder;

	/*
	 * The listener store
	 */
	private Map<Integer, WeakReference<DownloadStateListener>> listeners = new ConcurrentHashMap<Integer, WeakReference<DownloadStateListener>>();

	/**
	 * listenerForwarder is bound to this instance, so its callbacks come back into this storage's
	 * dispatch methods.
	 */
	public AbstractDownloadStorage(DownloadStorage delegate) {
		super();
		this.delegate = delegate;
		listenerForwarder = new StorageListenerAdapter(this);
	}

	/**
	 * store chooses insert or update by whether the delegate already holds the key, so a put on an
	 * existing key is reported to listeners as a state change.
	 */
	@Override
	public final void putDownload(String key, DownloadInfo value) {
		store(key, value);
	}

	/**
	 * Returns null when the delegate has no entry; otherwise returns the stored value passed
	 * through merge with a null source, the same form listeners receive.
	 */
	@Override
	public final DownloadInfo getDownload(String key) {
		DownloadInfo src = delegate.getDownload(key);
		if (src == null) {
			return null;
		}
		return merge(null, src);
	}

	/**
	 * 1.update the cache.
	 * 2.notify the listeners.
	 */
	@Override
	public final void updateDownload(String key, DownloadInfo value) {
		store(key, value);
	}

	/**
	 * 1.update the cache.
	 * 2.notify the listeners.
	 */
	@Override
	public final void putDownloads(Map<String, DownloadInfo> maps) {
		// A null or empty map makes no delegate call and sends no notification.
		if (maps == null || maps.isEmpty())
			return;

		// splitMaps looks up each key in the delegate's current map. Index 0 holds values merged
		// with the stored ones and goes to the delegate; index 1 holds merge(null, value) and goes
		// to listeners. Every key is reported as an insert (type 4), whether or not it existed.
		Map<String, DownloadInfo>[] splitMaps = splitMaps(maps, delegate.getAllDownloads());

		delegate.putDownloads(splitMaps[0]);

		listenerForwarder.onDownloadsUpdate(splitMaps[1]);

	}

	/**
	 * 1.update the cache.
	 * 2.notify the listeners.
	 */
	@Override
	public final void updateDownloads(Map<String, DownloadInfo> maps) {
		if (maps == null || maps.isEmpty())
			return;

		// Same split as putDownloads, but listeners receive a map state change (type 5).
		Map<String, DownloadInfo>[] splitMaps = splitMaps(maps, delegate.getAllDownloads());

		delegate.updateDownloads(splitMaps[0]);

		listenerForwarder.onDownloadsStateChange(splitMaps[1]);
	}

	/**
	 * clinet call the API, to get all datas.
	 */
	@Override
	public final Map<String, DownloadInfo> getAllDownloads() {
		// Always returns a new map, never null; null values are skipped and an empty or null
		// delegate map gives an empty result.
		Map<String, DownloadInfo> srcMaps = delegate.getAllDownloads();
		DownloadInfo info = null;
		DownloadInfo srcValue = null;
		Map<String, DownloadInfo> dstMaps = new HashMap<String, DownloadInfo>();
		if (srcMaps != null && !srcMaps.isEmpty()) {
			for (String key: srcMaps.keySet()) {
				srcValue = srcMaps.get(key);
				if (srcValue == null)
					continue;

				info = merge(null, srcValue);
				dstMaps.put(key, info);
			}
		}

		return dstMaps;
	}

	/**
	 * A null key or value is ignored. If the key is absent, merge(null, value) is put and
	 * listeners get an insert (type 1). If it is present, merge(old, value) is updated and
	 * listeners get a state change (type 2).
	 */
	private void store(String key, DownloadInfo value) {
		if (key == null || value == null) {
			return;
		}

		DownloadInfo src = delegate.getDownload(key);

		DownloadInfo info = merge(src, value);

		if (src == null) {
			delegate.putDownload(key, info);
			listenerForwarder.onDownloadUpdate(key, merge(null, info));

		} else {
			delegate.updateDownload(key, info);
			listenerForwarder.onDownloadStateChange(key, merge(null, info));

		}
	}

	/**
	 * split the source maps to dst[0] and dst[1].
	 * @param maps
	 * @return dst.
	 */
	private Map<String, DownloadInfo>[] splitMaps(Map<String, DownloadInfo> maps, Map<String, DownloadInfo> srcMaps) {
		// Keys whose new value is null are left out of both maps; a key missing from srcMaps is
		// merged with a null source.
		HashMap<String, DownloadInfo> dst0 = new HashMap<String, DownloadInfo>();
		HashMap<String, DownloadInfo> dst1 = new HashMap<String, DownloadInfo>();
		HashMap<String, DownloadInfo>[] dst = new HashMap[] {dst0, dst1};
		DownloadInfo srcValue = null;
		DownloadInfo info;
		if (maps != null && !maps.isEmpty()) {
			for (String key: maps.keySet()) {
				srcValue = srcMaps.get(key);
				info = maps.get(key);
				if (info == null)
					continue;
				dst0.put(key, merge(srcValue, info));
				dst1.put(key, merge(null, info));
			}
		}
		return dst;
	}

	/**
	 * compare the srcInfo and dstInfo and merge them
	 * @param srcInfo
	 * @param dstInfo
	 */
	protected abstract DownloadInfo merge(DownloadInfo srcInfo, DownloadInfo dstInfo);

	/**
	 * add a DownloadStateListener interface. if the interface is already registered and still alive,
	 * this function does nothing.
	 * @param listener the DownloadStateListener
	 */
	final public void register(DownloadStateListener listener) {
		// Listeners are keyed only by hashCode. An absent key adds the listener, and a key whose
		// reference was cleared is replaced. A live entry is left alone, even if it holds a
		// different object with the same hash code.
		synchronized (listeners) {
			int key = listener.hashCode();
			WeakReference<DownloadStateListener> l = listeners.get(key);
			if (!listeners.containsKey(key)) {
				DebugLogger.log("oaps_sdk_storage", "register: listener: " + listener.toString());
				listeners.put(key, new WeakReference<DownloadStateListener>(listener));

			} else if (l == null || l.get() == null) {
				DebugLogger.log("oaps_sdk_storage", "weak register: listener: " + listener.toString());
				listeners.put(key, new WeakReference<DownloadStateListener>(listener));

			}
		}
	}

	/**
	 * remove a DownloadStateListener interface.
	 * @param listener the DownloadStateListener interface about to remove.
	 */
	final public synchronized void unregister(DownloadStateListener listener) {
		// Removal is by hashCode, so whichever listener holds that slot is dropped.
		synchronized (listeners) {
			int key = listener.hashCode();
			if (!listeners.containsKey(key)) {
				return;
			}
			DebugLogger.log("oaps_sdk_storage", "unregister: listener: " + listener.toString());
			listeners.remove(key);
		}
	}

	/**
	 * the communication method to pass the @param map to each DownloadStateListener
	 * @param map the passing data.
	 */
	final public void dispatchMap(Map<String, DownloadInfo> map, int type) {
		// Callbacks run while the listeners lock is held, so register, unregister and other
		// dispatches on other threads wait until every listener returns. Any other type code
		// notifies no one but still removes cleared references.
		synchronized (listeners) {
			if (map == null) {
				return;
			}

			Iterator<Entry<Integer, WeakReference<DownloadStateListener>>> iter = listeners.entrySet().iterator();
			Entry<Integer, WeakReference<DownloadStateListener>> entry;
			WeakReference<DownloadStateListener> weakListener;
			DownloadStateListener listener;
			while (iter.hasNext()) {
				entry = iter.next();
				weakListener = entry.getValue();
				listener = weakListener == null ? null : weakListener.get();
				if (listener != null) {
					switch (type) {
						case typeMapInsert:
							if (DebugLogger.isEnabled()) {
								DebugLogger.log("oaps_sdk_storage", " listener: " + listener.toString()
										+ "\n map insert: key: " + map.size());
							}
							listener.onDownloadsUpdate(map);
							break;
						case typeMapChange:
							if (DebugLogger.isEnabled()) {
								DebugLogger.log("oaps_sdk_storage", " listener: " + listener.toString()
										+ "\n map change: key: " + map.size());
							}
							listener.onDownloadsStateChange(map);
							break;
						case typeMapDelete:
							if (DebugLogger.isEnabled()) {
								DebugLogger.log("oaps_sdk_storage", " listener: " + listener.toString()
										+ "\n map delete: key: " + map.size());
							}
							listener.onDownloadsRemove(map);
							break;
					}

				} else {
					if (DebugLogger.isEnabled()) {
						DebugLogger.log("oaps_sdk_storage", "weak remove listener: null\nmap type: " + type
								+ " map delete: key: " + map.size());
					}
					iter.remove();
				}
			}

		}
	}

	/**
	 * the communicaton method to pass the information.
	 * @param key the key of data
	 * @param value the value of data
	 */
	final public void dispatchEntry(String key, Object value, int type) {
		// A null value stops dispatch before any listener is visited. The value is cast to
		// DownloadInfo when a live listener is called, so a value of another type throws
		// ClassCastException.
		synchronized (listeners) {
			if (value == null) {
				return;
			}

			Iterator<Entry<Integer, WeakReference<DownloadStateListener>>> iter = listeners.entrySet().iterator();
			Entry<Integer, WeakReference<DownloadStateListener>> entry;
			WeakReference<DownloadStateListener> weakListener;
			DownloadStateListener listener;
			while (iter.hasNext()) {
				entry = iter.next();
				weakListener = entry.getValue();
				listener = weakListener == null ? null : weakListener.get();
				if (listener != null) {
					switch (type) {
						case typeInsert:
							if (DebugLogger.isEnabled()) {
								DebugLogger.log("oaps_sdk_storage", "listener: " + listener.toString()
										+ "\n insert:  key: " + key + " value: " + (value == null ? null : value.toString()));
							}
							listener.onDownloadUpdate(key, (DownloadInfo) value);
							break;
						case typeChange:
							if (DebugLogger.isEnabled()) {
								DebugLogger.log("oaps_sdk_storage", "listener: " + listener.toString() + "\n change:  key: " + key
										+ " value: " + (value == null ? null : value.toString()));
							}
							listener.onDownloadStateChange(key, (DownloadInfo) value);
							break;
						case typeDelete:
							if (DebugLogger.isEnabled()) {
								DebugLogger.log("oaps_sdk_storage", "listener: " + listener.toString() + "\n delete:  key: " + key
										+ " value: " + (value == null ? null : value.toString()));
							}
							listener.onDownloadRemove(key, (DownloadInfo) value);
							break;
					}

				} else {
					if (DebugLogger.isEnabled()) {
						DebugLogger.log("oaps_sdk_storage", "weak remove listener: null\ntype: " + type + " key: " + key
								+ " value: " + (value == null ? null : value.toString()));
					}
					iter.remove();
				}
			}

		}

	}
}
