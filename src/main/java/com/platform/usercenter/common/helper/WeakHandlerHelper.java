/*
 * Wraps an IHandler callback in an anonymous WeakHandler subclass, so a screen can receive
 * messages without writing its own handler class. WeakHandler holds the owner weakly and forwards
 * each message to the callback only while that owner is alive. A null callback turns every message
 * into a no-op.
 */
package com.platform.usercenter.common.helper;

import android.os.Looper;
import android.os.Message;

import com.platform.usercenter.common.lib.utils.WeakHandler;

/**
 * Makes a WeakHandler from a callback, so screens need not subclass it.
 */
public class WeakHandlerHelper {
    private WeakHandlerHelper() {
    }

    public interface IHandler<T> {
        void handleMessage(Message msg, T reference);
    }

    public static <T> WeakHandler<T> getWeakHandler(T owner, final IHandler<T> handler) {
        // Without a looper argument, the handler uses the main looper, which WeakHandler's
        // one-argument constructor chooses.
        return new WeakHandler<T>(owner) {
            @Override
            protected void handleMessage(Message msg, T reference) {
                if (handler != null) {
                    handler.handleMessage(msg, reference);
                }
            }
        };
    }

    /** The same, with messages handled on the given looper's thread. */
    public static <T> WeakHandler<T> getWeakHandler(T owner, Looper looper, final IHandler<T> handler) {
        return new WeakHandler<T>(owner, looper) {
            @Override
            protected void handleMessage(Message msg, T reference) {
                if (handler != null) {
                    handler.handleMessage(msg, reference);
                }
            }
        };
    }
}
