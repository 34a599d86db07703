/*
 * Drives one transit card's entry on the card package page from its status string. The getters map
 * the status to a title, balance text, subtitle, status text, button visibility and colours, while
 * onClick and onRefresh perform the action that fits the status. Every method except getTitle
 * reads cardInfo without a null check, so a non-null card must be passed in. Status checks ignore
 * case, except the THIRD_DELETING branch of onRefresh, which needs an exact match. Navigation
 * calls cast the weakly held context to Activity, so it must be an Activity.
 */
package com.nearme.wallet.cardpackage.action.detail;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;

import com.nearme.common.lib.utils.LogUtil;
import com.nearme.common.util.AppUtil;
import com.nearme.reddot.RedDotManager;
import com.nearme.reddot.event.RedDotMessage;
import com.nearme.wallet.R;
import com.nearme.wallet.bus.util.interfaces.BusCallback;
import com.nearme.wallet.bus.util.interfaces.BusOperaterService;
import com.nearme.wallet.qp.domain.rsp.PayCardInfo;
import com.nearme.wallet.routing.BusServiceLocator;
import com.nearme.wallet.statistic.AppStatisticManager;
import com.nearme.wallet.statistic.StatisticManager;
import com.nearme.wallet.utils.ToastUtils;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/**
 * 交通卡详情页Delegate
 */

public final class TrafficCardDetailDelegate implements CardActionDelegate {
    private PayCardInfo cardInfo;
    WeakReference<Context> contextRef;
    /**
     * The -1 default is always overwritten by the constructor. The position is passed to
     * jumpToCardDetail and logged in onRefresh.
     */
    private int cardPosition = -1;


    public TrafficCardDetailDelegate(WeakReference<Context> weakReference, PayCardInfo payCardInfo, int position) {
        contextRef = weakReference;
        cardInfo = payCardInfo;
        cardPosition = position;
    }

    @Override
    public void onClick() {
        // This guard covers only the start of the click; later steps call get() again because the
        // referent can be cleared in between.
        if(contextRef == null || contextRef.get() == null) {
            return;
        }
        // Statistic parameters include the card type, the status and a view name. HashMap accepts
        // null values, so a card missing these fields still logs.
        Map<String, String> map = new HashMap<>();
        map.put("cardType", cardInfo.getCardType());
        map.put("cardStatus", cardInfo.getCardStatus());
        map.put(StatisticManager.K_VIEW_NAME, "详情");
        AppStatisticManager.getInstance().onStateViewClick("2000", "view4", map);
        // For SUC cards, the red-dot message is posted and the dot cleared before navigating to
        // the detail page.
        if("SUC".equalsIgnoreCase(cardInfo.getCardStatus())) {
            RedDotManager.getInstance().postMessage(new RedDotMessage(cardInfo.getAid()));
            RedDotManager.getInstance().clearRedDot(cardInfo.getAid());
        }
        // This call acts only for SHIFT_IN; such a card has its red dot cleared here and again
        // when onRefresh calls handleShiftIn.
        handleShiftIn(cardInfo.getCardStatus());
        // SUC cards open the detail page from here and return early; onRefresh is reached only
        // for non-SUC statuses.
        if("SUC".equalsIgnoreCase(cardInfo.getCardStatus())) {
            LogUtil.w("TrafficCardDetailDelegate", "try jump detail.");
            BusOperaterService busOperaterService = BusServiceLocator.getInstance().getBusService(AppUtil.getAppContext());
            if(contextRef.get() != null && busOperaterService != null) {
                busOperaterService.jumpToCardDetail((Activity) contextRef.get(), cardInfo.getCardStatus(), cardInfo.getAppCode(), cardPosition, cardInfo.getTips(), cardInfo.getAid());
            }
            return;
        }
        // Every non-SUC status ends up here, so the status-specific action in onRefresh does the
        // work.
        onRefresh();
    }

    @Override
    public void onRefresh() {
        LogUtil.w("TrafficCardDetailDelegate", "trafficCardDetailAccount:" + cardPosition);
        String status = cardInfo.getCardStatus();
        if ("SUC".equalsIgnoreCase(status)) {
            RedDotManager.getInstance().postMessage(new RedDotMessage(cardInfo.getAid()));
            RedDotManager.getInstance().clearRedDot(cardInfo.getAid());
            LogUtil.w("TrafficCardDetailDelegate", "try jump recharge,card status:" + status);
            BusOperaterService busOperaterService = BusServiceLocator.getInstance().getBusService(AppUtil.getAppContext());
            if(contextRef.get() != null && busOperaterService != null) {
                busOperaterService.jumpToRecharge((Activity) contextRef.get(), cardInfo.getAid(), cardInfo.getAppCode(), cardInfo.getCardImg(), cardInfo.getDisplayName());
            }
            return;
        }
        // The four in-progress statuses reopen the card detail page so the user can continue the
        // pending flow.
        if ("OPENING".equalsIgnoreCase(status)
                || "SHIFT_OUTING".equalsIgnoreCase(status)
                || "SHIFT_INING".equalsIgnoreCase(status)
                || "SHIFT_IN".equalsIgnoreCase(status)) {
            handleShiftIn(status);
            LogUtil.w("TrafficCardDetailDelegate", "try jump continue,card status:" + status);
            BusOperaterService busOperaterService =  BusServiceLocator.getInstance().getBusService(AppUtil.getAppContext());
            if(contextRef.get() != null && busOperaterService != null) {
                busOperaterService.jumpToCardDetail((Activity) contextRef.get(), cardInfo.getCardStatus(), cardInfo.getAppCode(), cardPosition, cardInfo.getTips(), cardInfo.getAid());
            }
        }
        else if("DELETING".equalsIgnoreCase(status)) {
            // Deletion is resumed with the application context, so this branch runs even if the
            // weak context has been collected.
            BusOperaterService busOperaterService =  BusServiceLocator.getInstance().getBusService(AppUtil.getAppContext());
            if(busOperaterService != null) {
                busOperaterService.deleteCard(AppUtil.getAppContext(), cardInfo.getAid(), cardInfo.getAppCode());
            }
        }
        else if ("THIRD_DELETING".equals(status)) {
            Map<String, Object> data = cardInfo.getData();
            if (data != null) {
                // A missing key leaves its value as "", and present values go through
                // String.valueOf. A null data map skips the whole deletion.
                String appName = "";
                String packageName = "";
                String linkUrl = "";
                if (data.get("appName") != null) {
                    appName = String.valueOf(data.get("appName"));
                }
                if (data.get("pkgName") != null) {
                    packageName = String.valueOf(data.get("pkgName"));
                }
                if (data.get("linkUrl") != null) {
                    linkUrl = String.valueOf(data.get("linkUrl"));
                }
                BusOperaterService busOperaterService =  BusServiceLocator.getInstance().getBusService(AppUtil.getAppContext());
                if(busOperaterService != null && contextRef.get() != null) {
                    busOperaterService.deleteThirdCard((Activity) contextRef.get(), appName, cardInfo.getDisplayName(), packageName ,linkUrl);
                }
            }
        }
    }

    private void handleShiftIn(String status) {
        if("SHIFT_IN".equalsIgnoreCase(status)) {
            RedDotManager.getInstance().postMessage(new RedDotMessage(cardInfo.getAid()));
            RedDotManager.getInstance().clearRedDot(cardInfo.getAid());
        }
    }

    /**
     * Shows error feedback as a toast. Only a non-empty String error is shown verbatim; for
     * example, "timeout" shows "timeout", while "" or a non-String error shows the generic
     * network-failure text.
     */
    private BusCallback callback = new BusCallback() {

        @Override
        public void onSuccess(Object result) {
            LogUtil.w("TrafficCardDetailDelegate", "jump success.");
        }

        @Override
        public void onFailure(Object result, Object error) {
            // onFailure returns silently once the context is gone, whereas onError below has no
            // such check and always toasts.
            if(contextRef == null || contextRef.get() == null) {
                return;
            }
            if(error != null && error instanceof String) {
                String errorMsg = (String) error;
                if(!TextUtils.isEmpty(errorMsg)) {
                    LogUtil.w("TrafficCardDetailDelegate", "jump fail:" + errorMsg);
                    contextRef.get();
                    ToastUtils.showToast(errorMsg);
                    return;
                }
            }
            LogUtil.w("TrafficCardDetailDelegate", "jump fail: net error");
            contextRef.get();
            ToastUtils.showToast(AppUtil.getAppContext().getString(R.string.common_network_fail));
        }

        @Override
        public void onError(Object result, Object error) {
            if(error != null && error instanceof String) {
                String errorMsg = (String) error;
                if(!TextUtils.isEmpty(errorMsg)) {
                    LogUtil.w("TrafficCardDetailDelegate", "jump error:" + errorMsg);
                    contextRef.get();
                    ToastUtils.showToast(errorMsg);
                    return;
                }
            }
            LogUtil.w("TrafficCardDetailDelegate", "jump error: net error");
            contextRef.get();
            ToastUtils.showToast(AppUtil.getAppContext().getString(R.string.common_network_fail));
        }
    };

    @Override
    public String getTitle() {
        // This is the one null-safe getter: a null card or an empty display name gives "".
        if (cardInfo == null || TextUtils.isEmpty(cardInfo.getDisplayName())) {
            return "";
        }
        return cardInfo.getDisplayName();
    }

    @Override
    public String getDescription() {
        String status = cardInfo.getCardStatus();
        if ("SUC".equalsIgnoreCase(status)) {
            String cardAid = cardInfo.getAid();
            LogUtil.w("TrafficCardDetailDelegate", "traffic card balance,aid: " + cardInfo.getAid());
            // A balance appears only when the aid is non-empty and an amount is present; otherwise
            // the loading text is shown.
            if (!TextUtils.isEmpty(cardAid) && cardInfo.getAcctAmount() != null) {
                long tempBalance = cardInfo.getAcctAmount();
                StringBuilder sb = new StringBuilder(AppUtil.getAppContext().getString(R.string.balance_is));
                // The amount is widened to double so that dividing by 100 keeps the fraction. For
                // example, 1234 gives "12.34", whereas long division would give 12.
                double actAmount = tempBalance;
                sb.append(String.format("%.2f", actAmount / 100));
                return sb.toString();
            }
            return AppUtil.getAppContext().getString(R.string.balance_loading);
        } else if ("OPENING".equalsIgnoreCase(status)) {
            // In-progress statuses and any other non-SUC status get an empty description.
            return "";
        } else if ("SHIFT_OUTING".equalsIgnoreCase(status)) {
            return "";
        } else if ("SHIFT_INING".equalsIgnoreCase(status)) {
            return "";
        } else if ("SHIFT_IN".equalsIgnoreCase(status)) {
            return "";
        }
        return "";
    }

    @Override
    public String getSubtitle() {
        String status = cardInfo.getCardStatus();
        // OPENING, SHIFT_OUTING and SHIFT_INING share one label, and both deleting statuses share
        // another. Unknown statuses give "".
        if ("SUC".equalsIgnoreCase(status)) {
            return AppUtil.getAppContext().getString(R.string.my_card_topup);
        } else if ("OPENING".equalsIgnoreCase(status)) {
            return AppUtil.getAppContext().getString(R.string.card_list_open);
        } else if ("SHIFT_OUTING".equalsIgnoreCase(status)) {
            return AppUtil.getAppContext().getString(R.string.card_list_open);
        } else if ("SHIFT_INING".equalsIgnoreCase(status)) {
            return AppUtil.getAppContext().getString(R.string.card_list_open);
        } else if ("SHIFT_IN".equalsIgnoreCase(status)) {
            return AppUtil.getAppContext().getString(R.string.wait_shift_in);
        } else if ("DELETING".equalsIgnoreCase(status)) {
            return AppUtil.getAppContext().getString(R.string.delete);
        } else if ("THIRD_DELETING".equalsIgnoreCase(status)) {
            return AppUtil.getAppContext().getString(R.string.delete);
        }
        return "";
    }

    @Override
    public String getStatusText() {
        String status = cardInfo.getCardStatus();
        // SUC shows no status text because its description already carries the balance.
        if ("SUC".equalsIgnoreCase(status)) {
            return "";
        }
        else if ("OPENING".equalsIgnoreCase(status)) {
            return AppUtil.getAppContext().getString(R.string.please_continue_open_card);
        }
        else if ("SHIFT_OUTING".equalsIgnoreCase(status)) {
            return AppUtil.getAppContext().getString(R.string.this_card_need_shift_out);
        }
        else if ("SHIFT_INING".equalsIgnoreCase(status)) {
            return AppUtil.getAppContext().getString(R.string.this_traffic_card_is_shifting_in);
        }
        else if ("SHIFT_IN".equalsIgnoreCase(status)) {
            return AppUtil.getAppContext().getString(R.string.this_traffic_card_card_be_shift_in);
        }
        else if("DELETING".equalsIgnoreCase(status)) {
            return AppUtil.getAppContext().getString(R.string.this_traffic_card_card_deleting);
        }
        else if("THIRD_DELETING".equalsIgnoreCase(status)) {
            return AppUtil.getAppContext().getString(R.string.this_traffic_card_card_deleting);
        }
        return "";
    }

    @Override
    public int getButtonVisibility() {
        String status = cardInfo.getCardStatus();
        // The button is visible for exactly the seven statuses that getSubtitle labels; any other
        // status, including null, hides it.
        if ("SUC".equalsIgnoreCase(status)
                || "OPENING".equalsIgnoreCase(status)
                || "SHIFT_OUTING".equalsIgnoreCase(status)
                || "SHIFT_INING".equalsIgnoreCase(status)
                || "SHIFT_IN".equalsIgnoreCase(status)
                || "DELETING".equalsIgnoreCase(status)
                || "THIRD_DELETING".equalsIgnoreCase(status)) {
            return View.VISIBLE;
        }
        return View.GONE;
    }

    @Override
    public boolean isDisabled() {
        // The entry is never disabled, whatever its status.
        return false;
    }

    @Override
    public int getBackgroundColor() {
        String status = cardInfo.getCardStatus();
        // Color.parseColor reads eight hex digits as AARRGGBB, so non-SUC cards get the same blue
        // at alpha 0x1a. getTextColor mirrors this: white text on solid blue, blue text on the
        // light background.
        String color = "SUC".equalsIgnoreCase(status) ? "#007aff" : "#1a007aff";
        return Color.parseColor(color);
    }

    @Override
    public int getTextColor() {
        String status = cardInfo.getCardStatus();
        String color = "SUC".equalsIgnoreCase(status) ? "#ffffff" : "#007aff";
        return Color.parseColor(color);
    }
}
