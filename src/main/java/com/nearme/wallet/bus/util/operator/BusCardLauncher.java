/*
 * Opens the add-card flow by asking the service locator for the bus service with the application
 * context, and does nothing when no service is returned.
 */
package com.nearme.wallet.bus.util.operator;

import android.content.Context;

import com.nearme.common.util.AppUtil;
import com.nearme.wallet.bus.util.interfaces.BusOperaterService;
import com.nearme.wallet.routing.BusServiceLocator;

public final class BusCardLauncher {
    public static void openChooseCard(Context context) {
        BusOperaterService service = BusServiceLocator.getInstance().getBusService(AppUtil.getAppContext());
        if (service != null) {
            service.openAddCard(context);
        }
    }
}
