/*
 * Process-wide set of result strings, created lazily with double-checked locking on a private lock
 * object. Adds are synchronized on the instance, and because storage is a HashSet, duplicate
 * strings are kept once.
 */
package com.nearme.nfc;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

public final class NfcResultStore {
    private static NfcResultStore instance;
    private static final Object lock = new Object();

    public Set<String> results;

    public static NfcResultStore getInstance() {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new NfcResultStore();
                }
            }
        }
        return instance;
    }

    private NfcResultStore() {
        results = new HashSet<String>();
    }

    public final synchronized void addResult(String result) {
        results.add(result);
    }

    public final synchronized void addResults(Collection<String> list) {
        results.addAll(list);
    }
}
