/*
 * Handles clicks on credit entries by checking login, then opening the URL given at construction
 * through Router and recording a "6000" click statistic with the entry's bizId. The entry supplies
 * only the bizId.
 */
package com.nearme.wallet.main.adapter;

import android.text.TextUtils;
import android.view.View;

import com.nearme.common.lib.utils.LogUtil;
import com.nearme.router.Router;
import com.nearme.wallet.account.AccountUtils;
import com.nearme.wallet.main.domain.rsp.BusinessEntryRspVo;
import com.nearme.wallet.statistic.AppStatisticManager;
import com.nearme.wallet.widget.DebouncedClickListener;

final class CreditEntryClickListener extends DebouncedClickListener {
	
	final CenterIndexCreditAdapter.CreditViewHolder holder;
	final String openUrl;
	final BusinessEntryRspVo entry;
	
CreditEntryClickListener( CenterIndexCreditAdapter.CreditViewHolder holder,  String openUrl,  BusinessEntryRspVo entry) {
    super();
	this.holder = holder;
	this.openUrl = openUrl;
	this.entry = entry;
	
}


@Override
public final void onSafeClick( View view) {
    // Login is checked before the URL, so a logged-out user tapping an entry that has no URL still
    // gets a token request.
    if (!AccountUtils.checkLogin(holder.adapter.context)) {
        AccountUtils.requestToken(holder.adapter.context);
        return;
    }

    // An empty URL is only logged, and no statistic is recorded for it.
    if (TextUtils.isEmpty(openUrl)) {
        LogUtil.w("CenterIndexCreditAdapter", "openUrl is empty");
        return;
    }
    Router.open(holder.adapter.context, openUrl);
    String  key = entry.getBizId();
    AppStatisticManager.getInstance().onStateViewClick("6000", key);
}

}
