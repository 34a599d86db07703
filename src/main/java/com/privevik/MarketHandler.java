/*
 * Main-thread handler of the market page. MSG_LOAD_TIMEOUT is posted by MarketWebViewClient 30
 * seconds after a page starts. If the page is still loading then, the handler stops the web view
 * and ends loading as a failure. Messages that arrive while the activity is finishing are dropped.
 */
package com.privevik;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.heytap.uccreditlib.internal.UserCreditsMarketActivity;
import com.platform.usercenter.common.lib.utils.UCLogUtil;

/**
 * The market page's main-thread handler. {@link #MSG_LOAD_TIMEOUT} gives up on a page that has not
 * finished loading and shows the error view.
 */
public class MarketHandler extends Handler {
    public static final int MSG_LOAD_TIMEOUT = 1;
    /**
     * 30000 ms is 30 seconds between a page starting and the load being given up.
     */
    public static final long LOAD_TIMEOUT_MS = 30000L;

    public final Context context;
    public final UserCreditsMarketActivity activity;

    public MarketHandler(Context context, UserCreditsMarketActivity activity) {
        // The main looper lets the message touch views whichever thread creates the handler.
        super(Looper.getMainLooper());
        this.context = context;
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        if (activity.isFinishing()) {
            return;
        }
        if (msg.what == MSG_LOAD_TIMEOUT) {
            // A page that finished in time has already ended the loading state, so a late timeout
            // does nothing.
            if (UserCreditsMarketActivity.getErrorView(activity).isLoading()) {
                UCLogUtil.i("credits market page load timed out");
                if (activity.webView != null) {
                    activity.webView.stopLoading();
                }
                UserCreditsMarketActivity.getErrorView(activity).endLoading(false);
            }
        }
    }
}
