/*
 * Handles car-key broadcasts by first cancelling the notification whose id arrives in the "type"
 * extra, then branching on the action. Bind-result and unbind actions are passed to BleKeyHelper,
 * which stores or deletes key records and reports them to the server. A state change with
 * state_type 2 and value 1 posts an unlock event, shows an unlock notification naming the stored
 * car, and wakes the screen if it is off. A car-found action opens the unlock-detection page
 * unless the stored unlock type is 0.
 */
package com.nearme.wallet.carkey.broadcast;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.PowerManager;
import android.text.TextUtils;

import com.nearme.common.lib.utils.LogUtil;
import com.nearme.common.util.AppUtil;
import com.nearme.router.Router;
import com.nearme.utils.NotificationChannels;
import com.nearme.wallet.carkey.data.BleKeyDetailRepository;
import com.nearme.wallet.carkey.notification.NotificationHelper;
import com.nearme.wallet.carkey.request.BleKeyHelper;
import com.nearme.wallet.db.BleKeyDetail;
import com.nearme.wallet.entrance.R;

public class EntranceNotificationBroadcastReceiver extends BroadcastReceiver {
    private BleKeyHelper bleKeyHelper;

	@Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null) {
            return;
        }
        String action = intent.getAction();
        String companyId = intent.getStringExtra("companyId");
        int type = intent.getIntExtra("type", -1);
        LogUtil.w("EntranceNotificationBroadcastReceiver", "action=" + action + ",type=" + companyId);
        // The "type" extra doubles as the notification id, and -1 is the default when the extra is
        // absent, so nothing is cancelled then; for example, type 5 cancels notification 5.
        if (type != -1) {
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
	        if (notificationManager != null) {
		        notificationManager.cancel(type);
	        }
        }
        // A fresh helper is created on every broadcast, and the field keeps only the latest one.
        bleKeyHelper = new BleKeyHelper();
        // Click and cancel actions need nothing beyond the notification cancel done above.
        if (TextUtils.equals(action, "action_click")) {
            return;
        } else if (TextUtils.equals(action, "action_cancel")) {
            return;
        } else if (TextUtils.equals(action, "oplus.intent.action.opluscarlink.BIND_BT_KEY_RESULT")) {
            bleKeyHelper.parseUploadBindIntent(intent, companyId);
        } else if (TextUtils.equals(action, "oplus.intent.action.opluscarlink.UNBIND_BT_KEY")) {
            bleKeyHelper.deleteKeys(intent, companyId);
        } else if (TextUtils.equals(action, "oplus.intent.action.opluscarlink.BT_KEY_STATE_CHANGE")) {
            if (intent != null) {
                int stateType = intent.getIntExtra("state_type", -1);
                int stateValue = intent.getIntExtra("state_value", -1);
                String carId = intent.getStringExtra("carId");
                // State type 1 never shows a notification: value 1 only posts the event, and any
                // other value does nothing.
                if (stateType == 1) {
	                if (stateValue == 1) {
		                BleKeyHelper.postUnlockEvent();
	                }
                    return;
                } else if (stateType == 2) {
                    // Any value other than 1 ends handling, with no event and no notification.
                    if (stateValue != 1) {
                        return;
                    }
	                BleKeyHelper.postUnlockEvent();
                    BleKeyDetail byCarId = BleKeyDetailRepository.findByCarId(carId);
                    // "--" stays as the car name when no stored key matches carId, including when
                    // carId is null.
                    String carName = "--";
                    if (byCarId != null) {
                        carName = byCarId.getCarName();
                    }
                    NotificationHelper helper = NotificationHelper.getInstance();
                    String title = AppUtil.getAppContext().getString(R.string.key_unlock_notify_title);
                    String content = AppUtil.getAppContext().getString(R.string.key_unlock_notify_content, carName);
                    // The channel is created before the notification is built, so that on Android
                    // 8 and later the notification has a channel to post to.
                    NotificationChannels.createChannel(AppUtil.getAppContext().getString(R.string.key_unlock_notify), "Wallet_channel_unlock",
		                    context.getString(R.string.app_name), helper.getNotificationManager(context));
                    Notification notification = NotificationHelper.buildNotification(context, title, content, "", "Wallet_channel_unlock");
                    // The fixed id 200000 makes a later unlock notification replace the earlier
                    // one instead of stacking beside it.
                    helper.getNotificationManager(context).notify(200000, notification);
                    PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
                    if (!pm.isScreenOn()) {
                        // ACQUIRE_CAUSES_WAKEUP with a bright screen lock turns the screen on at
                        // acquire; releasing right after hands control back to the normal screen
                        // timeout.
                        @SuppressLint("InvalidWakeLockTag") PowerManager.WakeLock mWakelock = pm.newWakeLock(PowerManager.ACQUIRE_CAUSES_WAKEUP
                                | PowerManager.SCREEN_BRIGHT_WAKE_LOCK, context.getClass().getSimpleName());
                        mWakelock.acquire();
                        mWakelock.release();
                    }
                }
            }
        } else if (TextUtils.equals(action, "oplus.intent.action.opluscarlink.ON_CAR_FOUND_NEED_CONFIRM")) {
	        if (intent != null) {
		        String carId = intent.getStringExtra("carId");
		        BleKeyDetail byCarId = BleKeyDetailRepository.findByCarId(carId);
		        // The default of 1 means an unknown car still opens the page; only a stored unlock
		        // type of 0 skips navigation.
		        int mType = 1;
		        if (byCarId != null) {
			        mType = byCarId.getUnlockType();
		        }
		        if (mType != 0) {
			        Bundle bundle = new Bundle();
			        bundle.putString("carId", carId);
			        bundle.putInt("unlock_type", mType);
			        bundle.putString("companyId", companyId);
			        Router.RouterBuilder builder = new Router.RouterBuilder(context);
			        builder.bundle = bundle;
			        // NEW_TASK is required because a receiver's context is not an Activity.
			        builder.flags = Intent.FLAG_ACTIVITY_NEW_TASK;
			        builder.path = "/entrance/detectUnlocking";
			        builder.build().navigate();
		        }
	        }
        }
    }
}
