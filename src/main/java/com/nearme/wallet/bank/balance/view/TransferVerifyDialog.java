/*
 * Presents a payment-password dialog for confirming a charge or withdrawal of an amount in a given
 * currency. The caller constructs it, then calls buildDialog to inflate the views. Every other
 * method uses those views, so they must be called after buildDialog. The owner then registers
 * listeners, shows the dialog with showWithDelay, and may call updateContent or showError while it
 * stays open. An operation of 35 selects the charge wording, and any other value selects the
 * withdrawal wording.
 */
package com.nearme.wallet.bank.balance.view;

import android.app.Activity;
import android.content.Context;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.heytap.nearx.uikit.widget.dialog.AlertDialog;
import com.nearme.utils.TypefaceUtil;
import com.nearme.wallet.bank.R;
import com.nearme.wallet.bank.balance.CurrencyUtils;
import com.nearme.wallet.common.util.WalletH5Urls;
import com.nearme.wallet.ui.BackEditText;
import com.nearme.wallet.ui.PassWordEditText;
import com.nearme.wallet.ui.PasswordMaskWatcher;
import com.nearme.wallet.utils.Navigator;
import com.nearme.wallet.utils.ThreadUtils;

public final class TransferVerifyDialog {

    private TextView errorHint;
    TextView forgetPswText, tipText;
    PassWordEditText passwordInput;
    PasswordMaskWatcher keyboardHelper;
    public AlertDialog dialog;
    Activity activity;
    String currency;
    String amount;
    TextView currencyText;
    TextView amountText;
    int operation; // 35 for charge, otherwise withdraw
    Display display;

    public TransferVerifyDialog(final Activity activity, String currency, String amount, int operation) {
        this.activity = activity;
        this.amount = amount;
        this.currency = currency;
        WindowManager windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
        this.operation = operation;
    }

    /**
     * Reuses the existing views instead of rebuilding the dialog, so the same instance can show a
     * new amount or operation.
     */
    public final void updateContent(String currency, String amount, int operation) {
        this.amount = amount;
        this.currency = currency;
        this.operation = operation;

        if (operation == 35) {
            tipText.setText(activity.getResources().getString(R.string.balance_charge_now));
        } else {
            tipText.setText(activity.getResources().getString(R.string.balance_withdraw_now));
        }
        amountText.setText(amount);
        currencyText.setText(CurrencyUtils.getCurrencySymbol(currency));
    }

    /**
     * Shows the message and empties the password field, so the user re-enters all digits after a
     * failure.
     */
    public final void showError(String desc) {
        errorHint.setText(desc);
        errorHint.setVisibility(View.VISIBLE);
        passwordInput.clear();
    }

    /**
     * Creates a new dialog on every call and re-inflates the layout, so fields that point at
     * views, such as passwordInput, then refer to the new views.
     */
    public final TransferVerifyDialog buildDialog() {
        dialog = new AlertDialog.Builder(activity).create();
        Window window = dialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.getDecorView().setPadding(0, 0, 0, 0);
        // Asks for the soft input to be shown when the window gains focus, so a keyboard is
        // offered for the password field.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

        View rootView = LayoutInflater.from(activity).inflate(R.layout.widget_verify_charge_dialog, null);
        passwordInput = (PassWordEditText) rootView.findViewById(R.id.et_input);
        currencyText = (TextView) rootView.findViewById(R.id.tv_currency);
        amountText = (TextView) rootView.findViewById(R.id.tv_amount);
        tipText = (TextView) rootView.findViewById(R.id.tv_tip);
        forgetPswText = (TextView) rootView.findViewById(com.nearme.wallet.R.id.tv_forget_psw);
        errorHint = (TextView) rootView.findViewById(com.nearme.wallet.R.id.tvPsdErrorHint);

        forgetPswText.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Navigator.open(activity, WalletH5Urls.resetPaymentPwdUrl);
                    }
                }
        );

        if (operation == 35) {
            tipText.setText(activity.getResources().getString(R.string.balance_charge_now));
        } else {
            tipText.setText(activity.getResources().getString(R.string.balance_withdraw_now));
        }
        amountText.setText(amount);
        // The amount uses a bundled font file loaded by name, so that asset must exist under this
        // exact name.
        TypefaceUtil.setFont(amountText, "OPPOSANS_En_OS_Medium_1.0.ttf");
        currencyText.setText(CurrencyUtils.getCurrencySymbol(currency));
        dialog.setView(rootView);

        return this;
    }


    /**
     * The field is cleared at once, but the dialog is shown 200 ms later on the main thread, and
     * focus is requested only after show so that it lands in the visible window.
     */
    public final TransferVerifyDialog showWithDelay() {
        passwordInput.clear();

        ThreadUtils.postToMainDelayed(this::showDialog, 200L);
        return this;
    }

    private void showDialog() {
        dialog.show();
        passwordInput.requestFocus();
    }


    /**
     * The mask watcher is created and attached only once. Later calls just replace its listener,
     * so repeated calls do not stack text watchers.
     */
    public final TransferVerifyDialog setBackPressListener(final PassWordEditText.PasswordListener listener) {
        if (keyboardHelper == null) {
            keyboardHelper = new PasswordMaskWatcher(passwordInput.getEditText(), (byte) 0);
            passwordInput.addTextWatcher(keyboardHelper);
        }

        keyboardHelper.listener = new PasswordMaskWatcher.CountListener() {
            @Override
            public void onCountChanged(int count) {
                // The listener fires at every count of 6 or more, passing the raw edit text and
                // the watcher's JSON of the entered content; counts below 6 are ignored.
                if (count < 6) {
                    return;
                }
                listener.onPasswordComplete(passwordInput.getEditText(), keyboardHelper.getContentJson());
            }
        };

        return this;
    }

    /**
     * This overload has the same name but takes a back-press listener, which the password field
     * calls when back is pressed during input.
     */
    public final TransferVerifyDialog setBackPressListener(final BackEditText.BackPressListener listener) {
        passwordInput.setOnBackPressListener(listener);
        return this;
    }
}
