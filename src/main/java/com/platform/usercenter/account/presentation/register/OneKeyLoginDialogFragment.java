/*
 * Shows a non-cancelable progress dialog during one-key login and runs a one-second tick counter
 * on a handler. After 30 ticks it posts OnekeyFailEvent(true, false). The cancel button, the back
 * key and the cancel listener each post OnekeyFailEvent(false, true) instead. The countdown starts
 * when the dialog is shown and can be paused and resumed by the host. The handler is static, so it
 * is shared by every instance and is cleared in onDestroy.
 */
package com.platform.usercenter.account.presentation.register;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import androidx.fragment.app.DialogFragment;

import com.heytap.nearx.uikit.widget.dialog.NearRotatingSpinnerDialog;
import com.platform.usercenter.account.R;
import com.platform.usercenter.account.presentation.event.OnekeyFailEvent;
import com.platform.usercenter.common.helper.WeakHandlerHelper;
import com.platform.usercenter.common.lib.utils.UCLogUtil;
import com.platform.usercenter.common.lib.utils.WeakHandler;
import com.platform.usercenter.support.dialog.DialogCreator;

import org.greenrobot.eventbus.EventBus;

/**
 * description:免密登录dialog
 */
public class OneKeyLoginDialogFragment extends DialogFragment {

    /**
     * Returns a new instance with no arguments each time.
     */
    public static OneKeyLoginDialogFragment getInstance() {
        return new OneKeyLoginDialogFragment();
    }

    /**
     * Serves as the handler's message code, not as a delay; each tick is scheduled one second
     * apart.
     */
    private static final int ONEKEY_LOGIN_MAX_MILLS = 30 * 1000;
    /**
     * Static, so a newer instance's onCreateDialog replaces it, and any instance's onDestroy
     * clears it for all of them.
     */
    private static WeakHandler<OneKeyLoginDialogFragment> mHandler;
    /**
     * Never reset, so pausing and continuing resumes from the same count.
     */
    private int mCurCountDown = 0;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // 初始化主线程handler
        mHandler = WeakHandlerHelper.getWeakHandler(this,
                new WeakHandlerHelper.IHandler<OneKeyLoginDialogFragment>() {
                    @Override
                    public void handleMessage(Message msg, OneKeyLoginDialogFragment dialog) {
                        // Drops ticks once the fragment is detached, so no event is posted for a
                        // dialog that has gone.
                        if (!isAdded()) {
                            return;
                        }
                        if (dialog == null) {
                            return;
                        }
                        if (msg.what == ONEKEY_LOGIN_MAX_MILLS) {
                            UCLogUtil.e("mCurCountDown = " + mCurCountDown);
                            mCurCountDown++;
                            // The count reaches 30 on the thirtieth tick, about 30 seconds after
                            // the dialog is shown; from then on no new tick is scheduled.
                            if (mCurCountDown < 30) {
                                continueCountDown();
                            } else {
                                EventBus.getDefault()
                                        .post(new OnekeyFailEvent(true, false));
                            }
                        }
                    }
                });

        // Posts the same event as the cancel button and the back key if the dialog is ever
        // cancelled.
        final NearRotatingSpinnerDialog dialog = DialogCreator.createProgessingDialog(getActivity(),
                R.string.quick_register_dialog_loading1, new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        EventBus.getDefault().post(new OnekeyFailEvent(false, true));
                    }
                });
        dialog.setCanceledOnTouchOutside(false);
        // Since the dialog cannot be cancelled by back or an outside touch, the key listener below
        // handles back itself.
        dialog.setCancelable(false);
        // The button is given no listener so it is created; its real click handler is attached
        // in onShow, once the button exists.
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.cancel), (DialogInterface.OnClickListener) null);
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                Button btn = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
                // The listener is attached only when the button exists and is visible.
                if (btn != null && btn.getVisibility() == View.VISIBLE) {
                    btn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            EventBus.getDefault().post(new OnekeyFailEvent(false, true));
                        }
                    });
                }
                // Each show schedules a tick, which is what starts the countdown.
                continueCountDown();
            }
        });
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface arg0, int keyCode, KeyEvent arg2) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    EventBus.getDefault().post(new OnekeyFailEvent(false, true));
                }
                // Returns true for every key, so all key events are consumed, not just back.
                return true;
            }
        });
        return dialog;
    }

    public void pauseCountDown() {
        stopCountDown();
    }

    public void continueCountDown() {
        if (mHandler != null) {
            // Queues one tick per call; calling it while a tick is still pending queues a second,
            // so the count then advances twice per second.
            mHandler.sendEmptyMessageDelayed(ONEKEY_LOGIN_MAX_MILLS,
                    1 * 1000);
        }
    }

    public void stopCountDown() {
        if (mHandler != null) {
            // Passing null removes every pending tick on this handler.
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Returns how many ticks have elapsed, from 0 up to 30.
     */
    public int getCurCountDown() {
        return mCurCountDown;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
            // Nulled so that continueCountDown and stopCountDown become no-ops afterwards.
            mHandler = null;
        }
    }
}
