/*
 * Touch listener that forwards an event to onSafeTouch only if more than 500 ms have passed since
 * the last forwarded one; any other event, whatever its action, returns false and is not consumed.
 */
package com.nearme.wallet.widget;

import android.view.MotionEvent;
import android.view.View;

import java.util.Calendar;

/**
 * 防重复点击事件监听器
 *
 */

public abstract class DebouncedTouchListener implements View.OnTouchListener {


    private long lastTouchTime = 0;

    @Override
    public boolean onTouch(final View view, MotionEvent motionEvent) {
        long currentTime = Calendar.getInstance().getTimeInMillis();
        if (currentTime - lastTouchTime > 500) {
            lastTouchTime = currentTime;
            return onSafeTouch(view);
        }
        return false;
    }

    public abstract boolean onSafeTouch(View view);

}
