/*
 * Runnable that builds the "backAd" ad view on its first run and pushes the given id and url into
 * that view on every run. It creates views and calls WindowManager, so it must run on the UI
 * thread.
 */
package com.nearme.wallet.floating;

import android.view.WindowManager;

import com.nearme.common.util.AppUtil;

public final class AdFloatShowTask implements Runnable {
    final AdFloatManager manager;
    final String adId;
    final String adUrl;

    public AdFloatShowTask(final AdFloatManager manager, final String adId, final String adUrl) {
        this.manager = manager;
        this.adId = adId;
        this.adUrl = adUrl;
    }

    @Override
    public void run() {
        // The first run attaches the view. addToWindow leaves the layout GONE and untouchable, so
        // showView is still needed before anything appears.
        if (manager.adView == null) {
            manager.adView = new FloatAdWindowView(AppUtil.getAppContext());
            // Drag positions reported by the view go to this manager's setX/setY, which move the
            // whole overlay.
            manager.adView.listener = FloatWindowManager.getInstance("backAd");
            FloatWindowManager.getInstance("backAd")
                    .addToWindow(manager.adView, manager.adView.getDefaultX(),
                            manager.adView.getDefaultY());
            FloatWindowManager floatWindowManager = FloatWindowManager.getInstance("backAd");
            if (floatWindowManager.floatLayout != null) {
                WindowManager.LayoutParams layoutParams =
                        (WindowManager.LayoutParams) floatWindowManager.floatLayout.getLayoutParams();
                if (layoutParams != null) {
                    // let the ad window receive touches
                    layoutParams.flags &= ~WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;
                    floatWindowManager.windowManager.updateViewLayout(floatWindowManager.floatLayout, layoutParams);
                }
            }
        }
        manager.adView.updateText(adId);
        manager.adView.updateUrl(adUrl);
    }
}
