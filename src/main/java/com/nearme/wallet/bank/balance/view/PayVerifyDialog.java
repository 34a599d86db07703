/*
 * A dialog that clears its password field and moves focus to it each time it is shown, so any
 * earlier entry is never visible again.
 */
package com.nearme.wallet.bank.balance.view;

import android.content.Context;

import com.heytap.nearx.uikit.widget.dialog.NearAlertDialog;
import com.nearme.wallet.ui.PassWordEditText;

public class PayVerifyDialog extends NearAlertDialog {

    private PassWordEditText passwordInput;

    @Override
    public void show() {
        super.show();
        passwordInput.clear();
        passwordInput.requestFocus();
    }

    protected PayVerifyDialog(Context context) {
        super(context);
    }
}
