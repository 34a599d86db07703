/*
 * Creates a value once on first getValue, through double-checked locking on a volatile field.
 */
package com.nearme.network.util;

public abstract class LazyValue<T, P> {
    private volatile T value;

    protected abstract T create();

    public final T getValue() {
        if (value == null) {  // 先检测一下，不加锁。避免每次都加锁
            // The lock is the class object, shared by every LazyValue instance. A create() that
            // returns null leaves the value unset, so the next call tries again.
            synchronized (LazyValue.class) {
                if (value == null) { // 仍然为空才进行创建
                    value = create();
                }
            }
        }
        return value;
    }
}
