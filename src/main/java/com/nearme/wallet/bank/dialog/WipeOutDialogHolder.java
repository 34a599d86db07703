/*
 * Lazily creates the NFC setup dialog from NfcSettingHelper, once per holder, and returns it after
 * applying grey scale when needed. When the user selects an option, it posts a ModeHolder event
 * with mode "2" for the positive button and "1" for any other button.
 */
package com.nearme.wallet.bank.dialog;

import android.content.DialogInterface;

import com.heytap.nearx.uikit.internal.widget.dialog.SecurityAlertDialog;
import com.nearme.common.lib.BaseActivity;
import com.nearme.event.ModeHolder;
import com.nearme.nfc.setting.NfcSettingHelper;
import com.nearme.utils.GreyScaleUtil;

import org.greenrobot.eventbus.EventBus;

public final class WipeOutDialogHolder {

    private BaseActivity activity;
    private volatile SecurityAlertDialog dialog;

    public WipeOutDialogHolder(BaseActivity activity) {
        this.activity = activity;
    }


    public final SecurityAlertDialog getDialog() {
        // Double-checked locking on the volatile field, so concurrent callers share one dialog.
        if (dialog == null) {
            synchronized (this) {
                if (dialog == null) {
                    dialog = NfcSettingHelper.showNfcSetupDialog(activity, new SecurityAlertDialog.OnSelectedListener() {
                        @Override
                        public void onSelected(DialogInterface dialog, int which, boolean isChecked) {
                            ModeHolder event = new ModeHolder();
                            event.mode = which == DialogInterface.BUTTON_POSITIVE ? "2" : "1";
                            EventBus.getDefault().post(event);
                            SecurityAlertDialog.OnSelectedListener listener = null;
                            if (listener != null) {
                                listener.onSelected(dialog, which, isChecked);
                            }
                        }
                    });
                }
            }
        }
        // Grey scale is applied on every call, not only when the dialog is first created.
        GreyScaleUtil.applyGreyIfNeeded(dialog.getDialog());
        return dialog;
    }
}
