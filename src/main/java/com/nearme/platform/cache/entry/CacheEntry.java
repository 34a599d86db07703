package com.nearme.platform.cache.entry;

/**
 * One cached value as stored: its serialized bytes and the time it expires (ms since the epoch, 0 for
 * never).
 */
public class CacheEntry {
    public byte[] data;
    public long timestamp;

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }
}
