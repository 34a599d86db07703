/*
 * Handles the "add car key" entry. A click asks the entrance service to preload the card package
 * list page, then routes to the car brand list. A null or empty title falls back to a default
 * label, and the entry always reports itself visible.
 */
package com.nearme.wallet.cardpackage.action.add;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.nearme.common.util.AppUtil;
import com.nearme.router.Router;
import com.nearme.wallet.R;
import com.nearme.wallet.entrance.utils.interfaces.EntranceOperateService;
import com.nearme.wallet.routing.BusServiceLocator;

import java.lang.ref.WeakReference;

/**
 * 车钥匙
 */
public final class BleKeyAction implements CardAction {

    private WeakReference<Context> contextRef;
    private String title;

    public BleKeyAction(WeakReference<Context> weakReference, String action) {
        contextRef = weakReference;
        title = action;
    }

    @Override
    public String getTitle() {
        return TextUtils.isEmpty(title) ? AppUtil.getAppContext().getString(R.string.ble_key) : title;
    }

    @Override
    public void onClick() {
        // Returns early if the weakly held context has been collected, so neither the preload nor
        // the route runs.
        Context context = contextRef == null ? null : contextRef.get();
        if (context == null) {
            return;
        }
        EntranceOperateService carEntranceBusOperaterService = BusServiceLocator.getInstance().getEntranceService(AppUtil.getAppContext());
        // When no entrance service is available, the preload is skipped but the route still runs.
        if (carEntranceBusOperaterService != null) {
            carEntranceBusOperaterService.preload(Router.baseUrl + "/main/cardPackageList");
        }
        Router.route(contextRef.get(), "/entrance/carBrandList");
    }

    @Override
    public int getVisibility() {
        return View.VISIBLE;
    }
}
