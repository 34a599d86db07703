/*
 * Loads URLs through the environment host converter and watches each load with a 30-second timer.
 * loadWithTimeout posts a check: on Android O or later, if progress is still below 100 when it
 * runs, it stops loading and calls the client's onReceivedError with ERROR_TIMEOUT. Only one check
 * is pending at a time, and destroy removes it. Touches report scroll state 1 on down and 0 on up
 * or cancel. Scroll changes pass on the vertical offset, and each draw compares the content height
 * with the last one to signal content changes.
 */
package com.nearme.webview.web;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.nearme.common.lib.utils.LogUtil;
import com.nearme.wallet.common.util.UrlEnvConverter;

/**
 * The wallet's WebView: loads URLs in the current environment's host, reports a load that does
 * not finish in time as an error of its WebViewClient, and tells listeners about scrolling and
 * content height changes.
 */
public class TimeoutCheckWebView extends WebView {
    private static final String TAG = "TimeoutCheckWebView";
    /**
     * 30 * 1000 = 30000 ms.
     */
    public static final int LOAD_TIMEOUT_MS = 30 * 1000;

    private OnScrollListener onScrollListener;
    private OnContentChangeListener onContentChangeListener;
    /**
     * Starts at 0, so the first draw with any content height fires onContentChange.
     */
    private int lastContentHeight;
    private boolean ignoreDark;
    private Runnable timeoutCheck;

    public interface OnScrollListener {
        void onScrollStateChanged(int state);

        void onScrollChanged(int scrollY);
    }

    public interface OnContentChangeListener {
        void onContentChange();
    }

    public TimeoutCheckWebView(Context context) {
        super(context);
    }

    public TimeoutCheckWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TimeoutCheckWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** The URL as it is loaded: its host switched to the current environment's. */
    public static String replaceHost(String url) {
        return UrlEnvConverter.convertToCurrentEnv(url);
    }

    /**
     * Only true changes the settings, and only on Android Q or later; passing false leaves force
     * dark as it is.
     */
    public void setIgnoreDark(boolean ignoreDark) {
        this.ignoreDark = ignoreDark;
        if (ignoreDark && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            getSettings().setForceDark(WebSettings.FORCE_DARK_OFF);
        }
    }

    /** Loads the URL; if the page has not finished loading in time, the client gets a timeout error. */
    public void loadWithTimeout(String url) {
        final String target = replaceHost(url);
        // A new load cancels the previous load's check, so an old timer cannot report an error
        // against the new page.
        if (timeoutCheck != null) {
            removeCallbacks(timeoutCheck);
        }
        timeoutCheck = new Runnable() {
            @Override
            public void run() {
                // getWebViewClient exists only from Android O, so below it a slow load is never
                // reported.
                if (getProgress() < 100 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    WebViewClient client = getWebViewClient();
                    LogUtil.w(TAG, "load timeout: " + target);
                    stopLoading();
                    // The failing URL reported is the converted one, not the argument as given.
                    client.onReceivedError(TimeoutCheckWebView.this, WebViewClient.ERROR_TIMEOUT, "timeout", target);
                }
            }
        };
        // Posted before loadUrl so the timer covers the whole load; the runnable runs on the
        // view's UI thread.
        postDelayed(timeoutCheck, LOAD_TIMEOUT_MS);
        loadUrl(target);
    }

    public void setOnScrollListener(OnScrollListener onScrollListener) {
        this.onScrollListener = onScrollListener;
    }

    public void setOnContentChangeListener(OnContentChangeListener onContentChangeListener) {
        this.onContentChangeListener = onContentChangeListener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (onScrollListener != null) {
            // Only the new vertical offset t is passed on.
            onScrollListener.onScrollChanged(t);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Moves send nothing; the listener sees 1 while a finger is down and 0 once it lifts or
        // the gesture is cancelled.
        if (onScrollListener != null) {
            int action = event.getActionMasked();
            if (action == MotionEvent.ACTION_DOWN) {
                onScrollListener.onScrollStateChanged(1);
            } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                onScrollListener.onScrollStateChanged(0);
            }
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Checked on every draw; only a change from the last seen height is reported, so repeated
        // draws at one height stay silent.
        int contentHeight = getContentHeight();
        if (contentHeight != lastContentHeight) {
            lastContentHeight = contentHeight;
            if (onContentChangeListener != null) {
                onContentChangeListener.onContentChange();
            }
        }
    }

    @Override
    public void destroy() {
        // Removes a pending check before the WebView is destroyed, so it cannot run against a
        // destroyed view.
        if (timeoutCheck != null) {
            removeCallbacks(timeoutCheck);
            timeoutCheck = null;
        }
        super.destroy();
    }
}
