/*
 * A write-through cache in front of a second IStorage supplied by the caller. Each mutation is
 * posted to a background Handler for that storage and is then applied at once to an in-memory
 * MemoryStorage, while every query reads only from memory. Construction loads the existing entries
 * from the backing storage into memory on the calling thread, dropping entries with a null key or
 * value. The Handler and its thread are static, so backing writes from all instances run one after
 * another on a single thread in the order they were posted.
 */
package com.nearme.common.storage;

import android.os.Handler;
import android.os.HandlerThread;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class Storage<K, V> implements IStorage<K, V> {

    private String TAG = "Storage";
    /**
     * Shared by all instances and created once by initHandler.
     */
    private static Handler mHandler = null;
    private IStorage<K, V> mMemoryStorage = new MemoryStorage<K, V>();
    private IStorage<K, V> mDbStorage = null;

    private boolean debug = false;

    public Storage(IStorage<K, V> storage) {
        this.mDbStorage = storage;
        initHandler();
        synchrodata();
    }

    /**
     * Starts the "thread_storage" HandlerThread only if no Handler exists yet; later calls reuse
     * it.
     */
    public synchronized void initHandler() {
        if (mHandler == null) {
            HandlerThread mThread = new HandlerThread("thread_storage", Thread.MAX_PRIORITY);
            mThread.start();
            mHandler = new Handler(mThread.getLooper());
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.nearme.common.storage.IStorage#insert(java.lang.Object,
     * java.lang.Object)
     */
    public void insert(final K key, final V value) {
        // The backing write runs later on the handler thread, but memory changes right away, so a
        // query made straight after this call already sees the new value.
        mHandler.post(new Runnable() {
            public void run() {
                mDbStorage.insert(key, value);
            }
        });
        mMemoryStorage.insert(key, value);
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.nearme.common.storage.IStorage#delete(java.lang.Object)
     */
    public V delete(final K key) {
        mHandler.post(new Runnable() {
            public void run() {
                // The backing storage's return value is discarded; the caller gets what memory
                // removed.
                mDbStorage.delete(key);
            }
        });
        return mMemoryStorage.delete(key);
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.nearme.common.storage.IStorage#update(java.lang.Object,
     * java.lang.Object)
     */
    public void update(final K key, final V value) {
        mHandler.post(new Runnable() {
            public void run() {
                mDbStorage.update(key, value);
            }
        });
        mMemoryStorage.update(key, value);
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.nearme.common.storage.IStorage#insert(java.util.Map)
     */
    public void insert(final Map<K, V> map) {
        mHandler.post(new Runnable() {
            public void run() {
                mDbStorage.insert(map);
            }
        });
        mMemoryStorage.insert(map);
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.nearme.common.storage.IStorage#delete(K[])
     */
    public Map<K, V> delete(final K... key) {
        // The runnable keeps the caller's key array, so changing that array before the posted task
        // runs changes which keys the backing storage deletes.
        mHandler.post(new Runnable() {
            public void run() {
                mDbStorage.delete(key);
            }
        });
        return mMemoryStorage.delete(key);
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.nearme.common.storage.IStorage#update(java.util.Map)
     */
    public void update(final Map<K, V> map) {
        mHandler.post(new Runnable() {
            public void run() {
                mDbStorage.update(map);
            }
        });
        mMemoryStorage.update(map);
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.nearme.common.storage.IStorage#query(java.lang.Object)
     */
    public V query(K key) {
        return mMemoryStorage.query(key);
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.nearme.common.storage.IStorage#query(K[])
     */
    public Map<K, V> query(K... key) {
        return mMemoryStorage.query(key);
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.nearme.common.storage.IStorage#query()
     */
    public Map<K, V> query() {
        return mMemoryStorage.query();
    }

    /**
     * Runs during construction, so the backing query happens on the constructing thread, not the
     * handler thread. A null or empty result leaves memory unchanged and returns an empty map.
     */
    public Map<K, V> synchrodata() {
        Map<K, V> result = new HashMap<K, V>();
        // removeInvalid edits the map returned by the backing storage in place.
        Map<K, V> map = removeInvalid(mDbStorage.query());
        if (map != null && map.isEmpty() == false) {
            result.putAll(map);
        }
        // Inserting an empty result does nothing, because MemoryStorage skips empty batches.
        mMemoryStorage.insert(result);
        return result;
    }

    /**
     * Removes entries through the key iterator, so the map passed in must support Iterator.remove.
     * A null or empty map comes back unchanged.
     */
    private Map<K, V> removeInvalid(Map<K, V> map) {
        if (map == null || map.isEmpty() == true) {
            return map;
        }

        Iterator<K> iter = map.keySet().iterator();
        while (iter.hasNext()) {
            K key = iter.next();
            V value = map.get(key);
            // Such entries would make putAll on the memory map throw, since ConcurrentHashMap
            // accepts no nulls.
            if (key == null || value == null) {
                iter.remove();
                continue;
            }
        }
        return map;
    }

    /**
     * Writes made directly through either getter reach only that layer and are not copied to the
     * other.
     */
    public IStorage<K, V> getMemoryStorage() {
        return mMemoryStorage;
    }

    /**
     * @return the mDbStorage
     */
    public IStorage<K, V> getDbStorage() {
        return mDbStorage;
    }

}
