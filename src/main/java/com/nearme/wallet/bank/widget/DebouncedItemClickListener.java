/*
 * Forwards an item tap to onDebouncedItemClick, passing only the position, and only when more than
 * 500 ms have passed since the last forwarded tap.
 */
package com.nearme.wallet.bank.widget;

import android.view.View;
import android.widget.AdapterView;

import java.util.Calendar;

/**
 * 防抖动点击事件
 */
public abstract class DebouncedItemClickListener implements AdapterView.OnItemClickListener {
    private long lastClickTime = 0;

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        long currentMs = Calendar.getInstance().getTimeInMillis();
        // A dropped tap does not update lastClickTime, so the 500 ms window is counted from the
        // last accepted tap.
        if (currentMs - lastClickTime > 500) {
            lastClickTime = currentMs;
            onDebouncedItemClick(position);
        }
    }

    public abstract void onDebouncedItemClick(int position);
}
