package com.nearme.wallet.push;

import com.nearme.common.lib.push.PushUtils;
import com.nearme.common.util.AppUtil;

import org.greenrobot.eventbus.EventBus;

/**
 * Holds the push event handler and the register listener. init() registers the handler for push
 * events and the app with the push service; register() asks for the register id, which reaches the
 * handler as an event and from there the listener.
 */
public final class PushManager {
    public PushEventHandler handler;
    public PushRegisterListener listener;

    private static final class Holder {
        static final PushManager INSTANCE = new PushManager();
    }

    private PushManager() {
    }

    public static PushManager getInstance() {
        return Holder.INSTANCE;
    }

    public void init() {
        if (handler != null && !EventBus.getDefault().isRegistered(handler)) {
            EventBus.getDefault().register(handler);
        }
        PushUtils.init(AppUtil.getAppContext());
        PushUtils.register(AppUtil.getAppContext());
    }

    public void register() {
        PushUtils.getRegisterID();
    }
}
