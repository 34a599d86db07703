/*
 * Handles a debounced tap on the card detail's app link. It opens the response's app URL through
 * Navigator when one is present, then reports a click statistic when the detail activity's
 * cardStatus is 1.
 */
package com.nearme.wallet.bank.payment.carddetail;

import android.text.TextUtils;
import android.view.View;

import com.nearme.wallet.bank.R;
import com.nearme.wallet.qp.domain.rsp.CardDetailRspVo;
import com.nearme.wallet.statistic.AppStatisticManager;
import com.nearme.wallet.utils.Navigator;
import com.nearme.wallet.widget.DebouncedClickListener;

final class AppUrlClickListener extends DebouncedClickListener {
    final BankCardDetailActivity.CardDetailCallback outer;
    final CardDetailRspVo val$vo;

    AppUrlClickListener(BankCardDetailActivity.CardDetailCallback callback, CardDetailRspVo cardDetailRspVo) {
        this.outer = callback;
        this.val$vo = cardDetailRspVo;
    }

    @Override
    public final void onSafeClick(View view) {
        if (!TextUtils.isEmpty(this.val$vo.getAppUrl())) {
            Navigator.openUrl(this.outer.activity, this.val$vo.getAppUrl());
        }
        // This check is separate from the URL check, so the statistic is sent even when the URL is
        // empty and nothing was opened.
        if (this.outer.activity.cardStatus == 1) {
            AppStatisticManager.getInstance().onBankStateViewClick("10015", "view3", this.outer.activity.getString(R.string.card_detail_app_url_title));
        }
    }
}
