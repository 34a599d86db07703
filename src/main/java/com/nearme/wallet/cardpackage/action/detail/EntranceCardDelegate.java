/*
 * Backs an entrance card entry whose click behaviour depends on a "cardType" value inside the
 * card's data map, not on the card's own type field. onClick records a click statistic and then
 * either opens the entrance detail screen in edit mode or starts an order payment through the
 * entrance service found by BusServiceLocator. The text and colour getters switch between two
 * looks. SUC or ACTIVE moves the display name from the title into the description and uses a solid
 * blue background with white text. Every method reads cardInfo without a null check, so the
 * delegate needs a non-null card.
 */
package com.nearme.wallet.cardpackage.action.detail;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;

import com.nearme.common.util.AppUtil;
import com.nearme.router.Router;
import com.nearme.wallet.entrance.utils.interfaces.EntranceOperateService;
import com.nearme.wallet.qp.domain.rsp.PayCardInfo;
import com.nearme.wallet.routing.BusServiceLocator;
import com.nearme.wallet.statistic.AppStatisticManager;
import com.nearme.wallet.statistic.StatisticManager;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public final class EntranceCardDelegate implements CardActionDelegate {
    private WeakReference<Context> cardContext;
    private PayCardInfo cardInfo;

    public EntranceCardDelegate(WeakReference<Context> ref, PayCardInfo info) {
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
            if (this.cardInfo.getData() != null) {
                // The data value is compared through String.valueOf, so an Integer 11 and the
                // string "11" both match. A missing key, or a value other than "11" or "9", sends
                // nothing beyond the statistic.
                if (this.cardInfo.getData().containsKey("cardType") && TextUtils.equals(String.valueOf(this.cardInfo.getData().get("cardType")), "11")) {
                    EntranceOperateService entranceOperateService = BusServiceLocator.getInstance().getEntranceService(AppUtil.getAppContext());
                    if (entranceOperateService != null) {
                        // The preload runs before navigation and is skipped when no entrance
                        // service is available; navigation still happens in that case.
                        entranceOperateService.preload(Router.baseUrl + "/main/cardPackageList");
                    }
                    Bundle bundle = new Bundle();
                    // KEY_CAR_ID is added only when the data holds a carId key, while KEY_ACTION
                    // "edit" and CARD_TYPE "6" are always set.
                    if (this.cardInfo.getData().containsKey("carId")) {
                        bundle.putString("KEY_CAR_ID", String.valueOf(this.cardInfo.getData().get("carId")));
                    }
                    bundle.putString("KEY_ACTION", "edit");
                    bundle.putString("CARD_TYPE", "6");
                    Router.RouterBuilder builder = new Router.RouterBuilder(this.cardContext.get());
                    builder.bundle = bundle;
                    builder.path = "/entrance/detail";
                    builder.build().start();
                } else if (this.cardInfo.getData().containsKey("cardType") && TextUtils.equals(String.valueOf(this.cardInfo.getData().get("cardType")), "9")) {
                    EntranceOperateService entranceService = BusServiceLocator.getInstance().getEntranceService(AppUtil.getAppContext());
                    // For "9" nothing happens unless the service exists and the status is ACTIVE
                    // or SUC. The context is cast to Activity, so it must be one.
                    if (entranceService != null && (TextUtils.equals("ACTIVE", this.cardInfo.getCardStatus()) || TextUtils.equals("SUC", this.cardInfo.getCardStatus()))) {
                        entranceService.preload(Router.baseUrl + "/main/cardPackageList");
                        entranceService.startPayWithOrder((Activity) this.cardContext.get(), this.cardInfo.getAppCode(), this.cardInfo.getAid(), "9");
                    }
                }
            }
        }
    }

    @Override // com.nearme.wallet.cardpackage.action.detail.CardActionDelegate
    public final void onRefresh() {
        // Refreshing re-runs the whole click path, so it records another click statistic and may
        // navigate again.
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
    public final int getBackgroundColor() {
        if (TextUtils.equals("SUC", this.cardInfo.getCardStatus()) || TextUtils.equals("ACTIVE", this.cardInfo.getCardStatus())) {
            // Solid blue for SUC or ACTIVE. Otherwise it is the same blue with alpha 0x1a in the
            // #AARRGGBB form, about 10 percent opacity.
            return Color.parseColor("#007aff");
        }
        return Color.parseColor("#1a007aff");
    }

    @Override // com.nearme.wallet.cardpackage.action.detail.CardActionDelegate
    public final int getTextColor() {
        // White text sits on the solid background, and blue text on the faint one.
        if (TextUtils.equals("SUC", this.cardInfo.getCardStatus()) || TextUtils.equals("ACTIVE", this.cardInfo.getCardStatus())) {
            return Color.parseColor("#ffffff");
        }
        return Color.parseColor("#007aff");
    }

    @Override // com.nearme.wallet.cardpackage.action.detail.CardActionDelegate
    public final String getSubtitle() {
        return "";
    }

    @Override // com.nearme.wallet.cardpackage.action.detail.CardActionDelegate
    public final String getStatusText() {
        return "";
    }

    @Override // com.nearme.wallet.cardpackage.action.detail.CardActionDelegate
    public final boolean isDisabled() {
        return false;
    }

    @Override // com.nearme.wallet.cardpackage.action.detail.CardActionDelegate
    public final int getButtonVisibility() {
        // 8 is the value of View.GONE.
        return 8;
    }
}
