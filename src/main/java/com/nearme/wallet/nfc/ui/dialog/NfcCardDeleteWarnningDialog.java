/*
 * Two-button warning dialog built on the blurred bottom-sheet base. The message and both button
 * labels come from the argument keys KEY_CONTENT, KEY_BTN_WARNING and KEY_BTN_CANCEL. Taps go to
 * listeners set with setWarningLsn and setCancelLsn before the dialog is shown.
 */
package com.nearme.wallet.nfc.ui.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nearme.wallet.R;

public class NfcCardDeleteWarnningDialog extends NfcBlurDialogFragment implements View.OnClickListener {

    private View.OnClickListener warningListener;
    private View.OnClickListener cancelListener;

    public void setWarningLsn(View.OnClickListener warningListener) {
        this.warningListener = warningListener;
    }

    public void setCancelLsn(View.OnClickListener cancelListener) {
        this.cancelListener = cancelListener;
    }

    @Override
    public final View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.warnning_dialog, container, false);
        Bundle bundle = getArguments();
        // Without arguments the dialog dismisses itself but still returns the inflated layout,
        // because the base onCreateView looks up a view inside it.
        if (bundle == null) {
            dismiss();
        } else {
            String content = bundle.getString("KEY_CONTENT");
            String btnWarning = bundle.getString("KEY_BTN_WARNING");
            String btnCancel = bundle.getString("KEY_BTN_CANCEL");
            TextView tvContent = v.findViewById(R.id.content);
            TextView tvTopUp = v.findViewById(R.id.sure_btn);
            TextView tvPay = v.findViewById(R.id.cancel_btn);
            tvContent.setText(content);
            tvTopUp.setText(btnWarning);
            tvPay.setText(btnCancel);
            tvTopUp.setOnClickListener(this);
            tvPay.setOnClickListener(this);
        }
        return v;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.sure_btn:
                // Confirm first dismisses and then calls the warning listener. With no warning
                // listener set, the tap is ignored and the dialog stays open.
                if (warningListener != null) {
                    dismiss();
                    warningListener.onClick(v);
                }
                break;
            case R.id.cancel_btn:
                // Cancel always dismisses, whether or not a cancel listener is set.
                dismiss();
                if (cancelListener != null) {
                    cancelListener.onClick(v);
                }
                break;
            default:
        }
    }


}
