package com.heytap.mcssdk.c;

/** Empty PushCallback (the SDK's PushAdapter): subclasses override only what they need. */
public abstract class PushAdapter implements PushCallback {
    @Override
    public void onRegister(int code, String registerId) {
    }

    @Override
    public void onUnRegister(int code) {
    }

    @Override
    public void onGetPushStatus(int code, int status) {
    }

    @Override
    public void onGetNotificationStatus(int code, int status) {
    }

    @Override
    public void onSetPushTime(int code, String pushTime) {
    }
}
