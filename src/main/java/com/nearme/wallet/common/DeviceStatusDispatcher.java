/*
 * Watches the device for connectivity changes and incoming SMS through one broadcast receiver, and
 * passes each event to whoever cares about it. The object is a lazily created singleton, and the
 * receiver is registered when it is built. On a connectivity broadcast the receiver compares the
 * new network state with the static `lastNetworkState` and posts a `NetStateChangeEvent` on the
 * default EventBus only when the state differs. On an SMS broadcast it joins the message parts and
 * gives each entry in `receiverParams` a code of that entry's length through its listener. Callers
 * add entries to `receiverParams` directly, keyed by tag, and remove them with `removeReceiver`.
 */
package com.nearme.wallet.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.telephony.SmsMessage;
import android.text.TextUtils;
import android.util.SparseArray;

import com.nearme.common.lib.utils.LogUtil;
import com.nearme.common.util.NetworkUtil;
import com.nearme.wallet.common.sms.SmsCodeParser;
import com.nearme.wallet.eventbus.NetStateChangeEvent;

import java.lang.ref.WeakReference;

import org.greenrobot.eventbus.EventBus;

public final class DeviceStatusDispatcher {
    private static DeviceStatusDispatcher instance;
    /**
     * Shared by all instances and broadcasts; stays null until the first connectivity broadcast
     * arrives, so that broadcast only sets a baseline.
     */
    private static NetworkUtil.NetworkState lastNetworkState = null;
    /**
     * Guards the lazy creation in `getInstance`.
     */
    private static Object lock = new Object();
    private Context context;
    /**
     * Keyed by each entry's `registerTag`, so adding a tag that already exists replaces the
     * earlier entry.
     */
    public SparseArray<SMSReceiverParam> receiverParams;
    private DispatchReceiver receiver;
    private boolean initialized;


    /**
     * A single filter covers both actions, so one receiver handles network and SMS broadcasts for
     * the whole process.
     */
    private DeviceStatusDispatcher(final Context context) {
        if (!this.initialized) {
            this.context = context.getApplicationContext();
            this.receiverParams = new SparseArray<>();
            IntentFilter intentFilter = new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE");
            intentFilter.addAction("android.provider.Telephony.SMS_RECEIVED");
            this.receiver = new DispatchReceiver(this);
            context.registerReceiver(this.receiver, intentFilter);
            this.initialized = true;
        }
    }


    /**
     * Synchronized so that concurrent first calls build one instance, which means only one
     * receiver gets registered.
     */
    public static DeviceStatusDispatcher getInstance(Context context) {
        synchronized (lock) {
            if (instance == null) {
                instance = new DeviceStatusDispatcher(context.getApplicationContext());
            }
        }
        return instance;
    }

    /**
     * Deleting a tag that is not present leaves the array unchanged.
     */
    public final void removeReceiver(final int registerTag) {
        this.receiverParams.delete(registerTag);
    }

    /**
     * Holds the dispatcher weakly. If the dispatcher has been collected, broadcasts are still
     * parsed but nothing is posted or delivered.
     */
    static final class DispatchReceiver extends android.content.BroadcastReceiver {
        private final java.lang.ref.WeakReference<DeviceStatusDispatcher> dispatcherRef;

        public DispatchReceiver(DeviceStatusDispatcher dispatcher) {
            super();
            this.dispatcherRef = new java.lang.ref.WeakReference<>(dispatcher);
        }

        @Override
        public final void onReceive(Context context, Intent intent) {
            // Each branch records its result in these two variables; the dispatch step after the
            // branches reads them, and one broadcast sets at most one of them.
            String s = "";
            boolean flag = false;
            String action = intent.getAction();
            LogUtil.logIntent(TAG, intent);
            if ("android.provider.Telephony.SMS_RECEIVED".equals(action)) {
                if (intent != null) {
                    StringBuilder sb = new StringBuilder();
                    // Multi-part messages arrive as several PDUs, and their bodies are joined in
                    // order. For example, parts "code 12" and "3456" become "code 123456".
                    Object[] pdus = (Object[]) intent.getExtras().get("pdus");
                    SmsMessage[] messages = new SmsMessage[pdus.length];
                    int len = pdus.length;
                    for (int index = 0; index < len; index++) {
                        messages[index] = SmsMessage.createFromPdu((byte[]) pdus[index]);
                        if (null != messages[index] && !TextUtils.isEmpty(messages[index].getDisplayMessageBody())) {
                            sb.append(messages[index].getDisplayMessageBody());
                        }
                    }
                    s = sb.toString();
                }
            } else if ("android.net.conn.CONNECTIVITY_CHANGE".equals(action)) {
                LogUtil.i("state1=" + String.valueOf(lastNetworkState));
                NetworkUtil.NetworkState currentNetworkState = NetworkUtil.getCurrentNetworkState(context);
                // Any difference in name, operator or extra counts as a change.
                if (lastNetworkState != null && DeviceStatusDispatcher.isNetworkStateChanged(lastNetworkState, currentNetworkState)) {
                    flag = true;
                }
                // Stored even when nothing changed, so the next broadcast is compared with the
                // latest state.
                lastNetworkState = currentNetworkState;
                LogUtil.i("state2=" + String.valueOf(lastNetworkState));
            }
            DeviceStatusDispatcher dispatcher = this.dispatcherRef.get();
            if (dispatcher != null) {
                if (flag && lastNetworkState != null) {
                    LogUtil.i("post netStateChangeEvent");
                    EventBus.getDefault().post(new NetStateChangeEvent(lastNetworkState.getName()));
                } else if (!TextUtils.isEmpty(s)) {
                    int n5 = 0;
                    while (n5 < dispatcher.receiverParams.size()) {
                        SMSReceiverParam param = dispatcher.receiverParams.valueAt(n5);
                        // Each entry gets a code of its own length. For the body "code 123456,
                        // valid 5 min" a length of 6 yields "123456", but a length of 4 yields
                        // null, because no run of digits has 4 characters.
                        if (null != param && param.codeLenght > 0) {
                            param.listener.onSmsCode(param.registerTag, SmsCodeParser.extractCode(s, param.codeLenght));
                        }
                        ++n5;
                    }
                }
            }

        }

        private static final String TAG = "Wallet";
    }

    /**
     * Not static, so it has to be created through a dispatcher instance, as `dispatcher.new
     * SMSReceiverParam(...)`.
     */
    public class SMSReceiverParam {
        public int codeLenght;
        public SmsCodeListener listener;
        public int registerTag;

        public SMSReceiverParam(int tag, int len, SmsCodeListener listener) {
            this.registerTag = tag;
            this.codeLenght = len;
            this.listener = listener;
        }
    }

    public interface SmsCodeListener {
        void onSmsCode(int registerTag, String smsCode);
    }


    /**
     * Two nulls count as equal; a single null is never equal to a string.
     */
    private static boolean equalsNullSafe(String s1, String s2) {
        if (s1 == null && s2 == null)
            return true;
        return s1 != null && s1.equals(s2);
    }

    /**
     * Two null states count as unchanged, and exactly one null counts as changed.
     */
    private static boolean isNetworkStateChanged(NetworkUtil.NetworkState state1, NetworkUtil.NetworkState state2) {
        if (state1 == null && state2 == null) {
            return false;
        }
        if (state1 == null || state2 == null) {
            return true;
        }
        if (!equalsNullSafe(state1.getName(), state2.getName())) {
            return true;
        }
        if (!equalsNullSafe(state1.getOperator(), state2.getOperator())) {
            return true;
        }

        return !equalsNullSafe(state1.getExtra(), state2.getExtra());
    }


}
