/*
 * Handles the tap that sends the user to claim a pending transit card. It opens the NFC recharge
 * page with the card's appCode, dismisses the dialog, clears the saved pending card through
 * BusCardPrefab and logs a statistics event. The steps run in that order on every tap, with no
 * check of the outcome of the navigation.
 */
package com.nearme.wallet.bus;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.heytap.nearx.uikit.widget.dialog.AlertDialog;
import com.nearme.wallet.bus.stat.BusStatistics;
import com.nearme.wallet.utils.Navigator;

import java.util.HashMap;
import java.util.Map;

/**
 * desc 前往领卡按钮的点击事件
 */
public final class BusCardOkListener implements View.OnClickListener {

    /**
     * 待领卡的appCode
     */
    private final String appCode;
    /**
     * Used only as the starting point for Navigator.navigate.
     */
    private final AppCompatActivity activity;
    private final AlertDialog dialog;

    /**
     * desc 前往领卡按钮的点击事件
     * @param appCode 待领卡的appCode
     * @param activity activity
     * @param dialog dialog
     */
    public BusCardOkListener(final String appCode, final AppCompatActivity activity,
                                    final AlertDialog dialog) {
        this.appCode = appCode;
        this.activity = activity;
        this.dialog = dialog;
    }

    /**
     * 前往领卡
     * @param view View
     */
    @Override
    public final void onClick(final View view) {
        Bundle args = new Bundle();
        args.putString("appCode", this.appCode);
        // 跳转到领卡的页面
        Navigator.navigate(activity, "/nfc/recharge", args);
        // 关闭弹窗
        this.dialog.dismiss();
        // 清除待领卡信息
        BusCardPrefab.saveCardInfo(null);
        // 埋点-预激活提醒窗口，点击前往领卡，跳转领卡页面
        Map<String, String> maps = new HashMap<>();
        maps.put("DialogId", "PreactivateCardDialog");
        BusStatistics.getInstance().onEvent("905000", "7201", "WalletIndexPage", "ViewButton", maps);
    }
}
