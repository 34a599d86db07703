package com.heytap.statistics;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.heytap.statistics.agent.ExceptionAgent;
import com.heytap.statistics.data.ExceptionBean;
import com.heytap.statistics.util.ApkInfoUtil;
import com.heytap.statistics.util.LogUtil;

class StatExceptionHandler implements Thread.UncaughtExceptionHandler {
    private static final String TAG = "StatExceptionHandler";
    private static volatile StatExceptionHandler sInstance;
    private Thread.UncaughtExceptionHandler mHandler;
    private boolean mHasTrace = false;

    private Context mContext;

    private StatExceptionHandler(Context context) {
        // The application context is kept so the singleton does not hold an activity alive.
        this.mContext = context.getApplicationContext();
    }

    public static StatExceptionHandler getInstance(Context context) {
        if (sInstance == null) {
            synchronized (StatExceptionHandler.class) {
                if (sInstance == null) {
                    sInstance = new StatExceptionHandler(context);
                }
            }
        }
        return sInstance;
    }

    void startTraceError() {
        // The guard makes repeated calls harmless. Without it a second call would save this object
        // as its own previous handler and recurse forever on a crash.
        if (!mHasTrace) {
            mHasTrace = true;
            mHandler = Thread.getDefaultUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    @Override
    public void uncaughtException(final Thread thread, final Throwable e) {
        LogUtil.i(TAG, "StatisticsExceptionHandler: get the uncaughtException.");
        // Recording runs on this thread, so the exception is stored before this method returns
        // and before the chained handler can end the process.
        new Runnable() {
            @Override
            public void run() {
                String runtimeException = Log.getStackTraceString(e);
                long eventTime = System.currentTimeMillis();
                if (!TextUtils.isEmpty(runtimeException)) {
                    ExceptionBean exceptionBean = new ExceptionBean();
                    exceptionBean.setCount(1);
                    exceptionBean.setEventTime(eventTime);
                    exceptionBean.setException(runtimeException);
                    exceptionBean.setAppVersion(ApkInfoUtil.getVersionName(mContext));
                    ExceptionAgent.recordException(mContext, exceptionBean);
                    Log.e(TAG, "get the runtimeException::\n" + runtimeException);
                }
            }
        }.run();
        // Chaining to the handler that was installed before this one keeps the platform's normal
        // crash handling, such as killing the process, after the record is stored. If no handler
        // was installed before, nothing else runs here.
        if (mHandler != null) {
            mHandler.uncaughtException(thread, e);
        }
    }
}
