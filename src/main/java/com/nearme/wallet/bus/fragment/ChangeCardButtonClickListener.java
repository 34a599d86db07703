/*
 * Click handler for the change-card dialog's next button: it hands the adapter's current selection
 * to the dialog's nextListener and closes the dialog, but only once a login check passes.
 */
package com.nearme.wallet.bus.fragment;

import android.view.View;

import com.nearme.common.util.AppUtil;
import com.nearme.wallet.account.AccountUtils;
import com.nearme.wallet.nfc.ui.adapter.BusChangeCardSecondAdapter;

public final class ChangeCardButtonClickListener implements View.OnClickListener {
    final ChangeCardDialogFragment fragment;
    final BusChangeCardSecondAdapter adapter;

    public ChangeCardButtonClickListener(ChangeCardDialogFragment fragment, BusChangeCardSecondAdapter adapter) {
        this.fragment = fragment;
        this.adapter = adapter;
    }

    @Override
    public final void onClick(View view) {
        // When the login check fails, a token request is started and the click ends here, so the
        // selection is not delivered and the dialog stays open.
        if (!AccountUtils.checkLogin(AppUtil.getAppContext())) {
            AccountUtils.requestTokenQuietly(AppUtil.getAppContext());
            return;
        }
        // Without a registered nextListener the click does nothing, and the dialog is not
        // dismissed.
        if (fragment.nextListener != null) {
            fragment.nextListener.onCardsSelected(adapter.selectedCards);
            fragment.dismiss();
        }
    }
}
