/*
 * Process-wide singleton holding consecutive-swipe settings, a manual swipe count, an interval and
 * a timeout, plus two callbacks that its Runnables forward to. getInstance reloads the interval
 * and frequency from stored preferences on every call, keeping the current values when a stored
 * string is empty or fails to parse.
 */
package com.nearme.wallet.nfc.swipe;

import android.os.Handler;
import android.text.TextUtils;

import com.nearme.wallet.db.WalletSPHelper;

/**
 * 连刷控制类
 */
public final class SwipeController {

    // 刷卡频率（手动连刷次数）单位：次
    private static int swipeFrequency = 3;
    /**
     * The default 600 holds until a stored value parses.
     */
    public static long swipeInterval = 600;
    public static long swipeTimeout = 3000;

    public interface SwipeCallback {
        void onTimeout();
    }

    public SwipeCallback callback;
    public SwipeCallback timeoutCallback;
    // 当前控制对象的连刷次数
    public int swipeCount;
    /**
     * A single static Handler made with new Handler(), so it binds to the looper of the thread
     * that loads the class.
     */
    public static Handler handler = new Handler();

    /**
     * Each Runnable reads its callback field only when it runs, so a callback set to null before
     * then turns the run into a no-op.
     */
    public Runnable callbackTask = new Runnable() {
        @Override
        public void run() {
            if (callback != null) {
                callback.onTimeout();
            }
        }
    };

    public Runnable timeoutTask = new Runnable() {
        @Override
        public void run() {
            if (timeoutCallback != null) {
                timeoutCallback.onTimeout();
            }
        }
    };

    private static final SwipeController sInstance = new SwipeController();

    private SwipeController() {
    }

    public static SwipeController getInstance() {
        try {
            // A stored "800" sets the interval to 800, while "abc" throws NumberFormatException,
            // which is swallowed, leaving the earlier value.
            String param = WalletSPHelper.getSwipeInterval();
            if (!TextUtils.isEmpty(param)) {
                swipeInterval = Long.valueOf(param);
            }
        } catch (Exception e) {
            /* Ignore Exception */
        }

        try {
            String param = WalletSPHelper.getSwipeFrequency();
            if (!TextUtils.isEmpty(param)) {
                swipeFrequency = Integer.valueOf(param);
            }
        } catch (Exception e) {
            /* Ignore Exception */
        }

        return sInstance;
    }

    public static int getSwipeFrequency() {
        return swipeFrequency;
    }

}
