/*
 * Backs a service card entry whose click dispatches on the card's own type field. For "6" it acts
 * by status through the entrance service, and for "10" it starts a full payment with an order
 * number from the card data. Any other type only records the click statistic. The getters turn the
 * card status into the display: SUC and ACTIVE show the name as description with no button, and
 * "4" shows the applying text, hides the button and disables the entry. Every getter reads
 * cardInfo without a null check, so the delegate needs a non-null card.
 */
package com.nearme.wallet.cardpackage.action.detail;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;

import com.nearme.common.util.AppUtil;
import com.nearme.router.Router;
import com.nearme.wallet.R;
import com.nearme.wallet.entrance.utils.interfaces.EntranceOperateService;
import com.nearme.wallet.qp.domain.rsp.PayCardInfo;
import com.nearme.wallet.routing.BusServiceLocator;
import com.nearme.wallet.statistic.AppStatisticManager;
import com.nearme.wallet.statistic.StatisticManager;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public final class ServiceCardDelegate implements CardActionDelegate {
    private WeakReference<Context> cardContext;
    private PayCardInfo cardInfo;

    public ServiceCardDelegate(WeakReference<Context> ref, PayCardInfo info) {
        this.cardContext = ref;
        this.cardInfo = info;
    }

    @Override // com.nearme.wallet.cardpackage.action.detail.CardActionDelegate
    public final void onClick() {
        if (this.cardContext != null && this.cardContext.get() != null) {
            Map<String, String> m = new HashMap<>();
            m.put("cardType", this.cardInfo.getCardType());
            m.put("cardStatus", this.cardInfo.getCardStatus());
            m.put(StatisticManager.K_VIEW_NAME, "详情");
            AppStatisticManager.getInstance().onStateViewClick("2000", "view4", m);
            // The factory creates this delegate for the "3" type string, but this branch reads
            // cardInfo.getCardType(), which is a separate value.
            if (TextUtils.equals(this.cardInfo.getCardType(), "6")) {
                EntranceOperateService entranceService = BusServiceLocator.getInstance().getEntranceService(AppUtil.getAppContext());
                // When no entrance service is found, a type "6" click does nothing further. SUC
                // starts an order payment, ADD preloads with a null URL and starts a new payment,
                // and INVALID opens the invalid-card screen. Other statuses do nothing.
                if (entranceService != null) {
                    if (TextUtils.equals("SUC", this.cardInfo.getCardStatus())) {
                        entranceService.startPayWithOrder((Activity) this.cardContext.get(), this.cardInfo.getAppCode(), this.cardInfo.getAid(), "6");
                    } else if (TextUtils.equals("ADD", this.cardInfo.getCardStatus())) {
                        entranceService.preload((String) null);
                        entranceService.startPay((Activity) this.cardContext.get(), this.cardInfo.getAppCode(), this.cardInfo.getAid());
                    } else if (TextUtils.equals("INVALID", this.cardInfo.getCardStatus())) {
                        Bundle bundle = new Bundle();
                        bundle.putString("KEY_APP_CODE", this.cardInfo.getAppCode());
                        bundle.putString("KEY_CARD_AID", this.cardInfo.getAid());
                        // Built with the application context, unlike the payment calls, which cast
                        // the card's context to Activity and so need it to be one.
                        Router.RouterBuilder builder = new Router.RouterBuilder(AppUtil.getAppContext());
                        builder.path = "/entrance/invalidCardInfo";
                        builder.bundle = bundle;
                        builder.build().start();
                    }
                }
            } else if (TextUtils.equals(this.cardInfo.getCardType(), "10")) {
                String orderNo = "";
                // A non-string "orderNo" value is converted with String.valueOf. When it is
                // missing or empty, orderNo stays "".
                if (!(this.cardInfo == null || this.cardInfo.getData() == null || this.cardInfo.getData().get("orderNo") == null || TextUtils.isEmpty(String.valueOf(this.cardInfo.getData().get("orderNo"))))) {
                    orderNo = String.valueOf(this.cardInfo.getData().get("orderNo"));
                }
                EntranceOperateService entranceService = BusServiceLocator.getInstance().getEntranceService(AppUtil.getAppContext());
                if (entranceService != null) {
                    // Passes "2000", the same page id the click statistic uses, together with the
                    // raw card status; orderNo may be empty.
                    entranceService.startPayFull((Activity) this.cardContext.get(), this.cardInfo.getAppCode(), "2000", this.cardInfo.getAid(), orderNo, this.cardInfo.getCardStatus());
                }
            }
        }
    }

    @Override // com.nearme.wallet.cardpackage.action.detail.CardActionDelegate
    public final void onRefresh() {
        // Refreshing re-runs the whole click path, including another click statistic.
        onClick();
    }

    @Override // com.nearme.wallet.cardpackage.action.detail.CardActionDelegate
    public final String getTitle() {
        if (TextUtils.equals("SUC", this.cardInfo.getCardStatus()) || TextUtils.equals("ACTIVE", this.cardInfo.getCardStatus())) {
            return "";
        }
        return this.cardInfo.getDisplayName();
    }

    @Override // com.nearme.wallet.cardpackage.action.detail.CardActionDelegate
    public final String getDescription() {
        if (TextUtils.equals("SUC", this.cardInfo.getCardStatus()) || TextUtils.equals("ACTIVE", this.cardInfo.getCardStatus())) {
            return this.cardInfo.getDisplayName();
        }
        return "";
    }

    @Override // com.nearme.wallet.cardpackage.action.detail.CardActionDelegate
    public final String getSubtitle() {
        // The empty check must come first because a switch on a null String throws
        // NullPointerException. A null or empty status shows the logged_card label, as does any
        // unlisted status.
        if (TextUtils.isEmpty(this.cardInfo.getCardStatus())) {
            return AppUtil.getAppContext().getString(R.string.logged_card);
        }
        // Example: status "6" gives commit_again, "5" gives create and INVALID gives delete. SUC,
        // ACTIVE and "4" give an empty label, exactly the statuses for which getButtonVisibility
        // hides the button.
        switch (this.cardInfo.getCardStatus()) {
            case "SUC":
            case "ACTIVE":
            case "4":
                return "";
            case "6":
                return AppUtil.getAppContext().getString(R.string.commit_again);
            case "5":
                return AppUtil.getAppContext().getString(R.string.create);
            case "INVALID":
                return AppUtil.getAppContext().getString(R.string.delete);
            default:
                return AppUtil.getAppContext().getString(R.string.logged_card);
        }
    }

    @Override // com.nearme.wallet.cardpackage.action.detail.CardActionDelegate
    public final String getStatusText() {
        if (TextUtils.isEmpty(this.cardInfo.getCardStatus())) {
            return AppUtil.getAppContext().getString(R.string.wait_record);
        }
        // Same null guard as getSubtitle. "4" gets the applying text here while its subtitle is
        // empty, and an unlisted status falls back to wait_record like an empty one.
        switch (this.cardInfo.getCardStatus()) {
            case "SUC":
            case "ACTIVE":
                return "";
            case "6":
                return AppUtil.getAppContext().getString(R.string.apply_fail);
            case "5":
                return AppUtil.getAppContext().getString(R.string.apply_suc);
            case "4":
                return AppUtil.getAppContext().getString(R.string.applying);
            case "INVALID":
                return AppUtil.getAppContext().getString(R.string.entrance_invalid_card_tips);
            default:
                return AppUtil.getAppContext().getString(R.string.wait_record);
        }
    }

    @Override // com.nearme.wallet.cardpackage.action.detail.CardActionDelegate
    public final boolean isDisabled() {
        // Only status "4" disables the entry; it is also the only status apart from SUC and ACTIVE
        // with the button hidden.
        if (TextUtils.equals("4", this.cardInfo.getCardStatus())) {
            return true;
        }
        return false;
    }

    @Override // com.nearme.wallet.cardpackage.action.detail.CardActionDelegate
    public final int getButtonVisibility() {
        if (TextUtils.isEmpty(this.cardInfo.getCardStatus())) {
            return 0;
        }
        // 0 is View.VISIBLE and 8 is View.GONE, so an empty or unknown status keeps the button
        // visible.
        switch (this.cardInfo.getCardStatus()) {
            case "SUC":
            case "ACTIVE":
            case "4":
                return 8;
            default:
                return 0;
        }
    }

    @Override // com.nearme.wallet.cardpackage.action.detail.CardActionDelegate
    public final int getBackgroundColor() {
        if (TextUtils.equals("SUC", this.cardInfo.getCardStatus()) || TextUtils.equals("ACTIVE", this.cardInfo.getCardStatus())) {
            // Same two-tone scheme as the entrance delegate: solid blue for SUC or ACTIVE,
            // otherwise blue at alpha 0x1a.
            return Color.parseColor("#007aff");
        }
        return Color.parseColor("#1a007aff");
    }

    @Override // com.nearme.wallet.cardpackage.action.detail.CardActionDelegate
    public final int getTextColor() {
        if (TextUtils.equals("SUC", this.cardInfo.getCardStatus()) || TextUtils.equals("ACTIVE", this.cardInfo.getCardStatus())) {
            // White text on the solid background, blue on the faint one.
            return Color.parseColor("#ffffff");
        }
        return Color.parseColor("#007aff");
    }
}
