/*
 * Drives a NetStatusErrorView that shows a loading, error or empty state for a page.
 * showContentLoading and hideContentLoading are paired through the counter currentPageShowTimes,
 * so overlapping requests show the loader once and hide it only when the last one ends. The loader
 * appears only after a delay posted on a Handler, and hiding cancels that post, so quick requests
 * never flash it. An error sets showError, which stops hideContentLoading from removing the error
 * until finishLoading or retryShowContentLoading clears it. initLoadingView must be called first;
 * most methods return early while the view is null.
 */
package com.nearme.common.lib.utils;

import android.os.Handler;
import android.text.TextUtils;
import android.view.View;

import com.nearme.wallet.common.widget.NetStatusErrorView;

import java.util.Calendar;

public class ContentLoadingManager {
    /**
     * Sentinel meaning "no error code"; it selects the showError overload that takes no code.
     */
    private static final int invalidCode = -111111;

    /**
     * Minimum time the loader stays visible; at 0 the elapsed-time check in hideContentLoading
     * passes, so it finishes at once.
     */
    private static final int LOADING_TIME = 0; // 加载时间，不足0ms时间，拉齐
    private static final int NET_EXEC_TIME = 50; // 网络请求到网络开始执行的时间50ms后执行loading
    /**
     * Nulled by stop and recreated on demand by showContentLoading and delayFinishLoading.
     */
    private Handler showLoadHandler = new Handler();
    private long startLoadingTime = 0;
    private boolean showError = false;
    // 进度条顶部 错误视图
    private NetStatusErrorView loadingView;
    /**
     * Number of loading requests still open; it can drop below zero when showLoadingResult runs
     * without a matching show.
     */
    private int currentPageShowTimes = 0;

    public void initLoadingView(NetStatusErrorView loadingView) {
        this.loadingView = loadingView;
    }

    /**
     * Cancels pending posts so no delayed runnable touches the view after the page is torn down.
     */
    public void stop() {
        currentPageShowTimes = 0;
        if (loadingView != null) {
            loadingView.setFinishTag(true);
        }
        if (showLoadHandler != null) {
            showLoadHandler.removeCallbacksAndMessages(null);
            showLoadHandler = null;
        }
    }

    /**
     * Clears the error and counters so the next showContentLoading schedules the loader again.
     */
    public void retryShowContentLoading() {
        showError = false;
        currentPageShowTimes = 0;
        startLoadingTime = 0;
    }

    public void showContentLoading() {
        if (loadingView == null) {
            return;
        }
        // 其他情况首先无视本次显示loading
        if (currentPageShowTimes <= 0) {
          if(showLoadHandler == null) {
              showLoadHandler = new Handler();
          }
          // 避免delay 启动导致error 到loading 的时候仍是显示error
          loadingView.reset();
            showLoadHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // 启动时候避免出现网络错误视图期间，进度条延时之间 小于 延时时间
                    // 在本次进程结束时可能出现显示进度条情况
                    loadingView.setVisibility(View.VISIBLE);
                    loadingView.showLoading();
                    // Records when the loader actually became visible, for the minimum-time check.
                    startLoadingTime = Calendar.getInstance().getTimeInMillis();
                }
            }, NET_EXEC_TIME);
        }
        currentPageShowTimes++;
    }

    /**
     * 显示错误到单页面顶部的错误信息
     */
    public void showLoadingResult(String errMsg) {
        showLoadingResult(invalidCode, errMsg);
    }

    public void showLoadingResult(int errCode, String errMsg) {
        if (loadingView == null) {
            return;
        }
        // An empty message is ignored and the counter stays unchanged.
        if (TextUtils.isEmpty(errMsg)) {
            return;
        }
        // Cancels the pending loader so it cannot cover the error shown next.
        if (showLoadHandler != null) {
            showLoadHandler.removeCallbacksAndMessages(null);
        }
        if (errCode == invalidCode) {
            loadingView.showError(false, -1, errMsg);
        } else {
            loadingView.showError(errCode, errMsg);
        }
        showError = true;
        // Balances the showContentLoading that this result answers.
        currentPageShowTimes--;
    }

    public void hideContentLoading() {
        if (loadingView == null) {
            return;
        }
        // This guard keeps the count from going below zero here.
        if (currentPageShowTimes > 0) {
            currentPageShowTimes--;
        }
        long currentTime = Calendar.getInstance().getTimeInMillis();
        // Example: show, show, hide leaves the count at 1 and nothing happens; a second hide
        // reaches 0 and finishes. A shown error blocks this branch.
        if (currentPageShowTimes <= 0 && !showError) {
            if (showLoadHandler != null) {
                showLoadHandler.removeCallbacksAndMessages(null);
            }
            if (currentTime - startLoadingTime >= LOADING_TIME) {
                finishLoading();
            } else {
                delayFinishLoading(LOADING_TIME - (currentTime - startLoadingTime));
            }
        }
    }

    public void showEmptyLayout(int errResId, String errMsg) {
        // The resource id must be positive and the message non-null; otherwise the call is
        // ignored.
        if (loadingView != null && errResId > 0 && errMsg != null) {
            loadingView.showEmpty(errResId, errMsg);
            loadingView.setVisibility(View.VISIBLE);
        }
    }

    public void finishLoading() {
        if (loadingView == null) {
            return;
        }
        loadingView.setVisibility(View.GONE);
        loadingView.setFinishTag(true);
        currentPageShowTimes = 0;
        startLoadingTime = 0;
        showError = false;
    }

    /**
     * Leaves a shown error on screen and keeps showError set, but still resets the counters.
     */
    public void finishLoadingWithErrorView() {
        if (loadingView == null) {
            return;
        }
        if (!showError) {
            loadingView.setVisibility(View.GONE);
            loadingView.setFinishTag(true);
        }
        currentPageShowTimes = 0;
        startLoadingTime = 0;
    }

    /**
     * The posted finish is cancelled by stop or by showLoadingResult, since both clear the
     * handler's callbacks.
     */
    public void delayFinishLoading(long delay) {
        if(showLoadHandler == null) {
            showLoadHandler = new Handler();
        }
        showLoadHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                finishLoading();
            }
        }, delay);
    }
}
