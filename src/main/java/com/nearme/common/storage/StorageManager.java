/*
 * Wraps another IStorage and routes values through the subclass's getClone both when storing them
 * and when handing them back, so callers and listeners receive what getClone builds, not the
 * stored instances. Single-key writes go through insertOrUpdate, which chooses insert or update by
 * checking whether the key already holds a value. Batch writes build the stored map and the
 * notified map together in cloneMap. After each mutation the mutation methods call
 * mStatusListener, which passes a type code to operator, and operator sends the event on to
 * listeners registered by hashCode and held through weak references.
 */
package com.nearme.common.storage;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

public abstract class StorageManager<K, V> implements IStorage<K, V> {
    protected IStorage<K, V> mStorage = null;

    /**
     * Keyed by listener hashCode, so two different listeners with equal hash codes share one slot.
     * The weak references mean registering does not keep a listener alive.
     */
    private Map<Integer, WeakReference<IStatusListener<K, V>>> mListeners = new HashMap<Integer, WeakReference<IStatusListener<K, V>>>();
    /**
     * Internal listener called by the mutation methods; each callback maps to one type code and
     * goes to the matching operator overload.
     */
    protected IStatusListener<K, V> mStatusListener = new IStatusListener<K, V>() {
        public void onInsert(K key, V value) {
            operator(key, value, TYPE_INSERT);
        }

        public void onInsert(Map<K, V> map) {
            operator(map, TYPE_INSERT_BATCH);
        }

        public void onChange(K key, V value) {
            operator(key, value, TYPE_CHANGE);
        }

        public void onChange(Map<K, V> map) {
            operator(map, TYPE_CHANGE_BATCH);
        }

        public void onDelete(K key, V value) {
            operator(key, value, TYPE_DELETE);
        }

        public void onDelete(Map<K, V> map) {
            operator(map, TYPE_DELETE_BATCH);
        }
    };

    /**
     * Codes 1 to 3 are handled by operator(K, Object, int) and codes 4 to 6 by operator(Map, int);
     * any other code reaches no listener.
     */
    private final int TYPE_INSERT = 1;
    private final int TYPE_CHANGE = 2;
    private final int TYPE_DELETE = 3;
    private final int TYPE_INSERT_BATCH = 4;
    private final int TYPE_CHANGE_BATCH = 5;
    private final int TYPE_DELETE_BATCH = 6;

    public StorageManager(IStorage<K, V> storage) {
        mStorage = storage;
    }

    /**
     * Called as getClone(old, new) to build the value to store, where old is null when the key is
     * absent, and as getClone(null, v) to build a value handed to callers or listeners.
     */
    protected abstract V getClone(V o, V n);

    /*
     * (non-Javadoc)
     * 
     * @see com.nearme.common.storage.IStorage#insert(java.lang.Object,
     * java.lang.Object)
     */
    public void insert(K key, V value) {
        insertOrUpdate(key, value);
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.nearme.common.storage.IStorage#delete(java.lang.Object)
     */
    public V delete(K key) {
        // A null key returns null without touching storage. Listeners hear of the delete only when
        // a value was actually removed.
        if (key == null) {
            return null;
        }

        V v = mStorage.delete(key);
        if (v != null) {
            mStatusListener.onDelete(key, v);
        }
        return v;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.nearme.common.storage.IStorage#update(java.lang.Object,
     * java.lang.Object)
     */
    public void update(K key, V value) {
        insertOrUpdate(key, value);
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.nearme.common.storage.IStorage#insert(java.util.Map)
     */
    public void insert(Map<K, V> map) {
        if (map == null || map.isEmpty() == true) {
            return;
        }
        // Reads every stored entry to find the old values. Index 0 holds the values to store and
        // index 1 holds separate clones for listeners. The wrapped query() must return a non-null
        // map, because cloneMap calls get on it.
        Map<K, V>[] cloneMaps = cloneMap(map, mStorage.query());
        mStorage.insert(cloneMaps[0]);
        // Listeners always get onInsert here, even for keys that already had a value; the batch
        // path does not split inserts from changes.
        mStatusListener.onInsert(cloneMaps[1]);
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.nearme.common.storage.IStorage#delete(K[])
     */
    public Map<K, V> delete(K... key) {
        // Returns an empty map, never null, for no keys or when nothing was removed. Listeners are
        // told only when at least one entry was removed.
        if (key == null || key.length == 0) {
            return new HashMap<K, V>();
        }
        Map<K, V> map = mStorage.delete(key);
        if (map == null || map.isEmpty() == true) {
            map = new HashMap<K, V>();
        } else {
            mStatusListener.onDelete(map);
        }
        return map;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.nearme.common.storage.IStorage#update(java.util.Map)
     */
    public void update(Map<K, V> map) {
        if (map == null || map.isEmpty() == true) {
            return;
        }
        Map<K, V>[] cloneMaps = cloneMap(map, mStorage.query());
        mStorage.update(cloneMaps[0]);
        mStatusListener.onChange(cloneMaps[1]);
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.nearme.common.storage.IStorage#query(java.lang.Object)
     */
    public V query(K key) {
        V v = mStorage.query(key);
        if (v == null) {
            return null;
        }
        // Callers get getClone(null, v) rather than the stored instance.
        return getClone(null, v);
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.nearme.common.storage.IStorage#query(K[])
     */
    public Map<K, V> query(K... key) {
        Map<K, V> map = mStorage.query(key);
        // cloneMap turns a null result into an empty map and drops null values.
        return cloneMap(map);
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.nearme.common.storage.IStorage#query()
     */
    public Map<K, V> query() {
        Map<K, V> map = mStorage.query();
        return cloneMap(map);
    }

    /**
     * Reads the stored value directly, without cloning; only a non-null value counts as present.
     */
    public boolean contains(K key) {
        V v = mStorage.query(key);
        return v != null;
    }

    /**
     * A null key or value is ignored silently. For example, if key "a" is absent, getClone(null,
     * value) is inserted and listeners get onInsert. If "a" holds v1, getClone(v1, value) replaces
     * it and onChange fires. Either way, listeners get getClone(null, clone), built from the
     * stored value.
     */
    protected void insertOrUpdate(K key, V value) {
        if (key == null || value == null) {
            return;
        }
        V o = mStorage.query(key);
        V clone = getClone(o, value);
        if (o != null) {
            mStorage.update(key, clone);
            mStatusListener.onChange(key, getClone(null, clone));
        } else {
            mStorage.insert(key, clone);
            mStatusListener.onInsert(key, getClone(null, clone));
        }
    }
    
    /**
     * Always returns a new HashMap; input that is null or empty gives an empty map, and null
     * values are skipped.
     */
    private Map<K, V> cloneMap(Map<K, V> map) {
        Map<K, V> result = new HashMap<K, V>();
        if (map == null || map.isEmpty() == true) {
            return result;
        }
        Set<K> keySet = map.keySet();
        for (K k : keySet) {
            V value = map.get(k);
            if (value == null) {
                continue;
            }
            result.put(k, getClone(null, value));
        }
        return result;
    }

    /**
     * Example: newMap {a=n1, b=null} with oldMap {a=o1} gives [{a=getClone(o1, n1)},
     * {a=getClone(null, n1)}]. Key b is skipped in both maps.
     */
    private Map<K, V>[] cloneMap(Map<K, V> newMap, Map<K, V> oldMap) {
        HashMap<K, V> map = new HashMap<K, V>();
        HashMap<K, V> cloneMap = new HashMap<K, V>();
        Map<K, V>[] result = new HashMap[] { map, cloneMap };
        
        if (newMap == null || newMap.isEmpty() == true) {
            return result;
        }

        Set<K> keySet = newMap.keySet();
        for (K k : keySet) {
            V oldValue = oldMap.get(k);
            V newValue = newMap.get(k);
            if (newValue == null) {
                continue;
            }
            map.put(k, getClone(oldValue, newValue));
            cloneMap.put(k, getClone(null, newValue));
        }
        return result;
    }

    /**
     * A new listener takes an existing hash slot only when that slot's reference has been cleared;
     * a live listener with the same hash keeps the slot.
     */
    public void register(IStatusListener<K, V> pListener) {
        synchronized (mListeners) {
            int code = pListener.hashCode();
            if (!mListeners.containsKey(code)) {
                mListeners.put(code, new WeakReference<IStatusListener<K, V>>(pListener));
            } else {
                WeakReference<IStatusListener<K, V>> weakReference = mListeners
                        .get(code);
                if (weakReference == null || weakReference.get() == null) {
                    mListeners.put(code, new WeakReference<IStatusListener<K, V>>(pListener));
                }
            }
        }
    }

    /**
     * Removes by hashCode, so it drops whichever listener holds that hash slot.
     */
    public synchronized void unRegister(IStatusListener<K, V> pListener) {
        synchronized (mListeners) {
            int code = pListener.hashCode();
            if (mListeners.containsKey(code)) {
                mListeners.remove(code);
            }
        }
    }

    
    /**
     * Removes cleared references and copies the registry under the lock, then sends the event from
     * the copy outside the lock. A listener can therefore register or unregister during its
     * callback without changing the map being iterated.
     */
    @SuppressWarnings({ "unchecked", "rawtypes" })
    public void operator(Map<K, V> map, int type) {
        if (map == null) {
            return;
        }
        
        Map copyMap = new HashMap();
        synchronized (mListeners) {
            Iterator<Entry<Integer, WeakReference<IStatusListener<K, V>>>> iter = mListeners.entrySet().iterator();
            while (iter.hasNext()) {
                Entry<Integer, WeakReference<IStatusListener<K, V>>> entry = iter.next();
                IStatusListener statusListener = entry.getValue().get();
                if (statusListener == null) {
                    iter.remove();
                }
            }
            copyMap.putAll(mListeners);
        }

        Iterator copyIter = copyMap.entrySet().iterator();
        while (copyIter.hasNext()) {
            Entry entry = (Entry) copyIter.next();
            // Checked again because the listener may be collected between the copy and the call.
            IStatusListener statusListener = (IStatusListener) ((WeakReference) entry.getValue()).get();
            if (statusListener == null) {
                continue;
            }

            switch (type) {
            case TYPE_INSERT_BATCH:
                if (statusListener != null) {
                    // A Throwable from one listener is swallowed so the remaining listeners still
                    // receive the event.
                    try {
                        statusListener.onInsert(map);
                    } catch (Throwable t) {

                    }
                }
                break;
            case TYPE_CHANGE_BATCH:
                if (statusListener != null) {
                    try {
                        statusListener.onChange(map);
                    } catch (Throwable t) {

                    }
                }
                break;
            case TYPE_DELETE_BATCH:
                if (statusListener != null) {
                    try {
                        statusListener.onDelete(map);
                    } catch (Throwable t) {

                    }
                }
                break;
            default:
                break;
            }
        }
    }

    @SuppressWarnings({ "unchecked", "rawtypes" })
    public void operator(K key, Object value, int type) {
        // Only a null value stops dispatch; a null key is passed on to listeners.
        if (value == null) {
            return;
        }

        Map copyMap = new HashMap();
        synchronized (mListeners) {
            Iterator<Entry<Integer, WeakReference<IStatusListener<K, V>>>> iter = mListeners.entrySet().iterator();
            while (iter.hasNext()) {
                Entry<Integer, WeakReference<IStatusListener<K, V>>> entry = iter.next();
                IStatusListener statusListener = entry.getValue().get();
                if (statusListener == null) {
                    iter.remove();
                }
            }
            copyMap.putAll(mListeners);
        }
        Iterator copyIter = copyMap.entrySet().iterator();
        while (copyIter.hasNext()) {
            Entry entry = (Entry) copyIter.next();
            IStatusListener statusListener = (IStatusListener) ((WeakReference) entry.getValue()).get();
            if (statusListener == null) {
                continue;
            }
            switch (type) {
            case TYPE_INSERT:
                if (statusListener != null) {
                    try {
                        // Unchecked cast; the mStatusListener callers always pass a V, so it holds
                        // for them.
                        statusListener.onInsert(key, (V) value);
                    } catch (Throwable t) {

                    }
                }
                break;
            case TYPE_CHANGE:
                if (statusListener != null) {
                    try {
                        statusListener.onChange(key, (V) value);
                    } catch (Throwable t) {

                    }
                }
                break;
            case TYPE_DELETE:
                if (statusListener != null) {
                    try {
                        statusListener.onDelete(key, (V) value);
                    } catch (Throwable t) {

                    }
                }
                break;
            default:
                break;
            }
        }
    }
}
