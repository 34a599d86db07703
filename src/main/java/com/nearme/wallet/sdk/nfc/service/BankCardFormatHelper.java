/*
 * Bridges an EventBus SessionState event to an OnCompleteListener. setOnCompleteListener
 * subscribes, getUserData unsubscribes, and onSessionState maps the event's active flag to success
 * or failure. isLoggedIn must run before the event arrives, because the failure text reads the
 * login state it cached.
 */
package com.nearme.wallet.sdk.nfc.service;

import com.nearme.wallet.account.AccountUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Waits for the bank-card deletion that FrmtseActivity runs, which ends in a SessionState event,
 * and tells the listener its outcome.
 */
public final class BankCardFormatHelper {

    private OnCompleteListener listener;
    /**
     * Stays false until isLoggedIn runs, so a failure reported before then reads "not logged in".
     */
    private boolean loggedIn;

    boolean isLoggedIn() {
        loggedIn = AccountUtils.isLoggedIn();
        return loggedIn;
    }

    void setOnCompleteListener(OnCompleteListener listener) {
        this.listener = listener;
        // The check lets a later call just swap the listener without registering again.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * Ends the wait.
     */
    void getUserData() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onSessionState(SessionState state) {
        if (listener == null) {
            return;
        }
        if (state.active) {
            listener.onSuccess();
        } else {
            listener.onFailure(loggedIn ? "delete failed" : "not logged in");
        }
    }

    interface OnCompleteListener {
        void onSuccess();

        void onFailure(String errorCode);
    }
}
