package com.nearme.wallet.widget;

import android.view.View;

import com.platform.usercenter.common.lib.utils.NoDoubleClickListener;

/** A click listener that ignores a second click within half a second of the first. */
public abstract class SafeClickListener extends NoDoubleClickListener {

    @Override
    public final void onNoDoubleClick(View v) {
        onSafeClick(v);
    }

    public abstract void onSafeClick(View v);
}
