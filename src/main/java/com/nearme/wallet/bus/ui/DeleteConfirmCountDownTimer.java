/*
 * Runs the 10-second wait before deletion can be confirmed, ticking once per second and writing
 * the remaining seconds into the activity's okButton label. When it ends, it clears the count from
 * the label, enables the button and switches it to the confirm colors. It reads the activity's
 * resources and okButton fields, so it must start only after onCplcReady has assigned them.
 */
package com.nearme.wallet.bus.ui;

import android.os.CountDownTimer;

import androidx.core.content.ContextCompat;

import com.nearme.bus.R;
import com.nearme.common.util.AppUtil;

final class DeleteConfirmCountDownTimer extends CountDownTimer {
    final BusDeleteCardActivity activity;

    DeleteConfirmCountDownTimer(BusDeleteCardActivity owner) {
        super(10 * 1000, 1000);
        activity = owner;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // Adding 1 makes the label count from 10 down to 1: 9998 ms left gives 9 + 1 = 10, and 500
        // ms left gives 0 + 1 = 1.
        String num = activity.resources.getString(R.string.card_del_second, millisUntilFinished / 1000 + 1);
        String del = activity.resources.getString(R.string.card_del_confirm_title_timer_next, num);
        activity.okButton.setText(del);
    }

    @Override
    public void onFinish() {
        activity.okButton.setText(activity.resources.getString(R.string.card_del_confirm_title_timer_next, ""));
        activity.okButton.setEnabled(true);
        activity.okButton.setButtonDrawableColor(ContextCompat.getColor(AppUtil.getAppContext(), R.color.del_button_ok_last_color));
        activity.okButton.setTextColor(ContextCompat.getColor(AppUtil.getAppContext(), R.color.color_EA3447));
    }
}
