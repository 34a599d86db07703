/*
 * Holds a public count and total plus a private timestamp, all set back to zero by reset().
 */
package com.nearme.wallet.utils;

/**
 * Description 计数类
 */
public final class Counter {

    public int count = 0;
    public int total = 0;
    private long timestamp = 0;

    public Counter() {
    }

    public void reset() {
        count = 0;
        total = 0;
        timestamp = 0;
    }

}
