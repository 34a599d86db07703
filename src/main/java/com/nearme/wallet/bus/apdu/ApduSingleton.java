/*
 * Provides one lazily created, stateless instance through double-checked locking.
 */
package com.nearme.wallet.bus.apdu;

/**
 * static singleton.
 */
@Deprecated
class ApduSingleton {

    private static ApduSingleton instance;

    private ApduSingleton() {
    }

    public static ApduSingleton getInstance() {
        // The outer check avoids locking after creation; the inner check stops two racing threads
        // from each creating one.
        if (instance == null) {
            synchronized (ApduSingleton.class) {
                if (instance == null) {
                    instance = new ApduSingleton();
                }
            }
        }
        return instance;
    }
}
