/*
 * Click handler for a CardShareDialog's share action. It records a view statistic, opens the
 * share-info route with the dialog's share code, then dismisses the dialog.
 */
package com.nearme.wallet.widget;

import android.os.Bundle;
import android.view.View;

import com.nearme.router.Router;
import com.nearme.wallet.statistic.ComponentStatisticManager;

public final class ShareButtonClickListener implements View.OnClickListener {
    /**
     * shareCode and statExtra are read from the dialog at click time, so they can be set after
     * this listener is created.
     */
    final CardShareDialog dialog;

    public ShareButtonClickListener(CardShareDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        ComponentStatisticManager.getInstance().onViewStat("906000", "7201", "GetShareCardPage",
                "GetShareCardButton", this.dialog.statExtra, null);
        Bundle bundle = new Bundle();
        bundle.putString("KEY_SHARE_CODE", this.dialog.shareCode);
        // The route is launched with the dialog's context before dismiss(), so that context is
        // still usable when navigate() runs.
        new Router.RouterBuilder(this.dialog.getContext()).path("/entrance/shareInfo").extras(bundle).build().navigate();
        this.dialog.dismiss();
    }
}
