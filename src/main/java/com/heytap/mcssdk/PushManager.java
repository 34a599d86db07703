package com.heytap.mcssdk;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.heytap.mcssdk.c.PushCallback;
import com.heytap.mcssdk.util.McsLogger;

/**
 * The push SDK's manager: getInstance() the instance, isSupportPush(Context) whether the system push
 * app is there, register(ctx, key, secret, callback), unRegister(), getRegister() ask again for the
 * register id, checkRegistered() check that register was called, sendCommand(command) send a bare
 * command (12310 opens the notification settings). Commands go to the push app as a service intent;
 * its answers come back through the app's PushService, which hands them to onCommandResult: the
 * register answer sets registerId and reaches pushCallback.
 */
public final class PushManager {
    public static final int COMMAND_REGISTER = 12289;
    public static final int COMMAND_UNREGISTER = 12290;
    public static final int COMMAND_STATISTIC = 12291;
    public static final int COMMAND_GET_PUSH_STATUS = 12306;
    public static final int COMMAND_GET_NOTIFICATION_STATUS = 12309;
    public static final int COMMAND_NOTIFICATION_SETTINGS = 12310;
    public static final int COMMAND_SET_PUSH_TIME = 12298;

    private static final PushManager INSTANCE = new PushManager();

    private Context context;
    private String appKey;
    private String appSecret;
    /** The register id the push app gave, null until registered. */
    public String registerId;
    /** The callback given to register. */
    public PushCallback pushCallback;

    private PushManager() {
    }

    public static PushManager getInstance() {
        return INSTANCE;
    }

    /** True when the system push app is installed in a version that takes these commands. */
    public static boolean isSupportPush(Context context) {
        return context != null && McsService.isSupported(context);
    }

    public void register(Context context, String appKey, String appSecret, PushCallback callback) {
        if (context == null) {
            throw new IllegalArgumentException("context is null !");
        }
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.appKey = appKey;
        this.appSecret = appSecret;
        this.pushCallback = callback;
        if (!isSupportPush(this.context)) {
            if (callback != null) {
                callback.onRegister(-2, null);
            }
            return;
        }
        sendCommand(COMMAND_REGISTER);
    }

    /** Unregisters; the answer reaches onUnRegister. */
    public void unRegister() {
        checkRegistered();
        sendCommand(COMMAND_UNREGISTER);
        registerId = null;
    }

    /** Asks the push app for the register id again; the answer reaches onRegister. */
    public void getRegister() {
        checkRegistered();
        sendCommand(COMMAND_REGISTER);
    }

    /** Throws unless register was called first. */
    public void checkRegistered() {
        if (context == null) {
            throw new IllegalArgumentException("please call the register first!");
        }
        if (TextUtils.isEmpty(appKey) && TextUtils.isEmpty(appSecret) && pushCallback == null) {
            throw new IllegalArgumentException("please call the register first!");
        }
    }

    /** Sends one command to the push app. */
    public void sendCommand(int command) {
        if (context == null) {
            return;
        }
        try {
            Intent intent = new Intent();
            intent.setAction(McsService.getMcsAction(context));
            intent.setPackage(McsService.getMcsPackageName(context));
            intent.putExtra("type", command);
            intent.putExtra("appPackage", context.getPackageName());
            intent.putExtra("appKey", appKey);
            intent.putExtra("appSecret", appSecret);
            intent.putExtra("registerID", registerId);
            context.startService(intent);
        } catch (Exception e) {
            McsLogger.logError("send command " + command + " failed: " + e.getMessage());
        }
    }

    /**
     * Answer from the push app ("type" = the command, "code" = 0 on success, "content" = the
     * payload, e.g. the register id).
     */
    public void onCommandResult(Intent intent) {
        if (intent == null) {
            return;
        }
        int command = intent.getIntExtra("type", 0);
        int code = intent.getIntExtra("code", -1);
        String content = intent.getStringExtra("content");
        PushCallback callback = pushCallback;
        switch (command) {
            case COMMAND_REGISTER:
                if (code == 0 && !TextUtils.isEmpty(content)) {
                    registerId = content;
                }
                if (callback != null) {
                    callback.onRegister(code, content);
                }
                break;
            case COMMAND_UNREGISTER:
                if (callback != null) {
                    callback.onUnRegister(code);
                }
                break;
            case COMMAND_GET_PUSH_STATUS:
                if (callback != null) {
                    callback.onGetPushStatus(code, parseInt(content));
                }
                break;
            case COMMAND_GET_NOTIFICATION_STATUS:
                if (callback != null) {
                    callback.onGetNotificationStatus(code, parseInt(content));
                }
                break;
            case COMMAND_SET_PUSH_TIME:
                if (callback != null) {
                    callback.onSetPushTime(code, content);
                }
                break;
            default:
                McsLogger.logDebug("unhandled command result " + command);
                break;
        }
    }

    static boolean isCommandResult(Intent intent) {
        return intent != null && intent.hasExtra("type") && intent.hasExtra("code");
    }

    private static int parseInt(String value) {
        try {
            return Integer.parseInt(value);
        } catch (Exception e) {
            return 0;
        }
    }
}
