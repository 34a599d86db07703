package com.heytap.msp.sdk.core;

import android.content.Context;

import com.heytap.msp.AidlCallback;
import com.heytap.msp.bean.Request;
import com.heytap.msp.sdk.base.ResponseDispatcher;
import com.heytap.msp.sdk.base.common.log.MspLog;

/**
 * Holds the SDK's context and its connection to the MSP app. This build binds no MSP service:
 * a call that reaches the connection is answered "app not available".
 */
public class ContextRegistry {
    public static final ContextRegistry instance = new ContextRegistry();
    public static final ContextRegistry registry = instance;

    private final ContextHolder mContextHolder = new ContextHolder();
    private final Agent mAgent = new Agent();

    private ContextRegistry() {
    }

    public ContextHolder getContextHolder() {
        return mContextHolder;
    }

    public Agent getAgent() {
        return mAgent;
    }

    public static class ContextHolder {
        public Context context;
    }

    /** The connection to the MSP app. */
    public static class Agent {
        private static final String TAG = "MspAgent";

        /** Starts the MSP app ahead of a call; nothing to start here. */
        public void start() {
            MspLog.d(TAG, "no MSP service to start");
        }

        /** The bound service's call entry; none is bound. */
        public AidlCallback getAidlCallback() {
            return null;
        }

        public void connect(Request request, Class responseType) {
            ResponseDispatcher.getInstance().sendError(ResponseDispatcher.ERROR_APP_NOT_EXIST, request);
        }
    }
}
