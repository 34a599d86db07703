package com.heytap.statistics.agent;

import android.content.Context;

import com.heytap.statistics.data.ExceptionBean;
import com.heytap.statistics.storage.StatisticsDBHandler;

/**
 * Stores crashes (same stack traces are counted, not repeated).
 */
public final class ExceptionAgent {
    private ExceptionAgent() {
    }

    public static void recordException(Context context, ExceptionBean bean) {
        StatisticsDBHandler.addExcepiton(context, bean);
    }
}
