/*
 * Shows the sign-out confirmation dialog and reports the user's choice through LogoutCallBack.
 * When needVerifyPwd is set, the dialog also carries a password field and a "forgot password" link
 * that forwards to the listener given by setFgtPswClickLsn. The positive button's click handler is
 * replaced after show(), so an empty password keeps the dialog open and a submit does not close
 * it; hideDialog does. The typed password is cached in password by getPassword. hideDialog caches
 * it before dismissing, and showLogoutDialog puts it back into a new field, so the text survives
 * hiding and showing again.
 */
package com.platform.usercenter.account.presentation.logout;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.platform.usercenter.account.R;

/**
 * The sign-out confirmation: names the account and, when signing out first needs the password
 * (find-phone is on), asks for it, with a "forgot password" link.
 */
public class LogoutControl {

    /** What the user chose in the dialog. */
    public interface LogoutCallBack {
        /**
         * Called only after the password check passes. The dialog stays open, so the caller closes
         * it with hideDialog.
         */
        void onSubmitLogout();

        /**
         * Called only from the cancel button. The dialog is not cancelable, so back and outside
         * touches do not reach this.
         */
        void onCancleLogout();
    }

    private final Activity activity;
    private final LogoutCallBack callback;
    private final boolean needVerifyPwd;
    /**
     * The dialog created last; each showLogoutDialog builds a new one.
     */
    private AlertDialog dialog;
    /**
     * Null until a dialog asking for the password is shown, and replaced on each show.
     */
    private EditText passwordView;
    private View.OnClickListener forgetPasswordListener;
    /** The password typed last; kept after the dialog is hidden. */
    private String password = "";

    public LogoutControl(Activity activity, LogoutCallBack callback, boolean needVerifyPwd) {
        this.activity = activity;
        this.callback = callback;
        this.needVerifyPwd = needVerifyPwd;
    }

    public void setFgtPswClickLsn(View.OnClickListener listener) {
        this.forgetPasswordListener = listener;
    }

    /**
     * Reads the field when one exists and caches the text; otherwise returns the cached value, ""
     * at first.
     */
    public String getPassword() {
        if (passwordView != null) {
            password = passwordView.getText().toString();
        }
        return password;
    }

    public void showLogoutDialog(String userName) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // A second call while the dialog is showing does nothing, so dialogs never stack.
        if (dialog != null && dialog.isShowing()) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setTitle(R.string.dialog_logout_title)
                .setMessage(userName)
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, null)
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        if (callback != null) {
                            callback.onCancleLogout();
                        }
                    }
                });
        if (needVerifyPwd) {
            LinearLayout content = new LinearLayout(activity);
            content.setOrientation(LinearLayout.VERTICAL);
            int padding = (int) (24 * activity.getResources().getDisplayMetrics().density);
            content.setPadding(padding, 0, padding, 0);
            passwordView = new EditText(activity);
            passwordView.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            passwordView.setHint(R.string.uc_logout_password_hint);
            // Restores the cached password, so a dialog shown again after hideDialog keeps what
            // was typed.
            passwordView.setText(password);
            content.addView(passwordView);
            TextView forget = new TextView(activity);
            forget.setText(R.string.uc_logout_forget_password);
            // With 48 px padding this is 16 px above and below the link.
            forget.setPadding(0, padding / 3, 0, padding / 3);
            forget.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (forgetPasswordListener != null) {
                        forgetPasswordListener.onClick(v);
                    }
                }
            });
            content.addView(forget);
            builder.setView(content);
        }
        dialog = builder.create();
        dialog.show();
        // The positive button is wired after show() so an empty password keeps the dialog open.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only an empty string is refused; a password of spaces passes. Without
                // needVerifyPwd there is no check.
                if (needVerifyPwd && TextUtils.isEmpty(getPassword())) {
                    passwordView.setError(activity.getString(R.string.uc_logout_password_hint));
                    return;
                }
                if (callback != null) {
                    callback.onSubmitLogout();
                }
            }
        });
    }

    /** Closes the keyboard if the password field has it. */
    public void hideSoftKeyboard() {
        if (passwordView == null) {
            return;
        }
        // The keyboard is hidden through the password field's window token.
        android.view.inputmethod.InputMethodManager imm = (android.view.inputmethod.InputMethodManager)
                activity.getSystemService(android.content.Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(passwordView.getWindowToken(), 0);
        }
    }

    /** Hides the dialog; the typed password stays available through {@link #getPassword()}. */
    public void hideDialog() {
        // Caches the typed text first, since the field's content is gone once a new dialog
        // replaces it.
        getPassword();
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
