/*
 * On a debounced tap, shows a delete confirmation dialog at the bottom of the screen and records
 * that it was shown. Its delete button leads to CupCardDeleteConfirmListener, which runs the
 * activity's card delete helper, and cancel leads to CupCardDeleteCancelListener, which only
 * dismisses. The message is chosen at tap time, so it follows the device's NFC support when the
 * dialog opens.
 */
package com.nearme.wallet.bank.payment.carddetail;

import android.view.Gravity;
import android.view.View;

import com.heytap.nearx.uikit.widget.dialog.AlertDialog;
import com.nearme.common.util.AppUtil;
import com.nearme.nfc.setting.NfcSettingHelper;
import com.nearme.wallet.R;
import com.nearme.wallet.utils.StatisticsUtils;
import com.nearme.wallet.widget.DebouncedClickListener;

final class CupCardDeleteClickListener extends DebouncedClickListener {
    final BankCardDetailActivity.CardDetailCallback outer;

    CupCardDeleteClickListener(BankCardDetailActivity.CardDetailCallback callback) {
        this.outer = callback;
    }

    @Override
    public final void onSafeClick(View view) {
        // Message depends on whether the device supports NFC payment
        new AlertDialog.Builder(this.outer.activity)
                .setMessage(NfcSettingHelper.isNfcSupported(AppUtil.getAppContext())
                ? com.nearme.wallet.bank.R.string.delete_detail_pay
                : com.nearme.wallet.bank.R.string.delete_detail_cup_qrcode).setWindowGravity(Gravity.BOTTOM)
                .setDeleteDialogOption(2)
                .setNeutralButton(com.nearme.wallet.bank.R.string.delete_bankcard,
                new CupCardDeleteConfirmListener(this))
                .setNegativeButton(R.string.cancel, new CupCardDeleteCancelListener(this)).create().show();
        // Logged when the dialog opens, whichever button is pressed later. Confirming adds its own
        // event.
        StatisticsUtils.sendViewDuration("10010", "001");
    }
}
