/*
 * Keeps the Context given at construction in a private field that no shown code reads.
 */
package com.nearme.wallet.qinlink.helper;

import android.content.Context;

/**
 * 上下文持有类
 */

public final class ContextHolder {
    private Context context;

    public ContextHolder(Context context) {
        this.context = context;
    }
}
