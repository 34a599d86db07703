/*
 * Sends a text message through SmsManager, or through DoubleSimHelper for a chosen SIM slot, and
 * reports the outcome to an ISendSMSCallback. Each send registers two receivers for private sent
 * and delivered broadcast actions and wraps those actions in PendingIntents that are handed to the
 * SMS API. It also posts a 60-second timeout on a Handler bound to the constructing thread's
 * looper. The receivers cancel the timeout and report success or failure, cancleSendSMS suppresses
 * later reports, and onDestory unregisters everything and drops context and callback; mIsSending,
 * mIsCancle and mIsRegister decide whether a result is still reported.
 */
package com.platform.usercenter.support;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.telephony.SmsManager;
import android.text.TextUtils;
import android.widget.Toast;

import com.platform.usercenter.common.lib.BaseApp;
import com.platform.usercenter.common.lib.utils.CustomToast;
import com.platform.usercenter.common.lib.utils.UCLogUtil;
import com.platform.usercenter.data.R;
import com.platform.usercenter.sim.DoubleSimHelper;
import com.platform.usercenter.support.webview.StatisticsHelper;

import java.util.ArrayList;

/**
 * @Description: 短信发送工具类
 */
public class SmsSendHelper {

    /**
     * 发送结果
     */
    private final static String SMS_SEND_ACTIOIN = "SMS_SEND_ACTIOIN";
    /**
     * 送达信息
     */
    private final static String SMS_DELIVERED_ACTION = "SMS_DELIVERED_ACTION";

    private Context mContext;
    private ISendSMSCallback mCallback;
    private SMSSendReceiver mReceiverSent = null;
    private SMSSendReceiver mReceiverDeliver = null;
    /**
     * Set by cancleSendSMS and cleared on the next registration; while true, the guarded receiver
     * branches do not forward results.
     */
    private boolean mIsCancle = false;
    /**
     * True from registration until unregister or cancel; cancleSendSMS acts only while it is set.
     */
    private boolean mIsSending = false;
    /**
     * Guards unRegisterReceiver so receivers are unregistered only after a matching registration.
     */
    private boolean mIsRegister = false;


    public SmsSendHelper(Context context, ISendSMSCallback callback) {
        mContext = context;
        mCallback = callback;
    }

    /**
     * 发送短信
     *
     * @param info        短信内容
     * @param phoneNumber 接收号码
     */
    public void sendSMSMessage(boolean isDoubleSim, int subscription, String phoneNumber, String info) {
        // A null context means onDestory already ran or none was given; nothing is sent and no
        // callback fires.
        if (mContext == null) {
            UCLogUtil.e("sendSMSMessage", "context is null");
            return;
        }

        if (TextUtils.isEmpty(phoneNumber) || TextUtils.isEmpty(info)) {
            CustomToast.showToast(mContext, "参数异常");
            return;
        }

        // Registration comes first because it removes any pending timeout, so the timeout posted
        // next belongs to this send only.
        registerReceiver();
        Intent sendIntent = new Intent(SMS_SEND_ACTIOIN);
        Intent deliveryIntent = new Intent(SMS_DELIVERED_ACTION);
        // Both PendingIntents use request code 0 on the application context, so each send targets
        // the same two broadcast actions that the receivers filter on.
        PendingIntent sendPI = PendingIntent.getBroadcast(BaseApp.mContext, 0, sendIntent, 0);
        PendingIntent deliverPI = PendingIntent.getBroadcast(BaseApp.mContext, 0, deliveryIntent, 0);
        //超时1分钟
        mHandler.postDelayed(mTimeoutTask, 60 * 1000);
        if (!isDoubleSim) {
            sendSMS(phoneNumber, info, sendPI, deliverPI);
        } else {
            DoubleSimHelper.sendMessage(mContext, subscription, phoneNumber,null, info, sendPI, deliverPI);
        }
    }

    /**
     * Receivers are unregistered, every pending Handler message including the timeout is dropped,
     * and context and callback are cleared, so later sends return early.
     */
    public void onDestory() {
        unRegisterReceiver();
        mHandler.removeCallbacksAndMessages(null);
        mHandler.removeCallbacks(mTimeoutTask);
        mCallback = null;
        mContext = null;
    }

    private final Handler mHandler = new Handler();

    /**
     * Runs only if no receiver removed it first; once the callback has been cleared it does
     * nothing.
     */
    private final Runnable mTimeoutTask = new Runnable() {
        @Override
        public void run() {
            if (mCallback != null) {
                UCLogUtil.i("time out");
                mHandler.removeCallbacks(mTimeoutTask);
                StatisticsHelper.onEventWithSource("31301", 10000);
                mCallback.onFail(-1);
            }
        }
    };

    private void registerReceiver() {
        if (mContext == null) {
            if (mCallback != null) {
                mCallback.onFail(5001);
            }
            return;
        }
        // Receivers from an earlier send are removed first so that repeated sends do not stack
        // duplicate registrations.
        unRegisterReceiver();
        mIsSending = true;
        IntentFilter filterSend = new IntentFilter(SMS_SEND_ACTIOIN);
        mReceiverSent = new SMSSendReceiver();
        mContext.registerReceiver(mReceiverSent, filterSend);
        IntentFilter filterDeliver = new IntentFilter(SMS_DELIVERED_ACTION);
        mReceiverDeliver = new SMSSendReceiver();
        mContext.registerReceiver(mReceiverDeliver, filterDeliver);
        mIsRegister = true;
        mIsCancle = false;
        mHandler.removeCallbacks(mTimeoutTask);
    }

    public void unRegisterReceiver() {
        // Context.unregisterReceiver throws for a receiver that is not registered; the exception
        // is swallowed so the flags are reset regardless.
        try {
            if (mReceiverSent != null && mIsRegister) {
                mContext.unregisterReceiver(mReceiverSent);
            }
            if (mReceiverDeliver != null && mIsRegister) {
                mContext.unregisterReceiver(mReceiverDeliver);
            }
        } catch (Exception e) {
        }
        mIsRegister = false;
        mIsSending = false;
    }

    private void sendSMS(String phoneNumber, String message,
                         PendingIntent sendPI, PendingIntent deliverPI) {
        SmsManager smsManager = SmsManager.getDefault();
        if (smsManager == null) {
            return;
        }
        if (TextUtils.isEmpty(message)) {
            return;
        }
        // Messages over 70 characters are split by divideMessage, and each non-empty part is sent
        // with the same PendingIntents, so the receivers may get one broadcast per part and the
        // callback may fire more than once.
        if (message.length() > 70) {
            ArrayList<String> list = smsManager.divideMessage(message);
            for (String text : list) {
                if (!TextUtils.isEmpty(text)) {
                    smsManager.sendTextMessage(phoneNumber, null, text, sendPI, deliverPI);
                }
            }
        } else {
            smsManager.sendTextMessage(phoneNumber, null, message, sendPI, deliverPI);
        }
    }

    /**
     * 中断发送短信
     */
    public boolean cancleSendSMS() {
        // Returns true when a send was in progress and is now marked cancelled; false means
        // nothing was sending and onCancle is not called.
        if (mIsSending) {
            UCLogUtil.i("cancle send sms callback");
            mIsSending = false;
            mIsCancle = true;
            mHandler.removeCallbacks(mTimeoutTask);
            if (mCallback != null) {
                mCallback.onCancle();
            }
            return true;
        }
        return false;
    }

    class SMSSendReceiver extends BroadcastReceiver {

        private SMSSendReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            UCLogUtil.i("SMSSendReceiver", "action = " + action + ",getResultCode() = " + getResultCode());
            // A sent result and a later delivered result can each reach onSuccess, so one message
            // may notify the callback twice.
            if (SMS_SEND_ACTIOIN.equals(action)) {
                // resultCode:-1成功；1：Generic failure；2：Radio off；3：Null PDU；其余按失败处理
                if (getResultCode() == Activity.RESULT_OK) {
                    UCLogUtil.i("SMSSendReceiver", "短信发送成功");
                    mHandler.removeCallbacks(mTimeoutTask);
                    if (mCallback != null && !mIsCancle && mIsRegister) {
                        mCallback.onSuccess();
                    }
                } else if (getResultCode() == SmsManager.RESULT_ERROR_GENERIC_FAILURE
                        || getResultCode() == SmsManager.RESULT_ERROR_RADIO_OFF
                        || getResultCode() == SmsManager.RESULT_ERROR_NULL_PDU) {
                    mHandler.removeCallbacks(mTimeoutTask);
                    if (mCallback != null && !mIsCancle && mIsRegister) {
                        mCallback.onFail(getResultCode());
                        UCLogUtil.i("SMS_SEND_ACTIOIN");
                    }
                } else {
                    mHandler.removeCallbacks(mTimeoutTask);
                    mCallback.onFail(getResultCode());
                }
            } else if (SMS_DELIVERED_ACTION.equals(action)) {
                // Delivery reports are handled like sent reports, except that a delivery failure
                // also shows a toast.
                if (getResultCode() == Activity.RESULT_OK) {
                    UCLogUtil.i("SMSSendReceiver", "短信发送成功");
                    mHandler.removeCallbacks(mTimeoutTask);
                    if (mCallback != null && !mIsCancle && mIsRegister) {
                        mCallback.onSuccess();
                    }
                } else if (getResultCode() == SmsManager.RESULT_ERROR_GENERIC_FAILURE
                        || getResultCode() == SmsManager.RESULT_ERROR_RADIO_OFF
                        || getResultCode() == SmsManager.RESULT_ERROR_NULL_PDU) {
                    mHandler.removeCallbacks(mTimeoutTask);
                    if (mCallback != null && !mIsCancle && mIsRegister) {
                        mCallback.onFail(getResultCode());
                        UCLogUtil.i("SMS_DELIVERED_ACTION");
                        CustomToast.makeText(mContext, R.string.one_key_reg_error_sendsms_fail, Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }
    }

    public interface ISendSMSCallback {
        /**
         * 短信发送成功
         */
        void onSuccess();

        /**
         * 短信发送失败
         */
        void onFail(int result);

        /**
         * 短信发送中断
         */
        void onCancle();
    }



}
