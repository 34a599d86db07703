package com.nearme.common.util;

/**
 * Lazily created single instance; the parameter of the first getInstance call goes to create.
 */
public abstract class Singleton<T, P> {
    private volatile T instance;

    protected abstract T create(P param);

    public final T getInstance(P param) {
        if (instance == null) {
            synchronized (this) {
                if (instance == null) {
                    instance = create(param);
                }
            }
        }
        return instance;
    }
}
