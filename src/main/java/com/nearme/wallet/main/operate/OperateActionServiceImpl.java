/*
 * Exposes the popup controller through OperateActionService: openOperation asks the shared
 * singleton for a popup dialog, openAction asks it for the floating buoy, and init does nothing.
 */
package com.nearme.wallet.main.operate;

import android.content.Context;

import com.nearme.lib.common.OperateActionService;

public class OperateActionServiceImpl implements OperateActionService {
    @Override
    public final void openOperation(Context context, String bizType) {
        OperateActionController.getInstance().showActionDialog(context, bizType);
    }

    @Override
    public final void openAction(Context context, String bizType) {
        OperateActionController.getInstance().showFloatView(context, bizType);
    }

    @Override
    public void init(Context context) {
    }
}
