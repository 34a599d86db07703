/*
 * Handles clicks and dismissals of wallet notifications. Each intent carries a "type" extra that
 * also serves as the notification id: that notification is cancelled first, then action_click
 * reports statistics and navigates to a page chosen by the type and other extras, while
 * action_cancel reports a close event and resets recharge or recommendation reminder state.
 */
package com.nearme.wallet.nfc.receiver;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.nearme.wallet.WalletSpHelper;
import com.nearme.wallet.bus.model.NotificationRegular;
import com.nearme.wallet.bus.stat.BusStatistics;
import com.nearme.wallet.utils.Navigator;
import com.nearme.wallet.utils.StatisticsUtils;
import com.nearme.wallet.utils.ThreadUtils;

import java.util.HashMap;
import java.util.Map;

/**
* 通知栏点击事件接收器
*/
public class NotificationBroadcastReceiver extends BroadcastReceiver {

    /**
     * Values of the type extra; only station, recommend and recharge get branches of their own,
     * and every other type takes the generic path on a click.
     */
    public static int TYPE_NONE = 0;
    public static int TYPE_STATION = 1;
    public static int TYPE_BALANCE = 2;
    public static int TYPE_ORDER = 3;
    public static int TYPE_RECOMMEND = 4;
    public static int TYPE_SCHEME = 5;
    public static int TYPE_RECHARGE = 6;
    public static int TYPE_RESERVED = 7;

    @Override
    public void onReceive(final Context context, Intent intent) {
        String action = intent.getAction();
        // -1 marks a missing extra; otherwise the type is the notification id, e.g. type 6 cancels
        // notification 6.
        int type = intent.getIntExtra("type", -1);
        if (type != -1) {
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (manager != null) {
                manager.cancel(type);
            }
        }

        // Any action other than click or cancel gets only the cancellation above.
        if (TextUtils.equals(action, "action_click")) {

            // Reported before branching, with the type as the message, so it is counted for every
            // type, including the branches that return early.
            Map<String, String> statMap = new HashMap<>();
            statMap.put(BusStatistics.K_PAGE_ID, "99999");
            statMap.put(BusStatistics.K_MSG, String.valueOf(type));
            BusStatistics.getInstance().onStat("905000", "9001", statMap);


            if (type == TYPE_RECOMMEND) {
                // The recommendation state change and the page jump both run on the main thread.
                ThreadUtils.runOnMain(new Runnable() {
                    @Override
                    public void run() {
                        NotificationRegular regular = NotificationRegular.getRecommandRegular();
                        // A send counter below 10 is reset to 0, e.g. 4 becomes 0 while 12 stays;
                        // the regular is then marked watched and saved back.
                        if (regular.getSendBroadcastTime() < 10) {
                            regular.setSendBroadcastTime(0);
                        }
                        regular.setWatchRecommand(true);
                        NotificationRegular.setRecommandRegular(regular);

                        // 跳轉推薦頁面
                        Bundle param = new Bundle();
                        param.putBoolean("returnToWalletIndex", true);
                        Navigator.navigate(context, "/nfc/chooseCard?from=5_001&event=gongjiao", param);
                    }
                });
                // Returning here skips the StatisticsUtils click event at the end, as the recharge
                // branch also does.
                return;

            } else if (type == TYPE_RECHARGE) {
                // 跳到充值结果
                String orderNO = intent.getStringExtra("orderNO");
                // Order and amount extras are copied onto the result page's bundle; missing
                // amounts default to 0 and mobile is always empty.
                String appCode = intent.getStringExtra("appCode");
                String commandType = intent.getStringExtra("commandType");
                String aid = intent.getStringExtra("aid");
                int amount = intent.getIntExtra("KEY_TOPUP_AMOUNT", 0);
                int payAmount = intent.getIntExtra("KEY_PAY_AMOUNT", 0);
                String productName = intent.getStringExtra("KEY_PRODUCT_NAME");
                Bundle param = new Bundle();
                param.putBoolean("returnToWalletIndex", true);
                param.putString("orderNO", orderNO);
                param.putString("appCode", appCode);
                param.putString("commandType", commandType);
                param.putString("aid", aid);
                param.putString("mobile", "");
                param.putInt("KEY_TOPUP_AMOUNT", amount);
                param.putInt("KEY_PAY_AMOUNT", payAmount);
                param.putString("KEY_PRODUCT_NAME", productName);
                Navigator.navigate(context, "/nfc/rechargeResult?from=5_001&event=gongjiao", param);
                return;

            } else {
                if (type == TYPE_STATION) {
                    // Status 1 logs EnterStationButton, any other present status logs
                    // ExitStationButton, and a missing status (-1) logs nothing.
                    int status = intent.getIntExtra("STATION_STATUS", -1);
                    if (status != -1) {
                        String eventId = "EnterStationButton";
                        if (status != 1) {
                            eventId = "ExitStationButton";
                        }
                        BusStatistics.getInstance().onEvent("905000", "7201", "SwipCardPage", eventId);
                    }
                }
                String appCode = intent.getStringExtra("APP_CODE");
                String aid = intent.getStringExtra("APP_AID");
                String schemeUrl = intent.getStringExtra("SCHEME_URL");
                // With both APP_CODE and APP_AID present, the user goes to the recharge page only
                // when SCHEME_URL is exactly /nfc/recharge, otherwise to the consume tab of the
                // records page.
                if (!TextUtils.isEmpty(appCode) && !TextUtils.isEmpty(aid)) {
                    if (!TextUtils.isEmpty(schemeUrl) && schemeUrl.equals("/nfc/recharge")) {
                        // 跳轉充值頁面
                        Bundle param = new Bundle();
                        param.putString("aid", aid);
                        param.putString("appCode", appCode);
                        param.putBoolean("returnToWalletIndex", true);
                        // All intent extras are merged after the explicit keys, so an intent extra
                        // named aid or appCode overwrites them.
                        param.putAll(intent.getExtras());
                        Navigator.navigate(context, "/nfc/recharge?from=5_001&event=gongjiao", param);

                    } else {
                        // 跳轉交易記錄頁面
                        Bundle param = new Bundle();
                        param.putString("aid", aid);
                        param.putString("appCode", appCode);
                        param.putString("tab", "consume");
                        param.putBoolean("returnToWalletIndex", true);
                        param.putAll(intent.getExtras());
                        Navigator.navigate(context, "/nfc/transRecord?from=5_001&event=gongjiao", param);
                    }
                } else {
                    // Without card identity, a scheme URL is passed to the main page under two
                    // keys; with none, the main page opens plainly.
                    if (!TextUtils.isEmpty(schemeUrl)) {
                        Bundle param = new Bundle();
                        param.putString("notification_click_url", schemeUrl);
                        param.putString("schemeUrl", schemeUrl);
                        Navigator.navigate(context, "/main/index?from=redpacket", param);
                    } else {
                        Navigator.navigate(context, "/main/index?from=5_001&event=gongjiao");
                    }
                }
            }

            // Reached only from the generic click branch.
            StatisticsUtils.sendEvent("800177", "7704");

        } else if (TextUtils.equals(action, "action_cancel")) {
            // 按照关闭事件上报
            StatisticsUtils.sendEvent("800177", "7705");
            // Dismissing a recharge notice resets the recharge reminder; dismissing a
            // recommendation applies the same counter reset and watched flag as a click, without
            // navigating.
            if (type == TYPE_RECHARGE) {
                WalletSpHelper.resetRemindRecharge();
            } else if (type == TYPE_RECOMMEND) {
                ThreadUtils.runOnMain(new Runnable() {
                    @Override
                    public void run() {
                        NotificationRegular regular = NotificationRegular.getRecommandRegular();
                        if (regular.getSendBroadcastTime() < 10) {
                            regular.setSendBroadcastTime(0);
                        }
                        regular.setWatchRecommand(true);
                        NotificationRegular.setRecommandRegular(regular);
                    }
                });
            }
        }
    }
}
