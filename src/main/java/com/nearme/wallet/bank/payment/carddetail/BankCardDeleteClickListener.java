/*
 * On a debounced tap, shows the balance-card delete confirmation dialog and records that it was
 * shown. The dialog's delete button leads to BankCardDeleteConfirmListener, which runs the
 * activity's delete helper. Its cancel button leads to BankCardDeleteCancelListener, which only
 * dismisses the dialog.
 */
package com.nearme.wallet.bank.payment.carddetail;

import com.heytap.nearx.uikit.widget.dialog.AlertDialog;
import android.view.Gravity;
import android.view.View;

import com.nearme.wallet.R;
import com.nearme.wallet.utils.StatisticsUtils;
import com.nearme.wallet.widget.DebouncedClickListener;

final class BankCardDeleteClickListener extends DebouncedClickListener {
    final BankCardDetailActivity.BalanceCardDetailCallback outer;

    BankCardDeleteClickListener(BankCardDetailActivity.BalanceCardDetailCallback callback) {
        this.outer = callback;
    }

    @Override
    public final void onSafeClick(View view) {
        // Delete confirmation dialog shown at the bottom of the screen
        new AlertDialog.Builder(this.outer.activity)
                .setMessage(com.nearme.wallet.bank.R.string.delete_detail_balance_card)
                .setWindowGravity(Gravity.BOTTOM).setDeleteDialogOption(2)
                .setNeutralButton(com.nearme.wallet.bank.R.string.delete_bankcard,
                new BankCardDeleteConfirmListener(this))
                .setNegativeButton(R.string.cancel, new BankCardDeleteCancelListener(this)).create().show();
        // This event is sent as soon as the dialog opens, before the user picks a button. The
        // confirm listener sends the matching second event.
        StatisticsUtils.sendViewDuration("10010", "001");
    }
}
