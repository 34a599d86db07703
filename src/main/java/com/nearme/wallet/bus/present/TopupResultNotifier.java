/*
 * Singleton that turns a matching DisplayConfigEvent into a top-up success notification for the
 * order last stored by PaySucOrderQueryListener. The event's title must equal orderNo, its
 * subtitle must equal aid, and enabled must be true. Its priority is shown as the current amount.
 * Both amounts are divided by 100 and formatted with two decimals in the default locale.
 */
package com.nearme.wallet.bus.present;

import android.os.Bundle;
import android.text.TextUtils;

import com.nearme.bus.R;
import com.nearme.common.util.AppUtil;
import com.nearme.wallet.bus.stat.BusLogger;
import com.nearme.wallet.event.DisplayConfigEvent;
import com.nearme.wallet.nfc.utils.NotificationHelper;

import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public final class TopupResultNotifier {
    /**
     * The instance is created eagerly and the constructor is private, so every caller shares the
     * same order fields.
     */
    private static final TopupResultNotifier INSTANCE = new TopupResultNotifier();
    String appCode;
    String aid;
    String orderNo;
    /**
     * The amount is divided by 100 for display, so 2000 shows as 20.00.
     */
    int topupAmount;

    public static TopupResultNotifier getInstance() {
        return INSTANCE;
    }

    private TopupResultNotifier() {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void operateResult(DisplayConfigEvent event) {
        BusLogger.logEvent(logPrefix() + "502", "start");
        // A null event or an empty title or subtitle ends with end1 and no notification.
        if (event == null || TextUtils.isEmpty(event.title) || TextUtils.isEmpty(event.subtitle)) {
            BusLogger.logEvent(logPrefix() + "502", "end1");
            return;
        }


        // If no order has been stored, orderNo is null, equals returns false, and nothing is
        // shown.
        if (event.title.equals(orderNo) && event.subtitle.equals(aid) && event.enabled) {
            try {
                Integer integer = event.priority;
                // A null priority is shown as 0.00. For example, 1550 becomes 15.50.
                if(integer == null){
                    integer = 0;
                }
                BusLogger.logEvent(TopupResultNotifier.logPrefix() + "501", "start");
                String title = AppUtil.getAppContext().getString(R.string.topup_success);
                String topupAmount = String.format(Locale.getDefault(),"%.2f", TopupResultNotifier.this.topupAmount/100.0f);
                String currentAmount = String.format(Locale.getDefault(),"%.2f", integer/100.0f);
                String content = AppUtil.getAppContext().getString(R.string.notification_recharge_msg, topupAmount, currentAmount);
                final Bundle bundle = new Bundle();
                // The bundle carries the card's app code and AID and asks for the recharge tab.
                bundle.putString("APP_CODE", appCode);
                bundle.putString("APP_AID", aid);
                bundle.putString("tab", "recharge");

                NotificationHelper.showNotification(AppUtil.getAppContext(),title, content, bundle);
                BusLogger.logEvent(TopupResultNotifier.logPrefix() + "501", "end");
                BusLogger.logEvent(logPrefix() + "502", "end2");
            } catch (Exception e) {
                e.printStackTrace();
                BusLogger.logEvent(logPrefix() + "502", "end3");
            }
        }


    }

    protected final void registerEventBus() {
        // The isRegistered check keeps repeated calls from registering twice, which EventBus
        // rejects with an exception.
        if(!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this);
        }
    }

    protected static String logPrefix() {
        // The trailing space separates this prefix from the event code appended by callers, such
        // as 301 or 502.
        return "Wallet_001001 021 ";
    }
}
