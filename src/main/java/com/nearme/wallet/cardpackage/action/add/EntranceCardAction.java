/*
 * Handles the "add access card" entry. A click records a statistic, posts a red-dot message keyed
 * by the card aid given at construction, then asks the entrance service to preload and open its H5
 * page. A null or empty title falls back to a default label.
 */
package com.nearme.wallet.cardpackage.action.add;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.nearme.common.util.AppUtil;
import com.nearme.reddot.RedDotManager;
import com.nearme.reddot.event.RedDotMessage;
import com.nearme.wallet.R;
import com.nearme.wallet.entrance.utils.interfaces.EntranceOperateService;
import com.nearme.wallet.routing.BusServiceLocator;
import com.nearme.wallet.statistic.AppStatisticManager;

import java.lang.ref.WeakReference;

/**
 * 门禁卡
 */
public final class EntranceCardAction implements CardAction {

    private WeakReference<Context> contextRef;
    private String title;
    private String cardAid;

    public EntranceCardAction(WeakReference<Context> contextRef, String title, String cardAid) {
        this.contextRef = contextRef;
        this.title = title;
        this.cardAid = cardAid;
    }

    @Override
    public String getTitle() {
        return TextUtils.isEmpty(title) ? AppUtil.getAppContext().getString(R.string.entrance_card) : title;
    }

    @Override
    public void onClick() {
        // This only checks that the context is still alive; openH5 below reads the weak reference
        // again.
        if (contextRef == null || contextRef.get() == null) {
            return;
        }
        AppStatisticManager.getInstance().onStateViewClick("2000", "view3", "添加");
        // The red-dot message is posted before the service lookup, so it is sent even when no
        // entrance service is available.
        RedDotManager.getInstance().postMessage(new RedDotMessage(cardAid));
        EntranceOperateService busOperaterService = BusServiceLocator.getInstance().getEntranceService(AppUtil.getAppContext());
        if (busOperaterService != null) {
            // Preload runs with a null argument before openH5, and both calls are skipped together
            // when the service is null.
            busOperaterService.preload(null);
            busOperaterService.openH5(contextRef.get(), "2000");
        }
    }

    @Override
    public int getVisibility() {
        return View.VISIBLE;
    }
}
