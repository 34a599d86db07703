/*
 * Builds a confirmation dialog with a checkbox, once per helper instance, and returns it for the
 * caller to show. The message depends on the Settings.Secure value
 * "camera_double_tap_power_gesture_disabled". When it is 0 or absent (the default is 0), the
 * dialog shows quick_start_switch_tips; any other value shows quick_start_open_tips. Button clicks
 * dismiss the dialog and go to the listener passed to the most recent show call.
 */
package com.nearme.wallet.quickstart;

import android.content.Context;
import android.content.DialogInterface;
import android.provider.Settings;

import com.heytap.nearx.uikit.internal.widget.dialog.SecurityAlertDialog;
import com.heytap.nearx.uikit.widget.dialog.NearCustomAlertDialog;
import com.nearme.common.util.AppUtil;
import com.nearme.wallet.R;

import java.lang.ref.WeakReference;

public final class QuickStartHelper {
    private Context context;
    private SecurityAlertDialog dialog;
    /**
     * Held weakly, so the helper does not keep the listener alive. If the listener has been
     * collected, a click only dismisses the dialog.
     */
    WeakReference<QuickStartCallback> listenerRef;
    public interface QuickStartCallback {
        void onConfirm(boolean quickStartState);
        void onCancel();
    }
    
    public QuickStartHelper(Context context) {
        this.context = context;
    }
    
    public SecurityAlertDialog show(final QuickStartCallback listener) {
        // The reference is replaced on every call even when the dialog already exists, so later
        // clicks reach the newest listener.
        listenerRef = new WeakReference<>(listener);
        // The dialog is built only on the first call. The setting is read at that moment and never
        // again, so a later change to it is not reflected in the message.
        if (dialog == null) {
            NearCustomAlertDialog.Builder builder = new NearCustomAlertDialog.Builder(context);
            SecurityAlertDialog.Builder securityBuilder = builder.setTitleRes(R.string.tips).setMessageRes(Settings.Secure.getInt(AppUtil.getAppContext().getContentResolver(), "camera_double_tap_power_gesture_disabled", 0) == 0 ? R.string.quick_start_switch_tips : R.string.quick_start_open_tips);
            securityBuilder.setShowCheckBox(true);
            securityBuilder.setChecked(false);
            securityBuilder.setPositiveTextRes(R.string.confirm).setNegativeTextRes(R.string.cancel).setOnSelectedListener(new SecurityAlertDialog.OnSelectedListener() {
                @Override
                public void onSelected(DialogInterface dialog, int which, boolean isCheck) {
                    // The positive button passes the checkbox state, which starts unchecked, to
                    // onConfirm. A which value other than positive or negative is ignored.
                    if (which == DialogInterface.BUTTON_POSITIVE) {
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                        if (listenerRef != null && listenerRef.get() != null) {
                            listenerRef.get().onConfirm(isCheck);
                        }
                    } else if (which == DialogInterface.BUTTON_NEGATIVE) {
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                        if (listenerRef != null && listenerRef.get() != null) {
                            listenerRef.get().onCancel();
                        }
                    }
                }
            });
            dialog = builder.create2();
        }
        // Returns the same instance on every call; showing it is left to the caller.
        return dialog;
    }

    /**
     * False until show has been called at least once.
     */
    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

}
