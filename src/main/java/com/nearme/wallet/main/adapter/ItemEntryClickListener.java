/*
 * Handles clicks on item entries by checking login, then opening the entry's URL through Router
 * and recording a "6000" click statistic with the entry's bizId.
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

final class ItemEntryClickListener extends DebouncedClickListener {
	
	final CenterIndexCreditAdapter.ItemViewHolder holder;
	final BusinessEntryRspVo entry;
	
ItemEntryClickListener( CenterIndexCreditAdapter.ItemViewHolder holder,  BusinessEntryRspVo entry) {
    super();
	this.holder = holder;
	this.entry = entry;
	
}


@Override
public final void onSafeClick( View view) {
    // The URL is read from the entry at click time, not passed in at construction.
    String openUrl = entry.getOpenUrl();
    if (!AccountUtils.checkLogin(holder.adapter.context)) {
        AccountUtils.requestToken(holder.adapter.context);
        return;
    }

    if (TextUtils.isEmpty(openUrl)) {
        LogUtil.w("CenterIndexCreditAdapter", "openUrl is empty");
        return;
    }
    Router.open(holder.adapter.context, openUrl);
    // The bizId is passed as is, without the empty-string replacement the assets adapter uses for
    // a null bizId.
    String key = entry.getBizId();
    AppStatisticManager.getInstance().onStateViewClick("6000", key);
}

}
