/*
 * Registers one receiver for the system's close-dialogs broadcast and calls the listener only when
 * the broadcast's reason extra is homekey. Broadcasts with any other reason are ignored. mReceiver
 * being non-null marks the registered state, and unRegisterHomeKeyPress clears it, so register and
 * unregister are expected to be paired on the same context.
 */
package com.platform.usercenter.common.helper;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * Tells a listener when the home key is pressed (the system's close-dialogs broadcast with
 * reason "homekey").
 */
public class HomeKeyDispacherHelper {
    private static final String SYSTEM_DIALOG_REASON_KEY = "reason";
    private static final String SYSTEM_DIALOG_REASON_HOME_KEY = "homekey";

    public interface HomeKeyDispatcherListener {
        void onHomeKeyPress();
    }

    private final HomeKeyDispatcherListener mListener;
    private BroadcastReceiver mReceiver;

    public HomeKeyDispacherHelper(HomeKeyDispatcherListener listener) {
        mListener = listener;
    }

    public void registerHomeKeyPress(Context context) {
        // Registering again while a receiver is held does nothing, so one key press never reaches
        // the listener twice through this helper.
        if (context == null || mReceiver != null) {
            return;
        }
        mReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                if (Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(intent.getAction())
                        && SYSTEM_DIALOG_REASON_HOME_KEY.equals(intent.getStringExtra(SYSTEM_DIALOG_REASON_KEY))
                        && mListener != null) {
                    mListener.onHomeKeyPress();
                }
            }
        };
        context.registerReceiver(mReceiver, new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
    }

    public void unRegisterHomeKeyPress(Context context) {
        if (context == null || mReceiver == null) {
            return;
        }
        // unregisterReceiver throws IllegalArgumentException for a receiver the given context
        // never registered, such as when a different context is passed. That is swallowed and the
        // state still resets, so a later register works.
        try {
            context.unregisterReceiver(mReceiver);
        } catch (IllegalArgumentException e) {
            // not registered
        }
        mReceiver = null;
    }
}
