package com.platform.usercenter.account.widget;

import android.content.Context;
import android.telephony.SubscriptionInfo;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import java.util.List;

/**
 * Lists the SIM cards (operator and number) to choose the one to sign in with; the first is
 * chosen at the start.
 */
public class PhoneSelDialogView extends LinearLayout {
    private final RadioGroup mGroup;

    public PhoneSelDialogView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        mGroup = new RadioGroup(context);
        addView(mGroup, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setOperatorsAndPhones(List<SubscriptionInfo> infos) {
        mGroup.removeAllViews();
        if (infos == null) {
            return;
        }
        for (int i = 0; i < infos.size(); i++) {
            SubscriptionInfo info = infos.get(i);
            RadioButton button = new RadioButton(getContext());
            button.setId(i + 1);
            CharSequence name = info.getCarrierName();
            String number = info.getNumber();
            button.setText((name == null ? "" : name) + (number == null || number.isEmpty() ? "" : " " + number));
            mGroup.addView(button);
        }
        if (!infos.isEmpty()) {
            mGroup.check(1);
        }
    }

    /** The index of the chosen SIM, or -1. */
    public int getSelectedIndex() {
        int id = mGroup.getCheckedRadioButtonId();
        return id <= 0 ? -1 : id - 1;
    }
}
