package com.heytap.mcssdk.c;

/**
 * The push SDK's result callback (PushCallback): answers to the commands sent through PushManager
 * (register, unregister, push/notification status, push time).
 */
public interface PushCallback {
    void onRegister(int code, String registerId);

    void onUnRegister(int code);

    void onGetPushStatus(int code, int status);

    void onGetNotificationStatus(int code, int status);

    void onSetPushTime(int code, String pushTime);
}
