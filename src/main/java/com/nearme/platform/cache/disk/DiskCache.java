/*
 * Stores cache entries as files through DiskLruCache. configure takes the directory and size
 * limit, initialize opens the store, put writes an entry's bytes with its timestamp, and get reads
 * them back into a new CacheEntry. When no directory is set, the directory cannot be created or
 * opening fails, the store stays null. Each later operation's catch block then absorbs the
 * resulting exception, so put does nothing, get returns null, remove returns false and size
 * returns 0.
 */
package com.nearme.platform.cache.disk;

import com.nearme.platform.cache.CacheConfig;
import com.nearme.platform.cache.entry.CacheEntry;
import com.nearme.platform.cache.core.AbstractCache;
import com.nearme.platform.cache.core.CacheModel;
import com.nearme.platform.cache.util.CacheLogger;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;

public class DiskCache extends AbstractCache {

    public static final String TAG = DiskCache.class.getName();
    DiskLruCache cache;
    private File directory;
    private long maxSize;

    public DiskCache(CacheModel model) {
        super(model);
    }

    @Override
    public void configure(CacheConfig config) {
        super.configure(config);
        // Non-positive sizes and a null directory leave the previous values, which start as 0 and
        // null.
        if (config.maxSize > 0) {
            this.maxSize = config.maxSize;
        }
        if (config.directory != null) {
            this.directory = config.directory;
        }
    }

    @Override
    public void initialize() {
        CacheLogger.debug("init cache model");
        if (directory == null) {
            CacheLogger.debug("没有配置缓存路径");
            return;
        }
        if (!directory.exists()) {
            if (!directory.mkdirs()) {
                CacheLogger.error("Unable to create cache dir "
                        + directory.getAbsolutePath());
                return;
            }
        }
        try {
            cache = DiskLruCache.open(directory, maxSize);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public void put(String name, CacheEntry entry) {
        DiskLruCache.Editor editor = null;
        try {
            editor = cache.edit(name, entry.timestamp);
        } catch (Throwable e) {
            CacheLogger.error("Failed to create editor " + name, e);
        }
        if (editor == null) {
            return;
        }
        try {
            OutputStream out = editor.newOutputStream();
            out.write(entry.data);
            out.close();
            // commit: on write errors the entry is discarded
            if (editor.hasErrors) {
                cache.completeEdit(editor, false);
                cache.evict(editor.entry.key);
            } else {
                cache.completeEdit(editor, true);
            }
            editor.committed = true;
        } catch (IOException e) {
            // An IOException from opening, writing or closing the stream aborts the editor instead
            // of completing it.
            try {
                editor.abort();
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
        }
    }

    @Override
    public CacheEntry get(String name) {
        CountingInputStream in = null;
        try {
            DiskLruCache.Snapshot snapshot = null;
            snapshot = cache.get(name);
            if (snapshot == null) {
                return null;
            }
            in = new CountingInputStream(snapshot.inputStream);

            // The snapshot length is cast to int and sizes the buffer, and the loop keeps reading
            // until the buffer is full or the stream ends.
            int imageSize = (int) snapshot.length;
            byte[] tempData = new byte[imageSize];

            int n;
            int count;
            for (n = 0; n < imageSize; n += count) {
                count = in.read(tempData, n, (imageSize - n));
                if (count == -1) {
                    break;
                }
            }
            // For example, a length of 100 with the stream ending after 60 bytes leaves n = 60,
            // and the thrown IOException is caught below, which evicts the entry and returns null.
            if (n != imageSize) {
                throw new IOException("Expected " + imageSize
                        + " bytes, read " + n + " bytes");
            }

            CacheEntry entry = new CacheEntry();
            entry.setTimestamp(snapshot.timestamp);
            entry.data = tempData;
            return entry;

        } catch (Throwable e) {
            CacheLogger.error("Could not read cache data for " + name, e);
            evict(name);
            return null;
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
            } catch (IOException ignored) {
                // A return in finally overrides the try's return, so a failed close yields null
                // even after a complete read.
                return null;
            }
        }
    }

    @Override
    public boolean remove(String name) {
        try {
            return cache.remove(name);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Synchronized on this instance; failures, including a null store, are printed and ignored.
     */
    private synchronized void evict(final String name) {
        try {
            cache.evict(name);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public void flush() {
        try {
            cache.flush();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public final long size() {
        // Falls back to 0 when the store is null or reading its size throws.
        try {
            return cache.size;
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return 0;
    }

    @Override
    public void clear() {
        try {
            cache.clear();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public void trimToSize(long size) {
        try {
            cache.trimToSize();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

}
