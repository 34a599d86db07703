/*
 * Registers one broadcast receiver on the application context, when the singleton is first
 * created, for connectivity changes and incoming SMS. A network change is posted on the default
 * EventBus only when the network type differs from the last one seen, and an SMS body is parsed
 * once for each registered subscriber with that subscriber's code length. Subscribers sit in a
 * SparseArray keyed by a caller-chosen hash, guarded by the instance lock.
 */
package com.platform.usercenter.support.eventbus;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.telephony.SmsMessage;
import android.text.TextUtils;
import android.util.SparseArray;

import com.nearme.wallet.common.sms.SmsCodeParser;

import org.greenrobot.eventbus.EventBus;

/**
 * One receiver for connectivity and incoming SMS: a network change is posted as a
 * NetStateChangeEvent, the code in an SMS goes to each screen registered for it.
 */
public class DeviceStatusDispatcher {
    private static final String ACTION_SMS_RECEIVED = "android.provider.Telephony.SMS_RECEIVED";
    private static final String NETWORK_TYPE_NONE = "NETWORK_TYPE_NONE";
    private static DeviceStatusDispatcher sInstance;

    public interface DeviceSmsListener {
        void onSmsRCodeReceive(int subscribeHash, String smsCode);
    }

    private static final class SmsParam {
        final int codeLength;
        final DeviceSmsListener listener;

        SmsParam(int codeLength, DeviceSmsListener listener) {
            this.codeLength = codeLength;
            this.listener = listener;
        }
    }

    private final SparseArray<SmsParam> mSmsParams = new SparseArray<>();
    private String mLastNetType;

    private DeviceStatusDispatcher(Context context) {
        IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        filter.addAction(ACTION_SMS_RECEIVED);
        context.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                if (ACTION_SMS_RECEIVED.equals(intent.getAction())) {
                    onSms(intent);
                } else {
                    onNetChange(c);
                }
            }
        }, filter);
    }

    public static synchronized DeviceStatusDispatcher getInstance(Context context) {
        if (sInstance == null) {
            // The application context is used so the receiver is not tied to an activity that may
            // be destroyed.
            sInstance = new DeviceStatusDispatcher(context.getApplicationContext());
        }
        return sInstance;
    }

    public synchronized void regitserSms(int subscribeHash, int codeLength, DeviceSmsListener listener) {
        if (listener != null) {
            // A second registration under the same hash replaces the first; a null listener is
            // ignored and leaves any earlier registration in place.
            mSmsParams.put(subscribeHash, new SmsParam(codeLength, listener));
        }
    }

    public synchronized void unRegitserSms(int subscribeHash) {
        mSmsParams.remove(subscribeHash);
    }

    private void onNetChange(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        // A missing or disconnected network maps to NETWORK_TYPE_NONE, so losing the connection
        // counts as a type change like any other.
        String type = info == null || !info.isConnected() ? NETWORK_TYPE_NONE : info.getTypeName();
        // Nothing is posted for the first broadcast, which only records the starting type; after
        // that, WIFI then NETWORK_TYPE_NONE posts one event, and WIFI then WIFI posts none.
        if (mLastNetType != null && !mLastNetType.equals(type)) {
            EventBus.getDefault().post(new NetStateChangeEvent(type));
        }
        mLastNetType = type;
    }

    private void onSms(Intent intent) {
        Bundle extras = intent.getExtras();
        Object[] pdus = extras == null ? null : (Object[]) extras.get("pdus");
        if (pdus == null) {
            return;
        }
        // A long SMS arrives as several PDUs; their bodies are joined in order so a code split
        // across parts is still found.
        StringBuilder body = new StringBuilder();
        for (Object pdu : pdus) {
            SmsMessage message = SmsMessage.createFromPdu((byte[]) pdu);
            if (message != null && !TextUtils.isEmpty(message.getDisplayMessageBody())) {
                body.append(message.getDisplayMessageBody());
            }
        }
        if (body.length() == 0) {
            return;
        }
        // Listeners are called on a copy, outside the lock, so a listener can unregister itself
        // during delivery without disturbing the loop.
        SparseArray<SmsParam> params;
        synchronized (this) {
            params = mSmsParams.clone();
        }
        for (int i = 0; i < params.size(); i++) {
            SmsParam param = params.valueAt(i);
            String code = SmsCodeParser.extractCode(body.toString(), param.codeLength);
            if (!TextUtils.isEmpty(code)) {
                param.listener.onSmsRCodeReceive(params.keyAt(i), code);
            }
        }
    }
}
