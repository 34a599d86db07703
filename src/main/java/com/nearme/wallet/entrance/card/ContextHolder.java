/*
 * Keeps the Context passed at construction in a private field.
 */
package com.nearme.wallet.entrance.card;

import android.content.Context;

public final class ContextHolder {
    private Context context;

    public ContextHolder(Context context) {
        this.context = context;
    }
}
