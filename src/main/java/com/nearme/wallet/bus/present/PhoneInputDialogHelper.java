/*
 * Shows a phone-number input dialog and hands the number entered to a callback, or reports null at
 * once when no input is needed. Only one dialog is tracked in phoneInputDialog, and showing again
 * dismisses a previous one that is still visible before replacing it.
 */
package com.nearme.wallet.bus.present;

import android.text.TextUtils;
import android.view.WindowManager;

import com.nearme.bus.R;
import com.nearme.common.lib.BaseActivity;
import com.nearme.common.util.AppUtil;
import com.nearme.wallet.bus.ui.InputPhoneDialog;

public final class PhoneInputDialogHelper {
    private InputPhoneDialog phoneInputDialog;

    public interface ResultCallback<T> {
        void onResult(T result);
    }

    public final void showPhoneInput(BaseActivity context, boolean needInput, final String auth, String mobilePhoneNumber, String btnName, final ResultCallback<String> phoneCallback) {

        if (needInput) {
            if (phoneInputDialog != null && phoneInputDialog.isShowing()) {
                phoneInputDialog.dismiss();
            }
            phoneInputDialog = new InputPhoneDialog(btnName, context, "", auth);
            phoneInputDialog.show();
            if (phoneInputDialog.window != null) {
                //弹窗显示时立即弹出软键盘
                phoneInputDialog.window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
            }

            // A non-empty number fills both the dialog's phone field and its text box; an empty
            // one leaves the dialog's initial empty phone.
            if (!TextUtils.isEmpty(mobilePhoneNumber)) {
                phoneInputDialog.phone = mobilePhoneNumber;
                phoneInputDialog.setPhoneText(mobilePhoneNumber);
            }
            // A btnName of "1" or "2" picks the hint string, and any other value clears it. The
            // same btnName is also passed to the dialog constructor.
            if ("1".equals(btnName)) {
                phoneInputDialog.hint = AppUtil.getAppContext().getResources().getString(R.string.use_input);
            } else if ("2".equals(btnName)) {
                phoneInputDialog.hint = AppUtil.getAppContext().getResources().getString(R.string.account_get);
            } else {
                phoneInputDialog.hint = null;
            }

            phoneInputDialog.setOnContinueListener(new InputPhoneDialog.ContinueListener() {
                @Override
                public void onContinue(String phone) {
                    if (phoneCallback != null) {
                        phoneCallback.onResult(phone);
                    }
                }
            });
        } else {
            // On the path without a dialog, the callback is called synchronously with null.
            phoneCallback.onResult(null);
        }
    }
}
