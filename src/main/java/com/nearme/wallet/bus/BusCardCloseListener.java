package com.nearme.wallet.bus;

import android.view.View;

import com.heytap.nearx.uikit.widget.dialog.AlertDialog;

/**
 * desc 取消按钮的点击事件
 */
public final class BusCardCloseListener implements View.OnClickListener {
    private final AlertDialog dialog;

    /**
     * desc 取消按钮的点击事件
     * @param dialog dialog
     */
    public BusCardCloseListener(final AlertDialog dialog) {
        this.dialog = dialog;
    }

    /**
     * 取消领卡
     * @param view View
     */
    @Override
    public final void onClick(final View view) {
        // 关闭弹窗
        this.dialog.cancel();
    }
}
