/*
 * Click listener that passes a click on to onSafeClick only when more than minInterval
 * milliseconds of wall-clock time have passed since the last accepted click; other clicks are
 * dropped.
 */
package com.nearme.wallet.widget;

import android.view.View;

import java.util.Calendar;

/**
 * 防重复点击事件监听器
 * 
 */

public abstract class DebouncedClickListener implements View.OnClickListener {

    protected int minInterval = 500;
    private long lastClickTime = 0;

    @Override
    public void onClick(final View view) {
        long currentTime = Calendar.getInstance().getTimeInMillis();
        if (currentTime - lastClickTime > minInterval) {
            lastClickTime = currentTime;
            onSafeClick(view);
        }
    }

    public abstract void onSafeClick(View view);

}
