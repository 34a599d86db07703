/*
 * Backs an eid entry in the card package. While the weakly held context is alive, onClick records
 * a click statistic and routes to "/eid/myeid". The card's display name is shown through
 * getDescription. Title, subtitle and status text stay empty, and the button and colour getters
 * return fixed values.
 */
package com.nearme.wallet.cardpackage.action.detail;

import android.content.Context;
import android.text.TextUtils;

import com.nearme.wallet.qp.domain.rsp.PayCardInfo;
import com.nearme.wallet.statistic.AppStatisticManager;
import com.nearme.wallet.statistic.StatisticManager;
import com.nearme.wallet.utils.Navigator;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public final class EidCardDelegate implements CardActionDelegate {
    private WeakReference<Context> cardContext;
    private PayCardInfo cardInfo;

    public EidCardDelegate(WeakReference<Context> ref, PayCardInfo info) {
        this.cardContext = ref;
        this.cardInfo = info;
    }

    @Override // com.nearme.wallet.cardpackage.action.detail.CardActionDelegate
    public final void onClick() {
        // Only the context is checked here. cardInfo is read for the statistic without a null
        // check, so this delegate needs a non-null card.
        if (this.cardContext != null && this.cardContext.get() != null) {
            Map<String, String> m = new HashMap<>();
            m.put("cardType", this.cardInfo.getCardType());
            m.put("cardStatus", this.cardInfo.getCardStatus());
            m.put(StatisticManager.K_VIEW_NAME, "详情");
            AppStatisticManager.getInstance().onStateViewClick("2000", "view4", m);
            // Unlike the bank delegate's verification route, navigation here uses the card's own
            // context rather than the application context.
            Navigator.navigate(this.cardContext.get(), "/eid/myeid");
        }
    }

    @Override // com.nearme.wallet.cardpackage.action.detail.CardActionDelegate
    public final void onRefresh() {
    }

    @Override // com.nearme.wallet.cardpackage.action.detail.CardActionDelegate
    public final String getTitle() {
        return "";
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
    public final String getDescription() {
        // Returns the display name, or an empty string when the card or its name is missing.
        if (this.cardInfo == null || TextUtils.isEmpty(this.cardInfo.getDisplayName())) {
            return "";
        }
        return this.cardInfo.getDisplayName();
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

    @Override // com.nearme.wallet.cardpackage.action.detail.CardActionDelegate
    public final int getBackgroundColor() {
        return 0;
    }

    @Override // com.nearme.wallet.cardpackage.action.detail.CardActionDelegate
    public final int getTextColor() {
        return 0;
    }
}
