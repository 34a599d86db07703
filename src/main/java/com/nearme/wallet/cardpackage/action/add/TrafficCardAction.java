/*
 * Handles the "add transit card" entry. After a click statistic, it enforces a card limit: when
 * CardActionsDelegateHelper counts five or more migratable cards in the supplied list, it shows a
 * one-button limit dialog. Otherwise it hands the context to the bus service, which starts the
 * add-card flow. A null or empty title falls back to a default label.
 */
package com.nearme.wallet.cardpackage.action.add;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;

import com.heytap.nearx.uikit.widget.dialog.AlertDialog;
import com.nearme.common.util.AppUtil;
import com.nearme.wallet.R;
import com.nearme.wallet.bus.util.interfaces.BusOperaterService;
import com.nearme.wallet.cardpackage.action.CardActionsDelegateHelper;
import com.nearme.wallet.qp.domain.rsp.PayCardInfo;
import com.nearme.wallet.routing.BusServiceLocator;
import com.nearme.wallet.statistic.AppStatisticManager;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * 交通卡
 */
public final class TrafficCardAction implements CardAction {

    private WeakReference<Context> contextRef;
    private List<PayCardInfo> cardList;
    private String title;

    public TrafficCardAction(WeakReference<Context> weakReference, List<PayCardInfo> list, String action) {
        contextRef = weakReference;
        cardList = list;
        title = action;
    }

    @Override
    public String getTitle() {
        return TextUtils.isEmpty(title) ? AppUtil.getAppContext().getString(R.string.traffic_card) : title;
    }

    @Override
    public void onClick() {
        // If the context has been collected, nothing runs, including the statistic.
        Context context = contextRef == null ? null : contextRef.get();
        if (context == null) {
            return;
        }
        AppStatisticManager.getInstance().onStateViewClick("2000", "view1", "添加");

        // The threshold is inclusive: four migratable cards proceed to adding, while five or more
        // show the dialog. What counts as migratable is decided by the helper.
        if (CardActionsDelegateHelper.countMigratableCards(cardList) >= 5) {
            new AlertDialog.Builder(contextRef.get())
                    .setTitle(R.string.cards_list_limit_title)
                    .setPositiveButton(
                            R.string.sure,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // The only button just closes the dialog; no add flow is
                                    // started from it.
                                    dialog.dismiss();
                                }
                            }
                    ).show();
        } else {
            BusOperaterService busOperaterService = BusServiceLocator.getInstance().getBusService(AppUtil.getAppContext());
            // Without a bus service the click ends after the statistic, with no dialog and no
            // navigation.
            if (busOperaterService != null) {
                busOperaterService.openAddCard(contextRef.get());
            }
        }
    }

    @Override
    public int getVisibility() {
        return View.VISIBLE;
    }
}
