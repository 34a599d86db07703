package com.nearme.utils;

import java.util.Calendar;

public final class RequestThrottle {
    private long lastTimeMillis = 0;

    private int intervalMillis = 1000;

    /**
     * Returns false and stores the time only if more than 1000 ms have passed since the last
     * accepted call. Otherwise it returns true.
     */
    public final boolean isThrottled() {
        long currentTimeMillis = Calendar.getInstance().getTimeInMillis();
        if (currentTimeMillis - lastTimeMillis > intervalMillis) {
            lastTimeMillis = currentTimeMillis;
            return false;
        }
        return true;
    }

}
