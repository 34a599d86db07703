/*
 * Process-wide singleton holding a string-to-string map, created lazily with double-checked
 * locking; the map itself is a plain HashMap with no synchronization.
 */
package com.nearme.wallet.bus.cache;

import java.util.HashMap;

public class BusCache {
    private static BusCache instance;


    public HashMap<String, String> cache = new HashMap<>();


    private BusCache() {

    }

    public static BusCache getInstance() {
        if (instance == null) {
            synchronized (BusCache.class) {
                if (instance == null) {
                    instance = new BusCache();
                }
            }
        }
        return instance;
    }
}
